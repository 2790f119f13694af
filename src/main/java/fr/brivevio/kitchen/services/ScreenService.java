package fr.brivevio.kitchen.services;

import fr.brivevio.kitchen.dao.config.HibernateTools;
import fr.brivevio.kitchen.dao.entities.Screen;

import java.util.List;

import org.hibernate.Session;

/**
 * The kitchen screens.
 */
public class ScreenService {

    private static final ScreenService INSTANCE = new ScreenService();

    public static ScreenService getInstance() {
        return INSTANCE;
    }

    /**
     * All the screens, null when the kitchen database is down.
     */
    public List<Screen> getScreens() {
        Session session = HibernateTools.getSession();
        return session == null ? null : session.createQuery("from Screen", Screen.class).list();
    }
}
