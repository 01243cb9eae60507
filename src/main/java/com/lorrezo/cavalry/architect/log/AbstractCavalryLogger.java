/*
 * Base for periodic log producers. Spring stores the ApplicationContext in context for subclasses,
 * and getLog builds one log entry of type T on each call.
 */
package com.lorrezo.cavalry.architect.log;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public abstract class AbstractCavalryLogger<T extends CavalryLog> implements ApplicationContextAware {

    protected ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    /**
     * SystemLogger calls this once a minute and keys the result by its getType.
     */
    protected abstract T getLog();
}
