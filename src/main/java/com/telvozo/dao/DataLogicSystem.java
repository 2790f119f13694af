package com.telvozo.dao;

import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.BeanFactoryDataSingle;

/**
 * System data of the main database (looked up by the configuration panels).
 */
public class DataLogicSystem extends BeanFactoryDataSingle {

    protected Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }
}
