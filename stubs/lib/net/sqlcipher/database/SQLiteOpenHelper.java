/*
 * A stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteOpenHelper, whose native
 * library cannot load on a JVM. It hands on to an android.database.sqlite.SQLiteOpenHelper for the
 * same file name and version, and passes onCreate/onUpgrade back to the subclass. The password
 * given to getWritableDatabase is taken and ignored: the database file is NOT encrypted.
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;

    public SQLiteOpenHelper(Context context, String name,
                            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    /**
     * The password is not used; the file is opened without encryption.
     */
    public SQLiteDatabase getWritableDatabase(String password) {
        // New wrapper per call around one cached database; SQLCipher returns the same object.
        return new SQLiteDatabase(helper.getWritableDatabase());
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
