/*
 * Holds one user's profile as carried inside UserInfo: numeric id, token, name, openId, mobile
 * number, avatar URL and about-page URL. Only getters, setters and toString.
 */
package com.evlezo.lifewzj.model.bean;

/**
 * 用户信息Java Bean数据
 */

public class UserData {

    /**
     * An int, so a value that was never set reads as 0, not null.
     */
    private int userId;
    private String token;
    private String name;
    private String openId;
    private String mobile;
    private String avatarUrl;
    private String aboutUrl;

    public UserData() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAboutUrl() {
        return aboutUrl;
    }

    public void setAboutUrl(String aboutUrl) {
        this.aboutUrl = aboutUrl;
    }

    @Override
    public String toString() {
        // Includes token and mobile, so logging this object writes both out in full.
        return "UserData{" +
                "userId=" + userId +
                ", token='" + token + '\'' +
                ", name='" + name + '\'' +
                ", openId='" + openId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", aboutUrl='" + aboutUrl + '\'' +
                '}';
    }
}
