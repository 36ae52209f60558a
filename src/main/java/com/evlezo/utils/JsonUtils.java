/*
 * Parses JSON into a given class with one shared Gson instance and turns Gson parse failures into
 * null.
 */
package com.evlezo.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Json 解析工具类
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * @return 解析得到的对象；json 为空或无法解析时返回 null
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            // Malformed text throws JsonSyntaxException, a JsonParseException subclass, so it
            // lands in the catch.
            return GSON.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
