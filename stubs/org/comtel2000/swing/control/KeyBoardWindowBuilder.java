/*
 * Stand-in for the comtel2000 fx-onscreen-keyboard library (not served by any
 * registry): only the members ProCaisse calls, no keyboard is drawn.
 */
package org.comtel2000.swing.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.robot.IRobot;

public class KeyBoardWindowBuilder {

    private Locale locale = Locale.getDefault();
    private final List<IRobot> robots = new ArrayList<>();
    private DefaultLayer layer;

    public static KeyBoardWindowBuilder create() {
        return new KeyBoardWindowBuilder();
    }

    public KeyBoardWindowBuilder initLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public KeyBoardWindowBuilder addIRobot(IRobot robot) {
        robots.add(robot);
        return this;
    }

    public KeyBoardWindowBuilder layer(DefaultLayer layer) {
        this.layer = layer;
        return this;
    }

    public KeyBoardWindow build() {
        return new KeyBoardWindow(locale, robots, layer);
    }
}
