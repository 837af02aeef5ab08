/*
 * Stores a value with putStringSafe and checks that the raw SPUtils entry in store "safe" does not
 * contain the plain digits. getStringSafe must decode the entry back exactly, including non-ASCII
 * characters, and must return "" for a key that was never written.
 */
package com.obdenix.msirm.base.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obdenix.toolkit.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExSPUtilsTest {

    @Test
    public void safeStringIsStoredEncodedAndReadBack() {
        ExSPUtils.putStringSafe("safe", "account", "13800000001 张三");

        String stored = SPUtils.getInstance("safe").getString("account");
        assertFalse(stored.contains("13800000001"));
        assertEquals("13800000001 张三", ExSPUtils.getStringSafe("safe", "account"));
        assertEquals("", ExSPUtils.getStringSafe("safe", "missing"));
    }
}
