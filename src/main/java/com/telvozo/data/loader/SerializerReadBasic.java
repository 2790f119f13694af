package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/**
 * Reads a row as an Object[] of the given column types.
 */
public class SerializerReadBasic implements SerializerRead {

    private final Datas[] columns;

    public SerializerReadBasic(Datas[] columns) {
        this.columns = columns;
    }

    @Override
    public Object readValues(DataRead dr) throws BasicException {
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = columns[i].getValue(dr, i + 1);
        }
        return row;
    }
}
