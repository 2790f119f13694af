/*
 * Stand-in for the comtel2000 fx-onscreen-keyboard library (not served by any
 * registry): only the members ProCaisse calls, no keyboard is drawn.
 */
package org.comtel2000.keyboard.control;

import java.util.Locale;

public class KeyBoardPopupBuilder {

    private Locale locale = Locale.getDefault();
    private DefaultLayer layer;

    public static KeyBoardPopupBuilder create() {
        return new KeyBoardPopupBuilder();
    }

    public KeyBoardPopupBuilder initLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public KeyBoardPopupBuilder layer(DefaultLayer layer) {
        this.layer = layer;
        return this;
    }

    public KeyBoardPopup build() {
        return new KeyBoardPopup(locale, layer);
    }
}
