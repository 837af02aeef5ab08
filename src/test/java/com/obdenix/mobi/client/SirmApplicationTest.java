/*
 * Checks what SirmApplication's onCreate sets up under Robolectric. The first test covers the
 * shared instance and app name, the API and H5 base addresses, the cache path, the popup colour,
 * three local database tables and the router. The second test stores a different base address in
 * preferences and runs onCreate again. This shows that the stored value wins over the resource.
 */
package com.obdenix.mobi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.didi.drouter.api.DRouter;
import com.obdenix.mobi.client.main.MainActivity;
import com.obdenix.mobi.widget.view.popup.XPopup;
import com.obdenix.msirm.base.app.H5AppUrlConfig;
import com.obdenix.msirm.base.data.db.DBHelper;
import com.obdenix.msirm.base.data.net.HttpConfig;
import com.obdenix.toolkit.util.SPStaticUtils;
import com.obdenix.xnframework.app.XNApplication;
import com.obdenix.xnframework.app.util.FileUtils;

import cn.com.buyforyou.fund.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SirmApplicationTest {

    @After
    public void forgetBaseUrl() {
        // This runs after each test, so an address stored by the override test does not carry
        // over. The stored form has no scheme and no trailing slash; the asserts on API_BASE_URL
        // show that onCreate adds both.
        SPStaticUtils.put("HTTP_BASE_URL", "localhost:18080");
    }

    @Test
    public void onCreateRunsTheWholeSetup() {
        SirmApplication app = (SirmApplication) RuntimeEnvironment.getApplication();
        assertSame(app, XNApplication.getInstance());
        assertEquals(app.getString(R.string.app_name), XNApplication.APP_NAME);
        assertEquals("http://localhost:18080/", HttpConfig.API_BASE_URL);
        assertEquals("http://localhost:18080/h5", H5AppUrlConfig.WEB_BASE_URL);
        assertTrue(FileUtils.getInstance().getCachePath().startsWith(app.getCacheDir().getAbsolutePath()));
        assertEquals(app.getResources().getColor(R.color.colorPrimary), XPopup.getPrimaryColor());
        // The query counts rows of sqlite_master that name one of the three tables. A result of 3
        // means each table exists, and a missing table gives fewer rows.
        assertEquals(3, DBHelper.queryData("select name from sqlite_master where type=? and name in (?, ?, ?)",
                new String[]{"table", "m_parameteritem", "download", "crash_info"}).getRows().size());
        assertTrue(app.getDatabasePath("local.db").exists());

        DRouter.build("sirm://router/main").start();
        // Robolectric records the routed start without launching it, so the recorded intent shows
        // the router was set up.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedHttpBaseUrlOverridesTheResource() {
        SPStaticUtils.put("HTTP_BASE_URL", "127.0.0.1:18081");
        // onCreate is called a second time by hand so it reads the value just stored. The expected
        // result is the stored host and port with the scheme and trailing slash added.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("http://127.0.0.1:18081/", HttpConfig.API_BASE_URL);
    }
}
