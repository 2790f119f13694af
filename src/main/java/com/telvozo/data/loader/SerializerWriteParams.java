/*
 * Singleton serializer that casts its argument to DataParams and lets it bind its own parameters.
 * Any other argument type fails with ClassCastException.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.sql.PreparedStatement;

/**
 * Binds a DataParams object: runs its writeValues().
 */
public class SerializerWriteParams implements SerializerWrite {

    public static final SerializerWrite INSTANCE = new SerializerWriteParams();

    private SerializerWriteParams() {
    }

    @Override
    public void writeValues(PreparedStatement stmt, Object params) throws BasicException {
        ((DataParams) params).writeValues(stmt);
    }
}
