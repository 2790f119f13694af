package com.telvozo;

import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppConfig;

import java.io.File;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The main database of the tests: the default settings (database procaisse of the
 * local MariaDB), the schema of the start, and empty tables.
 */
public final class TestDatabase {

    private TestDatabase() {
    }

    public static Session newSession(String... tablesToEmpty) throws Exception {
        AppConfig config = AppConfig.getInstance(true, new File(System.getProperty("user.home"), "defaults.properties"));
        Session session = new Session(config);
        // The schema script runs before the deletes so that the tables exist. Tables are emptied
        // in the order given.
        session.runScript("/sql/procaisse.sql");
        try (Statement stmt = session.getConnection().createStatement()) {
            for (String table : tablesToEmpty) {
                stmt.execute("DELETE FROM " + table);
            }
        }
        return session;
    }

    public static String value(Session session, String sql) throws SQLException {
        try (Statement stmt = session.getConnection().createStatement();
                java.sql.ResultSet rs = stmt.executeQuery(sql)) {
            // Also null when the first column of the first row is SQL NULL.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * The first column of the first row in the kitchen database, null when none or unreachable.
     */
    public static String kitchenValue(String sql) {
        try (java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:mariadb://localhost:3306/kitchen",
                "procaisse", "procaisse"); Statement stmt = c.createStatement(); java.sql.ResultSet rs = stmt.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        } catch (SQLException ex) {
            // Any SQL error, including no connection, gives null, so a waitUntil on this keeps
            // polling until its timeout.
            return null;
        }
    }
}
