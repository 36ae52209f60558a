/*
 * Throws IllegalArgumentException with msg formatted by String.format using params.
 */
package com.network.okhttp.utils;

public class Exceptions {
    public static void illegalArgument(String msg, Object... params) {
        throw new IllegalArgumentException(String.format(msg, params));
    }
}
