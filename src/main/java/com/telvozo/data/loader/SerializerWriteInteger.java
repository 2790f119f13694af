/*
 * Singleton serializer that binds its argument as parameter 1 with INTEGER type, and SQL NULL when
 * the argument is null. Sentences with more than one parameter use SerializerWriteParams.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.sql.PreparedStatement;
import java.sql.Types;

/**
 * Binds one Integer parameter.
 */
public class SerializerWriteInteger implements SerializerWrite {

    public static final SerializerWrite INSTANCE = new SerializerWriteInteger();

    private SerializerWriteInteger() {
    }

    @Override
    public void writeValues(PreparedStatement stmt, Object params) throws BasicException {
        DataParams.bind(stmt, 1, params, Types.INTEGER);
    }
}
