package com.telvozo.data.loader;

/**
 * A query run once for a lookup (find); the same as a PreparedSentence here.
 */
public class StaticSentence extends PreparedSentence {

    public StaticSentence(Session s, String sql, SerializerWrite paramWriter, SerializerRead rowReader) {
        super(s, sql, paramWriter, rowReader);
    }
}
