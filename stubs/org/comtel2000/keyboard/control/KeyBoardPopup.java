/*
 * Stand-in for the comtel2000 fx-onscreen-keyboard library (not served by any
 * registry): only the members ProCaisse calls, no keyboard is drawn.
 */
package org.comtel2000.keyboard.control;

import java.util.Locale;

public class KeyBoardPopup {

    final Locale locale;
    final DefaultLayer layer;
    boolean globalFocusListener;

    KeyBoardPopup(Locale locale, DefaultLayer layer) {
        this.locale = locale;
        this.layer = layer;
    }

    public void addGlobalFocusListener() {
        globalFocusListener = true;
    }
}
