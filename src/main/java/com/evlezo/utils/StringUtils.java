package com.evlezo.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * @return true 当 str 为 null 或长度为 0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * @return true 当 str 为 null 或只含空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * @return obj.toString()，obj 为 null 时返回 ""
     */
    public static String valueOf(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
