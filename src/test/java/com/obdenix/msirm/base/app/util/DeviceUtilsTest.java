/*
 * Verifies that checkIsHook is false on the bare Robolectric package manager and becomes true once
 * a package named "de.robv.android.xposed.installer" is registered.
 */
package com.obdenix.msirm.base.app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void anInstalledHookManagerAloneCountsAsHook() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(DeviceUtils.newInstance().checkIsHook(context));

        PackageInfo installer = new PackageInfo();
        installer.packageName = "de.robv.android.xposed.installer";
        // Registering the package through the shadow package manager is the only change between
        // the two calls, so the presence of that package alone flips the result.
        shadowOf(context.getPackageManager()).installPackage(installer);
        assertTrue(DeviceUtils.newInstance().checkIsHook(context));
    }
}
