package com.obdenix.msirm.base.data.db;

import java.sql.Types;

/**
 * One column of a DataTable. type holds a java.sql.Types code; the is* checks tell DataTable how
 * to read the column's values from the cursor.
 */
public class DataColumn {

    private int index;
    private String name;
    private int type;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The groups do not overlap. A type in none of them, such as Types.BOOLEAN, makes every is*
     * check false.
     */
    public boolean isInteger() {
        return type == Types.INTEGER || type == Types.SMALLINT || type == Types.TINYINT
                || type == Types.BIGINT;
    }

    /**
     * NUMERIC and DECIMAL count as doubles, so a value finer than a double can hold loses
     * precision.
     */
    public boolean isDouble() {
        return type == Types.DOUBLE || type == Types.FLOAT || type == Types.REAL
                || type == Types.NUMERIC || type == Types.DECIMAL;
    }

    /**
     * Types.VARCHAR is 12, the type DataTable gives every column.
     */
    public boolean isString() {
        return type == Types.VARCHAR || type == Types.CHAR || type == Types.LONGVARCHAR;
    }

    public boolean isDate() {
        return type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP;
    }

    public boolean isBlob() {
        return type == Types.BLOB || type == Types.BINARY || type == Types.VARBINARY
                || type == Types.LONGVARBINARY;
    }
}
