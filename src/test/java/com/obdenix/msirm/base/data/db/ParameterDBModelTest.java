/*
 * Tests ParameterDBModel against the SQLite table m_parameteritem, reading results back through
 * DBHelper and, in one test, through a separate read-only connection. Before each test, the static
 * parametersCache field is set to null through reflection, so getValue has to reload from the
 * database instead of answering from an earlier test's cache. stored() bypasses the model and
 * queries the table directly, so the assertions see what was really written.
 */
package com.obdenix.msirm.base.data.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParameterDBModelTest {

    @Before
    public void emptyCache() throws Exception {
        Field cache = ParameterDBModel.class.getDeclaredField("parametersCache");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /**
     * Returns the value column of the first matching row, or null when no row has that name.
     */
    private static String stored(String name) {
        DataTable table = DBHelper.queryData("select value from m_parameteritem where name=?", new String[]{name});
        return table.getRows().isEmpty() ? null : table.getRows().get(0).getString("value");
    }

    @Test
    public void parameterIsWrittenUpdatedReadAndDeletedInTheDatabase() throws Exception {
        ParameterDBModel.updateParameter("username", "13800138000");
        // A second write for the same name must leave "13900139000" as the stored value.
        ParameterDBModel.updateParameter("username", "13900139000");
        assertEquals("13900139000", stored("username"));

        // Emptying the cache again forces getValue to read the database rather than the cached
        // value.
        emptyCache();
        assertEquals("13900139000", ParameterDBModel.getValue("username"));

        ParameterDBModel.delParameter("username");
        assertEquals(null, stored("username"));
        // After the delete, stored finds no row, and getValue returns "" rather than null.
        assertEquals("", ParameterDBModel.getValue("username"));
    }

    @Test
    public void failedUpdateEndsItsTransactionSoLaterWritesAreCommitted() {
        ParameterDBModel.updateParameter("a", "1");
        ParameterDBModel.updateParameter("b", "2");
        ContentValues rename = new ContentValues();
        rename.put("name", "b");
        // updateData reports the failed rename of "a" to "b" with -1; the later write of "c" must
        // still reach the file, as seen from a second connection, which would not see it if the
        // failure had left a transaction open.
        assertEquals(-1, DBHelper.updateData("m_parameteritem", rename, "name=?", new String[]{"a"}));
        ParameterDBModel.updateParameter("c", "3");

        // The model's data lives in the application's "local.db" database file.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("local.db").getPath();
        SQLiteDatabase other = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        // try-with-resources closes the cursor, and the finally block closes the second connection
        // even if the assertion fails.
        try (Cursor committed = other.rawQuery("select value from m_parameteritem where name=?", new String[]{"c"})) {
            assertEquals(1, committed.getCount());
        } finally {
            other.close();
        }
    }
}
