package com.evlezo.lifewzj.config;

/**
 * 接口地址配置
 */
public class AppConfig {

    /**
     * Base address of the API server, read once from the system property "lifewzj.api"; by default
     * the API stand-in on this machine.
     */
    public static final String BASE_URL = System.getProperty("lifewzj.api", "http://127.0.0.1:8086/");

    //用户
    public static final String URL_WEIXIN_LOGIN = BASE_URL + "api/user/weixinLogin";
    public static final String URL_VERIFY_CODE = BASE_URL + "api/user/verifyCode";
    public static final String URL_USER_BY_VERIFY_CODE = BASE_URL + "api/user/loginByVerifyCode";
    public static final String URL_USER_INFO = BASE_URL + "api/user/info";
    public static final String URL_LOGIN_OUT = BASE_URL + "api/user/logout";
    //版本更新（也是激活检查）
    public static final String URL_UPDATE_VERSION = BASE_URL + "api/app/version";
    //分类、商品
    public static final String CATEGORY_URL = BASE_URL + "api/category/list";
    public static final String URL_GOODS_LIST_BY_CHILDREN_ID = BASE_URL + "api/goods/listByCategory";
    public static final String URL_GOODS_LIST_BY_KEYWORD = BASE_URL + "api/goods/listByKeyword";
    //发现
    public static final String URL_FOUND_LIST = BASE_URL + "api/found/list";

    /**
     * 商品详情页地址
     */
    public static String buildDetailUrl(String goodsId, String openId) {
        return BASE_URL + "goods/detail?goodsId=" + goodsId + "&openId=" + openId;
    }
}
