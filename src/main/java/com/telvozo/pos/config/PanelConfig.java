package com.telvozo.pos.config;

import com.telvozo.pos.forms.AppConfig;

import java.awt.Component;

/**
 * A tab of the configuration panel.
 */
public interface PanelConfig {

    void loadProperties(AppConfig config);

    void saveProperties(AppConfig config);

    boolean hasChanged();

    Component getConfigComponent();
}
