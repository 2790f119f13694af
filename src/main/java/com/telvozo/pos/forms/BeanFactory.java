package com.telvozo.pos.forms;

/**
 * JRootApp.getBean caches what this returns, not the factory object itself.
 */
public interface BeanFactory {

    Object getBean();
}
