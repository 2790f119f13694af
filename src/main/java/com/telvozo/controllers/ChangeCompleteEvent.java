/*
 * Receives the result of a change operation from the BrueBox service callback and logs success
 * when the response's result code is zero, then queues a task on the JavaFX application thread. A
 * private helper totals denominations and a manual amount into a caller's one-element array and
 * builds a text listing.
 */
package com.telvozo.controllers;

import com.glory.fcc.service.BrueBoxServiceCallbackHandler;
import com.glory.fcc.service.BrueBoxServiceStub;
import com.glory.fcc.service.IUserInterface;

import javafx.application.Platform;

class ChangeCompleteEvent extends BrueBoxServiceCallbackHandler {
    /**
     * amount[0] acts as an output total: each denomination adds face value times pieces, e.g. fv
     * 500 with 2 pieces adds 1000 and lists 500/100 = 5 Euro. manual must parse as an integer or
     * parseInt throws.
     */
    private String getDetailDenom(BrueBoxServiceStub.DenominationType[] dnm, int[] amount, String manual) {
        String retStr = "";
        if ((dnm != null) || (Integer.parseInt(manual) > 0)) {
            if (dnm != null) {
                for (int i = 0; i < dnm.length; ++i) {
                    amount[0] += dnm[i].getFv().intValue() * dnm[i].getPiece().intValue();
                    retStr += "\n  " + IUserInterface.decimalFormat.format(dnm[i].getFv().intValue() / 100d) + "Euro " +
                            dnm[i].getPiece().intValue() + " Pieces, ";
                }
            }
            if (Integer.parseInt(manual) > 0) {
                amount[0] += Integer.parseInt(manual);
                retStr += "\n  Manual Input " + IUserInterface.decimalFormat.format(Double.parseDouble(manual) / 100d) + "Euro, ";
            }
        } else {
            // Reached when dnm is null and manual is not positive, so amount[0] is left unchanged.
            retStr = "Nothing";
        }

        return retStr;
    }
    @Override
    public void receiveResultchangeOperation(BrueBoxServiceStub.ChangeResponse result) {
        System.out.println("______________                     _________________________");

        // 0 = FCC_SUCCESS
        if (result.getChangeResponse().getResult().intValue() == 0) {
            System.out.println("2873 : FCC_SUCCESS ");
            // UI work must run on the JavaFX application thread, so it is queued through
            // Platform.runLater.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

    }

}
