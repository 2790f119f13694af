package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/**
 * The current row of a query; columns are 1-based and SQL NULL reads as null.
 */
public interface DataRead {

    String getString(int columnIndex) throws BasicException;

    Double getDouble(int columnIndex) throws BasicException;

    Integer getInt(int columnIndex) throws BasicException;

    Boolean getBoolean(int columnIndex) throws BasicException;

    java.util.Date getTimestamp(int columnIndex) throws BasicException;
}
