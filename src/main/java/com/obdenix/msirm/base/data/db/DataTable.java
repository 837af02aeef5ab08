/*
 * Copies a whole cursor into memory when constructed. initStructure records each column's index,
 * lowercase name and type as a DataColumn; initData then walks every row, and initRow stores each
 * column's value into a new DataRow. Because the cursor is read only inside the constructor, the
 * caller may close it right afterwards. Exceptions are swallowed at each level, so a failure
 * leaves the table partly filled rather than throwing.
 */
package com.obdenix.msirm.base.data.db;

import android.database.Cursor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;

public class DataTable {

    private final ArrayList<DataRow> rows = new ArrayList<>();
    private final ArrayList<DataColumn> columns = new ArrayList<>();

    public ArrayList<DataColumn> getColumns() {
        return columns;
    }

    public ArrayList<DataRow> getRows() {
        return rows;
    }

    public DataTable(Cursor dr) {
        // A null or empty cursor leaves both lists empty rather than null.
        if (dr != null && dr.getCount() > 0) {
            try {
                initStructure(dr);
                initData(dr);
            } catch (Exception e) {

            }
        }
    }

    private void initStructure(Cursor dr) {
        if (dr != null && dr.getColumnCount() > 0) {
            try {
                int columnCount = dr.getColumnCount();

                for (int i = 0; i < columnCount; i++) {
                    DataColumn item = new DataColumn();
                    item.setIndex(i);
                    item.setName(dr.getColumnName(i).toLowerCase());
                    // Every column is given type Types.VARCHAR, so in practice initRow takes whichever
                    // branch DataColumn maps that code to.
                    item.setType(Types.VARCHAR);
                    this.columns.add(item);
                }
            } catch (Exception e) {

            }
        }
    }

    private void initData(Cursor dr) {
        if (dr != null) {
            try {
                // A freshly returned cursor sits before its first row, so moveToNext visits each
                // row once.
                while (dr.moveToNext()) {
                    DataRow row = new DataRow();

                    for (DataColumn column : this.columns) {
                        initRow(dr, row, column);
                    }

                    this.rows.add(row);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * A column that throws is skipped without notice: its key is left out of the row while the
     * other columns are still read.
     */
    private void initRow(Cursor dr, DataRow row, DataColumn item) {
        try {

            int index = dr.getColumnIndex(item.getName());
            if (item.isInteger()) {
                row.getData().put(item.getName(), dr.getInt(index));
            } else if (item.isDouble()) {
                row.getData().put(item.getName(), dr.getDouble(index));
            } else if (item.isString()) {
                // Null text becomes "", so DataRow.getString returns "" for both a null value and
                // a missing column.
                row.getData().put(item.getName(), dr.getString(index) != null ? dr.getString(index) : "");
            } else if (item.isDate()) {
                String dateStr=dr.getString(index)!=null ?dr.getString(index):"";
                if (dateStr!=null){
                    row.getData().put(item.getName(), new Date(dateStr));
                }
            } else if (item.isBlob()) {
                row.getData().put(item.getName(), dr.getBlob(index));
            }
        } catch (Exception e) {

        }
    }
}
