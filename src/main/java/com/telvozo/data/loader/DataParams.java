/*
 * Lets a caller declare sentence parameters by overriding writeValues and calling the typed
 * setters inside it. The package-private writeValues(PreparedStatement) stores the statement
 * before calling the override, so the setters work only during that call. Every setter funnels
 * into bind, which the single-value serializers also use.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Parameters of a sentence, written by writeValues(); indexes are 1-based, a
 * null value is SQL NULL and a later set of an index replaces the earlier one.
 */
public abstract class DataParams {

    private PreparedStatement stmt;

    public abstract void writeValues() throws BasicException;

    void writeValues(PreparedStatement stmt) throws BasicException {
        this.stmt = stmt;
        writeValues();
    }

    public void setString(int index, String value) throws BasicException {
        bind(stmt, index, value, Types.VARCHAR);
    }

    public void setInt(int index, Integer value) throws BasicException {
        bind(stmt, index, value, Types.INTEGER);
    }

    public void setDouble(int index, Double value) throws BasicException {
        bind(stmt, index, value, Types.DOUBLE);
    }

    public void setBoolean(int index, Boolean value) throws BasicException {
        bind(stmt, index, value, Types.BOOLEAN);
    }

    public void setTimestamp(int index, java.util.Date value) throws BasicException {
        // Converts the java.util.Date to a java.sql.Timestamp with the same milliseconds, so it
        // can be bound with TIMESTAMP type.
        bind(stmt, index, value == null ? null : new java.sql.Timestamp(value.getTime()), Types.TIMESTAMP);
    }

    static void bind(PreparedStatement stmt, int index, Object value, int sqlType) throws BasicException {
        try {
            if (value == null) {
                stmt.setNull(index, sqlType);
            } else {
                stmt.setObject(index, value, sqlType);
            }
        } catch (SQLException ex) {
            throw new BasicException(ex);
        }
    }
}
