/*
 * Owns one process-wide SQLCipher database opened with a fixed key, and offers static helpers for
 * creating tables, writing rows and querying them. The connection lives in a static field that
 * initialize sets, or that getDataBaseInstance opens lazily, and each write helper wraps its
 * statement in a transaction and swallows any exception. queryData copies a cursor into a
 * DataTable and closes it, so callers work with detached rows. initialize should run first, since
 * it loads the native libraries and stores the Context that later lazy opens depend on.
 */
package com.obdenix.msirm.base.data.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static String TAG = "DBHelper";
    private static final String DB_NAME = "local.db";
    private static final int DB_VERSION = 1;
    public static final String DB_PWD="123456";
    /**
     * Static so that the lazy reopen in getDataBaseInstance, which takes no Context, can reuse the
     * one last passed to the constructor or to initialize; it stays null until one of them runs.
     */
    private static Context context;

    /**
     * Single shared connection; every static helper reaches it through getDataBaseInstance.
     */
    private static SQLiteDatabase databaseInstance;

    //下载表相关
    public static final String DOWNLOAD_TABLE_NAME = "download";//下载表
    public static final String DOWNLOAD_TABLE_COLUMN_OBJ_ID = "objid";//文件的ID
    public static final String DOWNLOAD_TABLE_COLUMN_NAME = "name";//文件名
    public static final String DOWNLOAD_TABLE_COLUMN_TYPE = "type";//文件类型
    public static final String DOWNLOAD_TABLE_COLUMN_CREATE_TIME = "createtime";//文件创建时间
    public static final String DOWNLOAD_TABLE_COLUMN_FILE_SIZE = "filesize";//文件大小
    public static final String DOWNLOAD_TABLE_COLUMN_URL = "url";//下载URL
    public static final String DOWNLOAD_TABLE_COLUMN_STATE = "isdownloading";//下载状态

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        DBHelper.context = context;
        // The constructor opens the database only when no shared connection exists yet, so later
        // instances do not replace it.
        if (databaseInstance == null) {
            databaseInstance = getWritableDatabase(DB_PWD);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //建表
        createKYTable(db);
        downloading_table_sql(db);
        crash_log_sql(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Table creation uses IF NOT EXISTS, so rerunning it on upgrade adds tables that are
        // missing but leaves existing tables and their columns unchanged.
        if (newVersion != oldVersion){
            createKYTable(db);
            downloading_table_sql(db);
            crash_log_sql(db);
        }
    }

    /**
     * 建立参数表
     */
    public void createKYTable(SQLiteDatabase db) {
        // name is the primary key, so inserting a name that already exists fails; ParameterDBModel
        // therefore chooses between update and insert.
        String CreateSQL = "create table IF NOT EXISTS m_parameteritem(name varchar2(" + 30 + ") primary key,"
                + "value" + " varchar2(" + 300 + "));";
        db.execSQL(CreateSQL);
    }
    /**
     * 下载表
     */
    public void downloading_table_sql(SQLiteDatabase db) {
        String CreateSQL = "create table if not exists " + DOWNLOAD_TABLE_NAME + "( " +
                "id interger primary key, " +
                DOWNLOAD_TABLE_COLUMN_OBJ_ID + " varchar(255), " +
                DOWNLOAD_TABLE_COLUMN_NAME + " varchar(255), " +
                DOWNLOAD_TABLE_COLUMN_TYPE + " varchar(255), " +
                DOWNLOAD_TABLE_COLUMN_CREATE_TIME + " varchar(255), " +
                DOWNLOAD_TABLE_COLUMN_FILE_SIZE + " varchar(255), " +
                DOWNLOAD_TABLE_COLUMN_STATE + " varchar(255), " +
                DOWNLOAD_TABLE_COLUMN_URL + " varchar(255), " +
                "state" + " varchar(255), " +
                "downloadsize" + " varchar(255)" +
                ")";
        db.execSQL(CreateSQL);
    }
    public void crash_log_sql(SQLiteDatabase db) {
        String CreateSQL = "create table if not exists " + "crash_info" + "( " +
                "id" + " long key, " +
                "filename" + " varchar(255), " +
                "createtime" + " varchar(255), " +
                "isupload" + " varchar(255)" +
                ")";
        db.execSQL(CreateSQL);
    }
    public static synchronized void initialize(Context context) {
            DBHelper.context = context;
            // The native SQLCipher libraries must be loaded before any database is opened, so this
            // comes before the constructor call below.
            SQLiteDatabase.loadLibs(context);
            databaseInstance = new DBHelper(context).getWritableDatabase(DB_PWD);
        }

        public static SQLiteDatabase getDataBaseInstance() {
            // Lazy open for callers that never ran initialize; it depends on the static context
            // already being set, since the constructor needs a Context.
            if (databaseInstance == null) {
                databaseInstance = new DBHelper(context).getWritableDatabase(DB_PWD);
            }
        return databaseInstance;
    }

    /**
     * Inserts all rows in one transaction: if any insert throws, endTransaction runs without
     * setTransactionSuccessful, so the whole batch is rolled back and the exception is swallowed.
     */
    public synchronized static long batchInsertData(
            String tableName, List<ContentValues> list) {
            long rst = -1;
            try {
                if (getDataBaseInstance() != null) {
                    getDataBaseInstance().beginTransaction();
                    try {
                        for (ContentValues cv : list) {
                            rst += getDataBaseInstance().insert(tableName, null, cv);
                        }
                        getDataBaseInstance().setTransactionSuccessful();
                    } finally {
                        // Ended even when an insert throws, so the shared connection is not left
                        // inside an open transaction.
                        getDataBaseInstance().endTransaction();
                    }
                }
            } catch (Exception e) {
            }
            return rst;
        }

        /**
         * Returns the number of rows that update reports as changed, or -1 when no database is
         * available or update throws.
         */
        public synchronized static long updateData(
            String tableName, ContentValues values, String whereClause,
        String[] whereArgs) {
            long rst = -1;
            try {
                if (getDataBaseInstance() != null) {
                    getDataBaseInstance().beginTransaction();
                    try {
                        rst = getDataBaseInstance().update(tableName, values, whereClause, whereArgs);
                        getDataBaseInstance().setTransactionSuccessful();
                    } finally {
                        getDataBaseInstance().endTransaction();
                    }
                }
            } catch (Exception e) {
            }
            return rst;
        }
        /**
         * Returns the row id from insert, or -1 when no database is available or insert throws.
         */
        public synchronized static long insertData(String tableName, ContentValues values) {
            long rst = -1;
            try {
                if (getDataBaseInstance() != null) {
                    getDataBaseInstance().beginTransaction();
                    try {
                        rst = getDataBaseInstance().insert(tableName, null, values);
                        getDataBaseInstance().setTransactionSuccessful();
                    } finally {
                        getDataBaseInstance().endTransaction();
                    }
                }
            } catch (Exception e) {
            }
            return rst;
        }

    /**
     * 删除
     */
    public synchronized static void deleteData(String tableName, String whereClause,
                                               String[] whereArgs) {
        // Failures are swallowed and nothing is returned, so callers cannot tell whether any row
        // was removed.
        try {
            if (getDataBaseInstance() != null) {
                getDataBaseInstance().beginTransaction();
                try {
                    getDataBaseInstance().delete(tableName, whereClause, whereArgs);
                    getDataBaseInstance().setTransactionSuccessful();
                } finally {
                    getDataBaseInstance().endTransaction();
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Returns null when no database is available or when the query or the copy throws; an empty
     * result gives a DataTable with no rows. Closing the cursor in finally works only because
     * DataTable reads every row inside its constructor.
     */
    public synchronized static DataTable queryData(String sql, String[] selectionArgs) {
            DataTable dt = null;
            Cursor result = null;
            try {
                if (getDataBaseInstance() != null) {
                    result = getDataBaseInstance().rawQuery(sql, selectionArgs);
                    dt = new DataTable(result);
                }
            } catch (Exception e) {
            } finally {
                if (result != null) {
                    result.close();
                }
            }
            return dt;
        }

}
