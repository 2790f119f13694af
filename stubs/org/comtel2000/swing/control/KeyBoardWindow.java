/*
 * Stand-in for the comtel2000 fx-onscreen-keyboard library (not served by any
 * registry): only the members ProCaisse calls, no keyboard is drawn.
 */
package org.comtel2000.swing.control;

import java.util.List;
import java.util.Locale;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.robot.IRobot;

public class KeyBoardWindow {

    final Locale locale;
    final List<IRobot> robots;
    final DefaultLayer layer;

    KeyBoardWindow(Locale locale, List<IRobot> robots, DefaultLayer layer) {
        this.locale = locale;
        this.robots = robots;
        this.layer = layer;
    }
}
