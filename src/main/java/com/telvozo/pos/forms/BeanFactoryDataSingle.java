package com.telvozo.pos.forms;

import com.telvozo.data.loader.Session;

/**
 * Base of the DataLogic beans: one instance per application, bound to its Session.
 */
public abstract class BeanFactoryDataSingle implements BeanFactoryApp {

    public abstract void init(Session s);

    @Override
    public void init(AppView app) throws BeanFactoryException {
        init(app.getSession());
    }

    @Override
    public Object getBean() {
        return this;
    }
}
