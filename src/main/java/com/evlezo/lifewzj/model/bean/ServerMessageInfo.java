/*
 * Parsed reply for calls that return only a status. It has the same status, message, errorCode and
 * unauthorized fields as the other replies. data is typed as Object, so any value can be held.
 * Only getters, setters and toString.
 */
package com.evlezo.lifewzj.model.bean;

/**
 * 只带状态的接口返回数据（如发送验证码、退出登录）
 */

public class ServerMessageInfo {

    /**
     * Same envelope as CategoryInfo: status, message, errorCode and unauthorized wrap the data.
     */
    private boolean status;
    private String message;
    /**
     * Typed as Object, so whatever data the reply carries is kept without a type. A caller must
     * cast it before use.
     */
    private Object data;
    private int errorCode;
    /**
     * false unless set. It is kept separate from status, so a failed reply can be told apart from
     * one rejected for lack of authorization.
     */
    private boolean unauthorized;

    public ServerMessageInfo() {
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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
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
        // data is printed through its own toString, or as null.
        return "ServerMessageInfo{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", errorCode=" + errorCode +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
