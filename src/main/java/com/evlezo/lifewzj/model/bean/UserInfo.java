/*
 * Holds the parsed reply of a user call. The same status, message, errorCode and unauthorized
 * fields wrap one UserData. Only getters, setters and toString.
 */
package com.evlezo.lifewzj.model.bean;

/**
 * 用户信息接口返回数据
 */

public class UserInfo {

    /**
     * Same envelope as CategoryInfo: status, message, errorCode and unauthorized wrap the data.
     */
    private boolean status;
    private String message;
    /**
     * Stays null until setData is called, so readers must handle a reply that carries no user.
     */
    private UserData data;
    private int errorCode;
    private boolean unauthorized;

    public UserInfo() {
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isUnauthorized() {
        return unauthorized;
    }

    public void setUnauthorized(boolean unauthorized) {
        this.unauthorized = unauthorized;
    }

    @Override
    public String toString() {
        // data is printed through UserData's toString, which includes the token.
        return "UserInfo{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", errorCode=" + errorCode +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
