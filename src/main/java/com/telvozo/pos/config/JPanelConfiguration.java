/*
 * Builds the configuration content. Each PanelConfig loads its values from AppConfig when this
 * panel is built. Save asks each one to write its values back, then AppConfig.save persists them
 * and a notice appears. The panel list is fixed at construction and holds only the kiosk tab.
 */
package com.telvozo.pos.config;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The configuration tabs and their Save button, which writes procaisse.properties.
 */
public class JPanelConfiguration extends JPanel {

    private final AppConfig config;
    private final List<PanelConfig> panels;

    public JPanelConfiguration(AppConfig config, DataLogicSales dlSales) {
        super(new BorderLayout());
        this.config = config;
        panels = List.of(new JPanelBorne(dlSales));
        JTabbedPane tabs = new JTabbedPane();
        for (PanelConfig panel : panels) {
            panel.loadProperties(config);
            // Each panel is added under the fixed title "Borne" rather than a title of its own.
            tabs.addTab("Borne", panel.getConfigComponent());
        }
        JButton save = new JButton("Enregistrer");
        save.addActionListener(event -> save());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(save);
        add(tabs, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    public void save() {
        for (PanelConfig panel : panels) {
            // Panels write into config first, and config.save then runs once for all of them.
            // hasChanged is not consulted, so every panel's values are written on each save.
            panel.saveProperties(config);
        }
        config.save();
        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Configuration enregistrée.", 1500, NPosition.CENTER);
    }
}
