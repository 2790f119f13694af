/*
 * Builds the Hibernate SessionFactory for the kitchen MariaDB database from the AppLocal kitchen
 * host, port, name and credentials, makes sure the order-number row exists, and only then hands
 * the factory to HibernateTools, which serves per-thread sessions from it.
 * HibernateTools.getSession calls initDB whenever it holds no factory, and the method is
 * synchronized so concurrent first calls build one at a time. Any RuntimeException while building
 * or seeding is logged and swallowed, so callers see a missing factory rather than an exception.
 */
package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppLocal;

import fr.brivevio.kitchen.dao.config.HibernateTools;
import fr.brivevio.kitchen.dao.entities.Items;
import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.OrderNum;
import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.Screen;
import fr.brivevio.kitchen.dao.entities.ScreenLine;
import fr.brivevio.kitchen.dao.entities.ScreenSupplement;
import fr.brivevio.kitchen.dao.entities.Supplements;

import java.util.Date;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Connection to the kitchen database (settings kitchendb.*).
 */
public class DBUtils {

    /**
     * Builds the kitchen SessionFactory (tables created or updated) and makes
     * sure the order number row exists; leaves it unset when the database
     * cannot be reached.
     */
    public static synchronized void initDB() {
        try {
            // With hbm2ddl "update", Hibernate creates or alters the tables of the eight
            // registered entity classes to match their mappings when the factory is built; an
            // entity not added here is not mapped in these sessions.
            SessionFactory factory = new Configuration()
                    .setProperty("hibernate.connection.driver_class", "org.mariadb.jdbc.Driver")
                    .setProperty("hibernate.connection.url", "jdbc:mariadb://" + AppLocal.hostname_kitchen_db + ":"
                            + AppLocal.port_kitchen_db + "/" + AppLocal.name_kitchen_db)
                    .setProperty("hibernate.connection.username", AppLocal.user_kitchen_db)
                    .setProperty("hibernate.connection.password", AppLocal.password_kitchen_db)
                    .setProperty("hibernate.dialect", "org.hibernate.dialect.MariaDB103Dialect")
                    .setProperty("hibernate.hbm2ddl.auto", "update")
                    .addAnnotatedClass(Orders.class)
                    .addAnnotatedClass(LinesOrder.class)
                    .addAnnotatedClass(Items.class)
                    .addAnnotatedClass(Supplements.class)
                    .addAnnotatedClass(Screen.class)
                    .addAnnotatedClass(ScreenLine.class)
                    .addAnnotatedClass(ScreenSupplement.class)
                    .addAnnotatedClass(OrderNum.class)
                    .buildSessionFactory();
            try (Session session = factory.openSession()) {
                // Id 1 is the single counter row; it is inserted with number 1 and the current
                // time only when absent, so calling initDB again leaves an existing counter as it
                // is.
                if (session.get(OrderNum.class, 1) == null) {
                    Transaction tx = session.beginTransaction();
                    session.save(new OrderNum(1, 1, new Date()));
                    tx.commit();
                }
            }
            // Reached only when building and seeding both succeed; otherwise the exception jumps
            // past this line and HibernateTools keeps whatever factory it had.
            HibernateTools.setSessionFactory(factory);
        } catch (RuntimeException ex) {
            LogToFile.log("sever", "Base cuisine injoignable : " + ex.getMessage(), ex);
        }
    }
}
