/*
 * Stand-in for the client of Glory's FCC "BrueBox" cash recycler (a device): the
 * callback that its asynchronous operations answer.
 */
package com.glory.fcc.service;

public abstract class BrueBoxServiceCallbackHandler {

    public BrueBoxServiceCallbackHandler() {
    }

    public void receiveResultchangeOperation(BrueBoxServiceStub.ChangeResponse result) {
    }

    public void receiveErrorchangeOperation(Exception e) {
    }

    public void receiveResultcashinCancelOperation(BrueBoxServiceStub.CashinCancelResponse result) {
    }

    public void receiveErrorcashinCancelOperation(Exception e) {
    }
}
