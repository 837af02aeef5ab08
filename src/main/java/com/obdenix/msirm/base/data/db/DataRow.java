/*
 * Holds one query result row as a map from lowercase column name to value. Its typed getters
 * lowercase the requested name and return a fixed fallback instead of throwing when the column is
 * absent or its value cannot be converted.
 */
package com.obdenix.msirm.base.data.db;

import java.util.Date;
import java.util.Hashtable;

public class DataRow {

    /**
     * A raw Hashtable that DataTable fills directly through getData. Hashtable rejects null
     * values, which is why DataTable stores null text columns as "" instead of null.
     */
    private final Hashtable data = new Hashtable();

    public Hashtable getData() {
        return data;
    }

    public String getString(String field) {
        if (data.size() > 0)
            if (data.containsKey(field.toLowerCase())) {
                return data.get(field.toLowerCase()).toString();
            }
        return "";
    }

    /**
     * Parses the stored value's text, so "42" gives 42, while a missing column or text such as
     * "4.5" gives Integer.MIN_VALUE, which callers must treat as the not-found marker.
     */
    public int getInt(String field) {
        if (data.size() > 0)
            if (data.containsKey(field.toLowerCase())) {
                try {
                    return Integer.parseInt(data.get(field.toLowerCase())
                            .toString());
                } catch (Exception e) {
                    return Integer.MIN_VALUE;
                }
            }
        return Integer.MIN_VALUE;
    }

    /**
     * Missing or unparseable values give Double.MIN_VALUE, the smallest positive double.
     */
    public double getDouble(String field) {
        if (data.size() > 0)
            if (data.containsKey(field.toLowerCase())) {
                try {
                    return Double.parseDouble(data.get(field.toLowerCase())
                            .toString());
                } catch (Exception e) {
                    return Double.MIN_VALUE;
                }
            }
        return Double.MIN_VALUE;
    }

    /**
     * Parses with the deprecated Date(String) constructor; text it rejects and missing columns
     * both give null.
     */
    public Date getDate(String field) {
        if (data.size() > 0)
            if (data.containsKey(field.toLowerCase())) {
                try {
                    return new Date(data.get(field.toLowerCase())
                            .toString());
                } catch (Exception e) {
                    return null;
                }
            }
        return null;
    }

    /**
     * A stored value that is not a byte array fails the cast and yields null.
     */
    public byte[] getBlob(String field) {
        if (data.size() > 0)
            if (data.containsKey(field.toLowerCase())) {
                try {
                    return (byte[]) data.get(field.toLowerCase());
                } catch (Exception e) {
                    return null;
                }
            }
        return null;
    }
}
