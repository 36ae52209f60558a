/*
 * Wraps an update check reply in the same envelope as CategoryInfo: a status flag, message, error
 * code and unauthorized flag, with an UpdateVersionData as its payload. It only stores values; its
 * toString prints the envelope and, through UpdateVersionData, the nested update fields.
 */
package com.evlezo.lifewzj.model.bean;

/**
 * 更新Apk相关数据Java Bean
 */

public class UpdateVersionInfo {

    private boolean status;
    private String message;
    /**
     * Nothing here makes this non-null, and getData().getAndroid() dereferences two levels that
     * may each be null.
     */
    private UpdateVersionData data;
    /**
     * Numeric error code stored as received, independent of status.
     */
    private int errorCode;
    private boolean unauthorized;

    public UpdateVersionInfo() {
    }

    public UpdateVersionInfo(boolean status, String message, UpdateVersionData data, int errorCode, boolean unauthorized) {
        this.status = status;
        this.message = message;
        this.data = data;
        this.errorCode = errorCode;
        this.unauthorized = unauthorized;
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

    public UpdateVersionData getData() {
        return data;
    }

    public void setData(UpdateVersionData data) {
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
        return "UpdateVersionInfo{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", errorCode=" + errorCode +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
