package com.telvozo.pos.forms;

/**
 * JRootApp.getBean calls init with itself right after construction and before getBean.
 */
public interface BeanFactoryApp extends BeanFactory {

    void init(AppView app) throws BeanFactoryException;
}
