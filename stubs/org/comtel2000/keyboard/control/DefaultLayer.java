/*
 * Stand-in for the comtel2000 fx-onscreen-keyboard library (not served by any
 * registry): only the members ProCaisse calls, no keyboard is drawn.
 */
package org.comtel2000.keyboard.control;

public enum DefaultLayer {
    NUMBLOCK
}
