/*
 * Entry point: loads the application settings and local configuration on the calling thread, then
 * builds and shows the 1024×768 main window on the Swing event thread and starts the root panel
 * there.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.util.LogToFile;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts ProCaisse: the settings, then the main window.
 */
public class StartPOS {

    public static void main(String[] args) {
        AppConfig config = AppConfig.getInstance();
        config.initAppLocal();
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("ProCaisse");
            JRootApp root = new JRootApp(config);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setContentPane(root);
            frame.setSize(1024, 768);
            frame.setVisible(true);
            // A start failure is fatal: it is logged, shown in a dialog over the frame, and the
            // process exits with status 1.
            try {
                root.start();
            } catch (BasicException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                JOptionPane.showMessageDialog(frame, "Base de données injoignable : " + ex.getMessage());
                System.exit(1);
            }
        });
    }
}
