/*
 * Keeps one lazily built Cassandra cluster handle for the statistics and hands out sessions on the
 * procaisse keyspace. getInstance reads stats.host and stats.port from AppConfig only on its first
 * call. connect then makes sure the keyspace exists before it opens a session on it.
 */
package com.telvozo.keen;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.ProtocolVersion;
import com.datastax.driver.core.Session;
import com.telvozo.pos.forms.AppConfig;

/**
 * The connection to the online statistics (Cassandra, keyspace procaisse):
 * settings stats.host and stats.port, by default 127.0.0.1:9042.
 */
public class OKeenProject {

    public static final String KEYSPACE = "procaisse";

    private static OKeenProject instance;

    private final Cluster cluster;
    private boolean keyspaceReady;

    private OKeenProject(String host, int port) {
        cluster = Cluster.builder().addContactPoint(host).withPort(port)
                .withProtocolVersion(ProtocolVersion.V4).build();
    }

    /**
     * Synchronized so two first callers cannot build two clusters. A non-numeric stats.port makes
     * parseInt throw NumberFormatException, and instance then stays null.
     */
    public static synchronized OKeenProject getInstance() {
        if (instance == null) {
            AppConfig config = AppConfig.getInstance();
            instance = new OKeenProject(config.getStringPropertyWithDefaultValue("stats.host", "127.0.0.1"),
                    Integer.parseInt(config.getStringPropertyWithDefaultValue("stats.port", "9042")));
        }
        return instance;
    }

    /**
     * A session on the keyspace procaisse, created when absent.
     */
    public synchronized Session connect() {
        // A session without a keyspace creates it, because connecting to a missing keyspace would
        // fail. The flag is set only after execute returns, so a failure is retried on the next
        // call.
        if (!keyspaceReady) {
            try (Session session = cluster.connect()) {
                session.execute("CREATE KEYSPACE IF NOT EXISTS " + KEYSPACE
                        + " WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1}");
            }
            keyspaceReady = true;
        }
        // Each call opens a new Session.
        return cluster.connect(KEYSPACE);
    }
}
