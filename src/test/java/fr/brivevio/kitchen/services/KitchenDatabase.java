/*
 * Gives direct JDBC access to the kitchen database with fixed credentials. initEmpty loads the
 * default settings into AppLocal and runs DBUtils.initDB before deleting all kitchen rows. sql and
 * column each open and close their own connection.
 */
package fr.brivevio.kitchen.services;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.util.DBUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The kitchen database of the tests (database kitchen of the local MariaDB), emptied.
 */
final class KitchenDatabase {

    private KitchenDatabase() {
    }

    static void initEmpty() throws SQLException {
        AppConfig.getInstance(true, new File(System.getProperty("user.home"), "defaults.properties")).initAppLocal();
        DBUtils.initDB();
        // Rows that refer to others are deleted before the rows they refer to, from screen links
        // and supplements up to orders and screens.
        sql("DELETE FROM ScreenSupplement", "DELETE FROM ScreenLine", "DELETE FROM Supplements", "DELETE FROM Items",
                "DELETE FROM LinesOrder", "DELETE FROM Orders", "DELETE FROM Screen");
    }

    private static Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:mariadb://localhost:3306/kitchen", "procaisse", "procaisse");
    }

    static void sql(String... statements) throws SQLException {
        // One connection for all the statements, run in the order given and closed even when one
        // of them fails.
        try (Connection c = connect(); Statement stmt = c.createStatement()) {
            for (String sql : statements) {
                stmt.execute(sql);
            }
        }
    }

    /**
     * The first column of each row.
     */
    static List<String> column(String sql) throws SQLException {
        List<String> values = new ArrayList<>();
        // Each value is read with getString, so numbers come back as text; no rows give an empty
        // list.
        try (Connection c = connect(); Statement stmt = c.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        }
        return values;
    }
}
