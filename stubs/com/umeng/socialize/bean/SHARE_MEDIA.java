package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's SHARE_MEDIA (library not served): the platforms the app uses.
 */
public enum SHARE_MEDIA {
    WEIXIN
}
