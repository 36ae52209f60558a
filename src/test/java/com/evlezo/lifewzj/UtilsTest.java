/*
 * Plain JUnit checks, without Robolectric, of the static phone, address and JSON helpers; each bad
 * input is also the assertion message, so a failure names its case.
 */
package com.evlezo.lifewzj;

import com.evlezo.lifewzj.model.bean.UserInfo;
import com.evlezo.utils.JsonUtils;
import com.evlezo.utils.UrlUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

    @Test
    public void phoneIsElevenDigitsFromOneThreeToOneNine() {
        assertTrue(UrlUtils.isValidPhone("13800138000"));
        assertTrue(UrlUtils.isValidPhone("19900000000"));
        // "12800138000" fails, so the second digit must be 3 to 9; " 13800138000" fails, so
        // nothing is trimmed first.
        for (String bad : new String[]{null, "", "12800138000", "1380013800", "138001380001", "1380013800a", " 13800138000"}) {
            assertFalse(bad, UrlUtils.isValidPhone(bad));
        }
    }

    @Test
    public void urlIsHttpOrHttpsWithoutSpaces() {
        assertTrue(UrlUtils.isUrl("http://127.0.0.1:8086/about"));
        assertTrue(UrlUtils.isUrl("HTTPS://shop.example/a?b=1"));
        for (String bad : new String[]{null, "", "http://", "ftp://shop.example", "shop.example", "http://a b"}) {
            assertFalse(bad, UrlUtils.isUrl(bad));
        }
    }

    @Test
    public void jsonOnBadInputAnswersNull() {
        // Cut-off JSON, an array, or an errorCode of the wrong type must each give null rather
        // than throw.
        for (String bad : new String[]{null, "", "{\"status\":", "[1]", "{\"errorCode\":\"x\"}", "not json"}) {
            assertNull(bad, JsonUtils.fromJson(bad, UserInfo.class));
        }
        assertEquals(1002, JsonUtils.fromJson("{\"errorCode\":1002}", UserInfo.class).getErrorCode());
    }
}
