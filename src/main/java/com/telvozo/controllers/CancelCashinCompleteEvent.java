/*
 * Handles the asynchronous reply to a cash-in cancel request: an accepted result code is only
 * logged to standard output, and any other code is shown to the user in an error dialog.
 */
package com.telvozo.controllers;

import com.glory.fcc.service.BrueBoxServiceCallbackHandler;
import com.glory.fcc.service.BrueBoxServiceStub;

import javax.swing.JOptionPane;

class CancelCashinCompleteEvent extends BrueBoxServiceCallbackHandler {
    @Override
    public void receiveErrorcashinCancelOperation(Exception e) {
    }

    @Override
    public void receiveResultcashinCancelOperation(BrueBoxServiceStub.CashinCancelResponse result) {
        // Result codes 0 and 10 both count as an accepted cancel, so any other value, such as 3,
        // goes to the dialog.
        if ((result.getCashinCancelResponse().getResult().intValue() == 0)
                || (result.getCashinCancelResponse().getResult().intValue() == 10) ){
            System.out.println("result.getCashinCancelResponse().getResult().intValue() == FCC_SUCCESS)\n" +
                    "                    || (result.getCashinCancelResponse().getResult().intValue() == FCC_SHORTAGE)");
        } else {
            // The dialog has no owner window and ends its message with the raw result code.
            JOptionPane.showMessageDialog(null, "Cancel Cashin failed. " +
                    result.getCashinCancelResponse().getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
        }
    }
}
