package com.telvozo.pos.forms;

import com.telvozo.data.loader.Session;

/**
 * The application context handed to panels and pop-ups.
 */
public interface AppView {

    Object getBean(String className) throws BeanFactoryException;

    AppUserView getAppUserView();

    AppProperties getProperties();

    Session getSession();
}
