/*
 * Shared string constants: relative directory names ending in the platform separator, the database
 * name, intent extra keys, and the preference keys that hold the user session.
 */
package com.evlezo.lifewzj.app;

import java.io.File;

/**
 * 常量
 */

public class AppConstants {
    /**
     * Each directory ends in File.separator so constants concatenate directly, e.g. PIC_SHARE_DIR
     * is "cache" + sep + "pic_share" + sep.
     */
    public static final String ROOT_DIR = "lifewzj_seller" + File.separator;
    public static final String CACHE_DIR = "cache" + File.separator;
    public static final String DOWNLOAD_DIR = "download" + File.separator;
    public static final String WOZAIJIA_DIR = "wozaijia" + File.separator;
    public static final String PIC_SHARE_DIR = CACHE_DIR + "pic_share" + File.separator;
    public static final String PIC_CACHE_DIR = CACHE_DIR + "pic_cache" + File.separator;

    public static final String DB_NAME = "lifewzj_seller_db";


    /**
     * Intent extra keys; NavigationBridge passes MAIN_ID and SUB_ID to the goods list screen.
     */
    public static final String MAIN_ID = "main_id";
    public static final String SUB_ID = "sub_id";
    public static final String GOODS_ID = "goods_id";
    public static final String TITLE = "title";

    public static final String URL = "url";

    public static final String APP_NAME = "lifewzj_seller";

    public static final String VERSION_NAME_KEY = "version_name";
    public static final String UPDATE_VERSION = "update_version";

    //---------系列化key---------

    public static final String UID = "uid";
    /**
     * Keys written by UserSession.saveUser and read back by loadUser; renaming one orphans the
     * value already stored under the old key.
     */
    public static final String UTOKEN = "utoken";
    public static final String UNAME = "uname";
    public static final String UOPENID = "uopenid";
    public static final String UMOBILE_PHONE = "umobile_phone";
    public static final String AVATAR_URL = "avatarUrl";
    public static final String ABOUT_URL = "aboutUrl";
    public static final String UMID = "umid";


    //发现页面
    public static final String FIND_DATA = "find_data";
}
