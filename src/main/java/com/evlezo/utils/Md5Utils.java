/*
 * Computes the lowercase hex MD5 of a string: md5 digests the string's bytes and toHexChars turns
 * each of the 16 digest bytes into two HEX_DIGITS characters, giving 32 characters.
 */
package com.evlezo.utils;

import java.security.MessageDigest;

/**
 * MD5工具类
 */
public class Md5Utils {
    /**
     * 禁止实例化
     */
    private Md5Utils() {
        throw new AssertionError();
    }

    /**
     * MD5检验器
     *
     * @param string 要校验的字符串
     * @return 十六进制形式的MD5字符串，输入为null时返回null
     */
    public static String md5(String string) {
        if (string == null) {
            return null;
        }

        MessageDigest md5;

        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that encoding.
            md5.update(string.getBytes());
            return new String(toHexChars(md5.digest()));
        } catch (Exception e) {
            // Checked errors such as a missing MD5 provider are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * 十六进制下数字到字符的映射数组
     */
    private final static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 字节值到十六进制字符码的转换，每个字节转换为2个字符
     *
     * @param d 要转换的原始字节数组
     * @return 十六进制字符数组
     */
    protected static char[] toHexChars(byte[] d) {
        int l = d.length;

        /**
         * 将位左移 n 个位置（n 要求在 0~31 之间），相当于对该数乘以 2 的 n 次方。
         */
        char[] out = new char[(l) << 1];

        // 两个字符形式的md5字节数组
        for (int i = 0, j = 0; i < l; i++) {
            /**
             * 无符号的右移，无论是正数还是负数，高位通通补0.
             * 十六进制由0~9、A~F组成，一个十六进制位可以表示4个比特位。
             * 故，十进制数 240 换算成二进制为11110000，因此右移4位后结果为00001111。
             */
            out[j++] = HEX_DIGITS[(0xF0 & d[i]) >>> 4];
            // Example: byte 0xAB (-85) gives indices 10 and 11, producing "ab"; masking before
            // shifting avoids sign extension of negative bytes.
            out[j++] = HEX_DIGITS[0x0F & d[i]];
        }

        return out;
    }
}
