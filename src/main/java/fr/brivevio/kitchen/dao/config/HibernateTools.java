package fr.brivevio.kitchen.dao.config;

import com.telvozo.pos.util.DBUtils;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * The kitchen database's SessionFactory (built by DBUtils.initDB()) and the
 * session of the current thread, shared by the DAOs of one transaction.
 */
public class HibernateTools {

    private static volatile SessionFactory sessionFactory;
    private static final ThreadLocal<Session> CURRENT = new ThreadLocal<>();

    /**
     * Replaces the SessionFactory; the previous one is closed.
     */
    public static synchronized void setSessionFactory(SessionFactory factory) {
        if (sessionFactory != null && sessionFactory != factory) {
            sessionFactory.close();
        }
        sessionFactory = factory;
    }

    /**
     * The open session of this thread, opened when needed (the SessionFactory is
     * built when it is missing); null when the kitchen database cannot be reached.
     */
    public static Session getSession() {
        if (sessionFactory == null) {
            DBUtils.initDB();
        }
        if (sessionFactory == null) {
            return null;
        }
        Session session = CURRENT.get();
        if (session == null || !session.isOpen()) {
            session = sessionFactory.openSession();
            CURRENT.set(session);
        }
        return session;
    }
}
