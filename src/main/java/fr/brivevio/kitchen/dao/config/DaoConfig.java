package fr.brivevio.kitchen.dao.config;

import org.hibernate.Session;

/**
 * Base of the kitchen DAOs: they work on the session of the current thread.
 */
public abstract class DaoConfig<T> {

    protected Session s = HibernateTools.getSession();

    protected abstract Class<T> classType();

    public void openSession() {
        s = HibernateTools.getSession();
    }

    /**
     * The session of this thread, null when the kitchen database is down.
     */
    public Session getCurrentSession() {
        openSession();
        return s;
    }

    public void setSession() {
        openSession();
    }

    public void save(T entity) {
        openSession();
        s.save(classType().getName(), entity);
    }

    public void close() {
        if (s != null && s.isOpen()) {
            s.close();
        }
    }
}
