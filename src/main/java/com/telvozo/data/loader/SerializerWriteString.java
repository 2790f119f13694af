/*
 * Singleton serializer that binds its argument through DataParams.bind as the only parameter,
 * index 1, with VARCHAR type; a null argument becomes SQL NULL.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.sql.PreparedStatement;
import java.sql.Types;

/**
 * Binds one String parameter.
 */
public class SerializerWriteString implements SerializerWrite {

    public static final SerializerWrite INSTANCE = new SerializerWriteString();

    private SerializerWriteString() {
    }

    @Override
    public void writeValues(PreparedStatement stmt, Object params) throws BasicException {
        DataParams.bind(stmt, 1, params, Types.VARCHAR);
    }
}
