package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.sql.PreparedStatement;

/**
 * Binds the parameters of a sentence.
 */
public interface SerializerWrite {

    void writeValues(PreparedStatement stmt, Object params) throws BasicException;
}
