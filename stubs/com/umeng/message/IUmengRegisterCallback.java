package com.umeng.message;

/**
 * Stand-in for Umeng push's IUmengRegisterCallback (library not served): result of
 * PushAgent.register.
 */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String reason);
}
