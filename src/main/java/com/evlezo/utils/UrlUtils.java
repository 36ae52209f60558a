package com.evlezo.utils;

import java.util.regex.Pattern;

/**
 * 网址、手机号校验
 */
public class UrlUtils {

    private static final Pattern URL = Pattern.compile("^https?://\\S+$", Pattern.CASE_INSENSITIVE);
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * @return true 当 url 是 http 或 https 网址
     */
    public static boolean isUrl(String url) {
        return url != null && URL.matcher(url).matches();
    }

    /**
     * @return true 当 phone 是 11 位大陆手机号
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
