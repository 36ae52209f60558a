/*
 * Keeps the signed-in user as one static UserData cached in memory and mirrored to shared
 * preferences. getCurrentUser rebuilds it from preferences on first use through the application
 * context, so MainApplication.onCreate must have run. saveUser replaces the cached object and
 * writes every field; saveMobile and saveName update one field in both places but do nothing until
 * a user has been loaded or saved. isLoggedIn needs a positive id and a non-empty token.
 */
package com.evlezo.lifewzj.app;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.evlezo.lifewzj.model.bean.UserData;
import com.evlezo.utils.PrefsUtils;
import com.evlezo.utils.StringUtils;

import static com.evlezo.lifewzj.app.AppConstants.ABOUT_URL;
import static com.evlezo.lifewzj.app.AppConstants.AVATAR_URL;
import static com.evlezo.lifewzj.app.AppConstants.UID;
import static com.evlezo.lifewzj.app.AppConstants.UMOBILE_PHONE;
import static com.evlezo.lifewzj.app.AppConstants.UNAME;
import static com.evlezo.lifewzj.app.AppConstants.UOPENID;
import static com.evlezo.lifewzj.app.AppConstants.UTOKEN;

/**
 * UserSession 用户会话（登录状态）情况
 */

public class UserSession {
    /**
     * Null until first read or save; afterwards it is only replaced, never set back to null.
     */
    private static UserData currentUser;

    /**
     * Synchronized so two first callers cannot both run loadUser and end up with different
     * objects.
     */
    public synchronized static UserData getCurrentUser() {
        if (currentUser == null) {
            currentUser = loadUser();
        }
        return currentUser;
    }

    /**
     * A null user is ignored. Otherwise the passed object itself becomes the cached user and is
     * normalized in place: ids of zero or below become 0 and null strings become "", so later
     * reads never see null. E.g. id -5 with a null token is stored as 0 and "", which isLoggedIn
     * treats as logged out.
     */
    public static void saveUser(Context context, UserData user) {
        if (user != null) {
            currentUser = user;
            if (currentUser.getUserId() <= 0) {
                currentUser.setUserId(0);
                PrefsUtils.putInt(context, UID, 0);
            } else {
                PrefsUtils.putInt(context, UID, user.getUserId());
            }
            if (currentUser.getToken() == null) {
                currentUser.setToken("");
            }
            PrefsUtils.putString(context, UTOKEN, StringUtils.valueOf(user.getToken()));
            if (currentUser.getName() == null) {
                currentUser.setName("");
            }
            PrefsUtils.putString(context, UNAME, StringUtils.valueOf(user.getName()));
            if (currentUser.getOpenId() == null) {
                currentUser.setOpenId("");
            }
            PrefsUtils.putString(context, UOPENID, StringUtils.valueOf(user.getOpenId()));
            if (currentUser.getMobile() == null) {
                currentUser.setMobile("");
            }
            PrefsUtils.putString(context, UMOBILE_PHONE, StringUtils.valueOf(user.getMobile()));
            if (currentUser.getAvatarUrl() == null) {
                currentUser.setAvatarUrl("");
            }
            PrefsUtils.putString(context, AVATAR_URL, StringUtils.valueOf(user.getAvatarUrl()));
            if (currentUser.getAboutUrl() == null) {
                currentUser.setAboutUrl("");
            }
            PrefsUtils.putString(context, ABOUT_URL, StringUtils.valueOf(user.getAboutUrl()));
        }
    }

    /**
     * Reads currentUser directly, so a user must have been loaded or saved first; the blank
     * UserData passed on is normalized by saveUser to id 0 and empty strings.
     */
    public static void clearUser(Context context) {
        if (!"0".equals(currentUser.getUserId())) {
            saveUser(context, new UserData());
        }
    }

    public static boolean isLoggedIn() {
        return getCurrentUser().getUserId() > 0 && !StringUtils.isEmpty(getCurrentUser().getToken());
    }

    public static void saveMobile(Context context, String mobile) {
        if (currentUser != null && !StringUtils.isEmpty(mobile)) {
            // The mobile is kept only when every character is a digit; otherwise the call is
            // silently ignored.
            if (TextUtils.isDigitsOnly(mobile)) {
                currentUser.setMobile(mobile);
                PrefsUtils.putString(context, UMOBILE_PHONE, mobile);
            }
        }
    }

    public static void saveName(Context context, String userName) {
        if (currentUser != null && !StringUtils.isEmpty(userName)) {
            currentUser.setName(userName);
            PrefsUtils.putString(context, UNAME, userName);
        }
    }

    private static UserData loadUser() {
        UserData u = new UserData();
        // Fields read with a default fall back to 0 or "", so with nothing stored the rebuilt user
        // is logged out.
        u.setUserId(PrefsUtils.getInt(MainApplication.getAppContext(), UID, 0));
        u.setToken(PrefsUtils.getString(MainApplication.getAppContext(), UTOKEN, ""));
        u.setName(PrefsUtils.getString(MainApplication.getAppContext(), UNAME, ""));
        u.setOpenId(PrefsUtils.readString(MainApplication.getAppContext(), UOPENID));
        u.setMobile(PrefsUtils.getString(MainApplication.getAppContext(), UMOBILE_PHONE, ""));
        u.setAvatarUrl(PrefsUtils.getString(MainApplication.getAppContext(), AVATAR_URL, ""));
        u.setAboutUrl(PrefsUtils.getString(MainApplication.getAppContext(), ABOUT_URL, ""));
        Logger.d(u.toString());
        return u;
    }
}
