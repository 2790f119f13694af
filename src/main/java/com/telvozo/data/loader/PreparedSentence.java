/*
 * Runs a parameterized SQL statement on the Session's connection and turns failures into
 * BasicException. prepare opens a PreparedStatement and, when a SerializerWrite is set, lets it
 * bind the parameters. exec returns the update count. list walks the ResultSet, hands each row
 * through a DataRead adapter to the SerializerRead and collects the results, and find keeps the
 * first of them. Statements and result sets are closed by try-with-resources.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * An SQL statement with "?" parameters, bound by its SerializerWrite, whose rows
 * are read by its SerializerRead.
 */
public class PreparedSentence {

    private final Session session;
    private final String sql;
    private final SerializerWrite paramWriter;
    private final SerializerRead rowReader;

    public PreparedSentence(Session s, String sql, SerializerWrite paramWriter) {
        // Without a row reader the sentence suits exec; list and find call readValues for every
        // row returned and so need one.
        this(s, sql, paramWriter, null);
    }

    public PreparedSentence(Session s, String sql, SerializerWrite paramWriter, SerializerRead rowReader) {
        this.session = s;
        this.sql = sql;
        this.paramWriter = paramWriter;
        this.rowReader = rowReader;
    }

    private PreparedStatement prepare(Object params) throws SQLException, BasicException {
        PreparedStatement stmt = session.getConnection().prepareStatement(sql);
        // With no writer the SQL runs unbound and params is ignored.
        if (paramWriter != null) {
            try {
                paramWriter.writeValues(stmt, params);
            } catch (BasicException | RuntimeException ex) {
                // The caller never receives the statement when binding fails, so no
                // try-with-resources can close it; it is closed here before the exception is
                // rethrown.
                stmt.close();
                throw ex;
            }
        }
        return stmt;
    }

    /**
     * Runs an INSERT, UPDATE or DELETE; returns the row count.
     */
    public int exec(Object params) throws BasicException {
        // The statement is closed once executeUpdate returns or throws.
        try (PreparedStatement stmt = prepare(params)) {
            return stmt.executeUpdate();
        } catch (SQLException ex) {
            throw new BasicException(ex);
        }
    }

    public List list() throws BasicException {
        return list(null);
    }

    public List list(Object params) throws BasicException {
        // The result set closes before its statement, the reverse of their opening order; list()
        // passes null params through to the writer.
        try (PreparedStatement stmt = prepare(params); ResultSet rs = stmt.executeQuery()) {
            List<Object> rows = new ArrayList<>();
            // One adapter serves every row because it always reads the ResultSet's current row.
            DataRead dr = new ResultSetDataRead(rs);
            while (rs.next()) {
                // Each element is whatever readValues builds, for example an Object[] from
                // SerializerReadBasic.
                rows.add(rowReader.readValues(dr));
            }
            return rows;
        } catch (SQLException ex) {
            throw new BasicException(ex);
        }
    }

    /**
     * The first row, or null when there is none.
     */
    public Object find(Object params) throws BasicException {
        List rows = list(params);
        // All rows are read and then only the first is kept; with 3 rows the result is
        // rows.get(0).
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static class ResultSetDataRead implements DataRead {

        private final ResultSet rs;

        ResultSetDataRead(ResultSet rs) {
            this.rs = rs;
        }

        private <T> T get(int columnIndex, Class<T> type) throws BasicException {
            try {
                // getObject with a target type gives null for SQL NULL, which keeps the DataRead
                // contract.
                return rs.getObject(columnIndex, type);
            } catch (SQLException ex) {
                throw new BasicException(ex);
            }
        }

        @Override
        public String getString(int columnIndex) throws BasicException {
            return get(columnIndex, String.class);
        }

        @Override
        public Double getDouble(int columnIndex) throws BasicException {
            return get(columnIndex, Double.class);
        }

        @Override
        public Integer getInt(int columnIndex) throws BasicException {
            return get(columnIndex, Integer.class);
        }

        @Override
        public Boolean getBoolean(int columnIndex) throws BasicException {
            return get(columnIndex, Boolean.class);
        }

        @Override
        public java.util.Date getTimestamp(int columnIndex) throws BasicException {
            // A Timestamp is a java.util.Date, so it can be returned as one.
            return get(columnIndex, java.sql.Timestamp.class);
        }
    }
}
