/*
 * Stand-in for the client of Glory's FCC "BrueBox" cash recycler (a device):
 * the amount format of its messages.
 */
package com.glory.fcc.service;

import java.text.DecimalFormat;

public interface IUserInterface {

    DecimalFormat decimalFormat = new DecimalFormat("0.00");
}
