/*
 * Holds one lazily opened JDBC connection to the main database, built from the three settings read
 * at construction. getConnection keeps returning that connection until it is closed, then opens a
 * new one, so callers share it rather than own it. runScript executes a classpath SQL file on that
 * same connection.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppProperties;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The connection to the main database, from the settings db.URL, db.user and db.password.
 */
public class Session {

    private final String url;
    private final String user;
    private final String password;
    private Connection connection;

    public Session(AppProperties props) {
        this.url = props.getProperty("db.URL");
        this.user = props.getProperty("db.user");
        this.password = props.getProperty("db.password");
    }

    public Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(url, user, password);
        }
        return connection;
    }

    public void close() throws SQLException {
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * Runs an SQL script of the classpath: statements end with ";" at the end of
     * a line, lines starting with "--" are comments.
     */
    public void runScript(String resource) throws BasicException {
        try (InputStream in = Session.class.getResourceAsStream(resource);
                Statement stmt = getConnection().createStatement()) {
            // Comment lines are blanked before splitting, so a semicolon inside a comment cannot
            // end a statement.
            String script = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
            // Splits only where a semicolon is followed by optional whitespace and then a newline
            // or the end of the script, so "a; b" on one line stays a single statement.
            for (String sql : script.split(";\\s*(\\n|$)")) {
                if (!sql.isBlank()) {
                    stmt.execute(sql);
                }
            }
        } catch (IOException | SQLException ex) {
            throw new BasicException(ex);
        }
    }
}
