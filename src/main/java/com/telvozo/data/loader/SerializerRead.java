package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/**
 * Maps the current row to an object.
 */
public interface SerializerRead {

    Object readValues(DataRead dr) throws BasicException;
}
