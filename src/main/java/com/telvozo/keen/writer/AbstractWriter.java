/*
 * Base of writers that save one model class through the DataStax mapper. init must run first,
 * since it fetches the project that openSession and write connect through. write connects on
 * demand, fills missing keys and saves with a mapper for getClassType. closeSession clears the
 * session, so the next write reconnects.
 */
package com.telvozo.keen.writer;

import com.datastax.driver.core.Session;
import com.datastax.driver.mapping.MappingManager;
import com.telvozo.keen.MappedModel;
import com.telvozo.keen.OKeenProject;
import com.telvozo.pos.util.LogToFile;

/**
 * Writes statistics rows of one table through the DataStax object mapper.
 */
public abstract class AbstractWriter<T extends MappedModel> {

    protected Session session;
    private OKeenProject project;

    public void init() {
        project = OKeenProject.getInstance();
    }

    public void openSession() {
        try {
            // A failure is only logged and leaves session null.
            session = project.connect();
        } catch (RuntimeException ex) {
            LogToFile.log("sever", "Statistiques en ligne injoignables : " + ex.getMessage(), ex);
        }
    }

    public void closeSession() {
        if (session != null) {
            session.close();
            session = null;
        }
    }

    @SuppressWarnings("unchecked")
    public void write(T model) {
        if (session == null) {
            // Unlike openSession, a connect failure here reaches the caller.
            session = project.connect();
        }
        // Keys are filled before saving so that the saved row carries them.
        model.fillKeysIfNull();
        // A new MappingManager is built on every write.
        new MappingManager(session).mapper((Class<T>) getClassType()).save(model);
    }

    public abstract boolean writeList();

    public abstract void migrate(boolean dropIfExist);

    protected abstract Class getClassType();
}
