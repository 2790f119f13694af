package com.telvozo.pos.forms;

import java.io.File;

/**
 * Settings by key, plus host and config file. JRootApp returns its AppConfig as this.
 */
public interface AppProperties {

    String getProperty(String key);

    String getHost();

    File getConfigFile();
}
