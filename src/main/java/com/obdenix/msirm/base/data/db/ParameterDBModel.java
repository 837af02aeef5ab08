/*
 * Keeps name/value parameters in the m_parameteritem table behind a static in-memory HashMap that
 * is loaded from the table on first use. Reads are served from the map. Writes go to the database
 * through DBHelper and then to the map, and the map's contents decide whether a write is an update
 * or an insert.
 */
package com.obdenix.msirm.base.data.db;

import android.content.ContentValues;

import java.util.HashMap;

public class ParameterDBModel {
    /**
     * 参数缓存
     */
    @SuppressWarnings("rawtypes")
    private static HashMap parametersCache;

    /**
     * 获取参数缓存
     */
    @SuppressWarnings("rawtypes")
    private static HashMap getParametersCache() {
        // An empty table yields an empty but non-null map, so the load runs only once per process.
        if (parametersCache == null) {
            parametersCache = getAllParameters();
        }
        return parametersCache;
    }

    public static void updateParameter(String key, String value) {
        try {
            // Keys already cached are updated in place, because name is the table's primary key;
            // new keys are inserted. The cache is then written whatever the database call
            // returned.
            if (getParametersCache().containsKey(key)) {
                String[] parameterCategory = {key};
                ContentValues cv = new ContentValues();
                cv.put("value", value);
                DBHelper.updateData("m_parameteritem", cv, "name=?", parameterCategory);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("name", key);
                cv.put("value", value);
                DBHelper.insertData("m_parameteritem", cv);
            }
            getParametersCache().put(key, value);
        } catch (Exception e) {
        }
    }

    /**
     * 删除参数
     */
    public static void delParameter(String key) {
        // Keys that are not cached are ignored without touching the database.
        if (getParametersCache().containsKey(key)) {
            getParametersCache().remove(key);
            String[] parameterCategory = {key};
            DBHelper.deleteData("m_parameteritem", "name=?", parameterCategory);
        }
    }

    /**
     * 根据主键获取参数值
     */
    public static String getValue(String key) {
        if (getParametersCache().containsKey(key)) {
            return getParametersCache().get(key).toString();
        }
        return "";
    }

    /**
     * 获取所有参数
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static HashMap getAllParameters() {
        String selectSql = "select * from m_parameteritem";
        DataTable dt = DBHelper.queryData(selectSql, null);
        if (dt != null && dt.getRows().size() > 0) {
            HashMap ret = new HashMap();
            for (DataRow dr : dt.getRows()) {
                // DataRow.getString lowercases the field name and returns "" for a missing column,
                // so the stored names and values are never null.
                ret.put(dr.getString("name"), dr.getString("value"));
            }
            return ret;
        }
        return new HashMap();
    }
}
