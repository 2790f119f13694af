/*
 * Column readers for SerializerReadBasic: each constant reads one 1-based column through the
 * matching DataRead getter. Its abstract method is package-private, so new types can only be added
 * inside this package.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/**
 * Column types read by SerializerReadBasic.
 */
public abstract class Datas {

    public static final Datas INT = new Datas() {
        @Override
        Object getValue(DataRead dr, int index) throws BasicException {
            return dr.getInt(index);
        }
    };

    public static final Datas STRING = new Datas() {
        @Override
        Object getValue(DataRead dr, int index) throws BasicException {
            return dr.getString(index);
        }
    };

    abstract Object getValue(DataRead dr, int index) throws BasicException;
}
