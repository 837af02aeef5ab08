/*
 * A stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase, whose native
 * library cannot load on a JVM. It hands every call on to an android.database.sqlite.SQLiteDatabase
 * opened by SQLiteOpenHelper. The database file is NOT encrypted: the password given when opening
 * is taken and ignored. loadLibs loads nothing, as there is no native library here.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * SQLCipher loads its native libraries here; the stand-in has none to load.
     */
    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new SQLCipherCursor(database.rawQuery(sql, selectionArgs));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * Gives an android cursor SQLCipher's Cursor type.
     */
    private static class SQLCipherCursor extends CursorWrapper implements Cursor {
        SQLCipherCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
