package com.telvozo.keen;

import com.datastax.driver.core.Row;

import java.text.ParseException;
import java.util.Map;

/**
 * A statistics row of the keyspace procaisse (DataStax object mapper).
 */
public interface MappedModel {

    MappedModel fromMap(Map<String, Object> map) throws ParseException;

    void fromRow(Row row);

    void fillKeysIfNull();
}
