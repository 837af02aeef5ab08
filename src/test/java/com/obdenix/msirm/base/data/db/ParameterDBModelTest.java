package com.obdenix.msirm.base.data.db;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParameterDBModelTest {

    @Before
    public void emptyCache() throws Exception {
        Field cache = ParameterDBModel.class.getDeclaredField("parametersCache");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    private static String stored(String name) {
        DataTable table = DBHelper.queryData("select value from m_parameteritem where name=?", new String[]{name});
        return table.getRows().isEmpty() ? null : table.getRows().get(0).getString("value");
    }

    @Test
    public void parameterIsWrittenUpdatedReadAndDeletedInTheDatabase() throws Exception {
        ParameterDBModel.updateParameter("username", "13800138000");
        ParameterDBModel.updateParameter("username", "13900139000");
        assertEquals("13900139000", stored("username"));

        emptyCache();
        assertEquals("13900139000", ParameterDBModel.getValue("username"));

        ParameterDBModel.delParameter("username");
        assertEquals(null, stored("username"));
        assertEquals("", ParameterDBModel.getValue("username"));
    }
}
