/*
 * Null-tolerant size and emptiness checks, plus a reversed copy of a list.
 */
package com.evlezo.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List 工具类
 */
public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * @return list 的大小，null 时为 0
     */
    public static int count(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * @return 倒序排列的新 ArrayList，原 list 不变
     */
    public static <T> List<T> reversed(List<T> list) {
        // Copies before reversing so the caller's list is unchanged. Unlike isEmpty and count, a
        // null list throws here.
        List<T> result = new ArrayList<>(list);
        Collections.reverse(result);
        return result;
    }
}
