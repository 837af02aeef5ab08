/*
 * Stores "0" as the theme, then sets the static THEME field to -1 by reflection as a fresh process
 * would have it. getCurrentThemeIndex must then give 0, taken from what setTHEME2Pres stored.
 */
package com.obdenix.xnframework.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilsTest {

    @Test
    public void themeStoredAsTextIsReadAfterARestart() throws Exception {
        ThemeUtils.setTHEME2Pres("0");
        // a restart forgets the theme number held in memory
        Field theme = ThemeUtils.class.getDeclaredField("THEME");
        theme.setAccessible(true);
        theme.setInt(null, -1);

        assertEquals(0, ThemeUtils.getCurrentThemeIndex());
    }
}
