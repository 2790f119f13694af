/*
 * Supplies built-in defaults for the mandatory settings as an ordered set of key/value pairs. They
 * cover the main and kitchen database connections, currency, locale, display mode, machine name
 * and kiosk colour.
 */
package com.telvozo;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Default values of the mandatory settings, loaded before procaisse.properties.
 */
public class AppConstants {

    /**
     * Builds a new LinkedHashSet on each call, so iteration follows insertion order. OrderProperty
     * does not override equals or hashCode, so the set compares entries by identity and would keep
     * two pairs with the same key.
     */
    public static Set<OrderProperty> getDefaultValueForMandatoryProps() {
        Set<OrderProperty> props = new LinkedHashSet<>();
        props.add(new OrderProperty("db.engine", "MariaDB"));
        props.add(new OrderProperty("db.driver", "org.mariadb.jdbc.Driver"));
        props.add(new OrderProperty("db.URL", "jdbc:mariadb://localhost:3306/procaisse"));
        props.add(new OrderProperty("db.user", "procaisse"));
        props.add(new OrderProperty("db.password", "procaisse"));
        props.add(new OrderProperty("kitchendb.hostname", "localhost"));
        props.add(new OrderProperty("kitchendb.port", "3306"));
        props.add(new OrderProperty("kitchendb.name", "kitchen"));
        props.add(new OrderProperty("kitchendb.user", "procaisse"));
        props.add(new OrderProperty("kitchendb.password", "procaisse"));
        props.add(new OrderProperty("format.currency", "€"));
        props.add(new OrderProperty("user.language", "fr"));
        props.add(new OrderProperty("user.country", "FR"));
        props.add(new OrderProperty("mode.display", "caisse"));
        props.add(new OrderProperty("machine.hostname", "caisse1"));
        props.add(new OrderProperty("color.borne", "0,0,255"));
        return props;
    }

    /**
     * An immutable key/value pair: both fields are final, are set only in the constructor, and may
     * be null.
     */
    public static class OrderProperty {

        private final String key;
        private final String value;

        public OrderProperty(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
