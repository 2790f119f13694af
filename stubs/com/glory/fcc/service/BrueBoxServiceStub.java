/*
 * Stand-in for the client of Glory's FCC "BrueBox" cash recycler (a device): a
 * machine that takes the cash of a change operation at once, and answers the
 * callback on its own thread as the real one does. Results: 0 FCC_SUCCESS,
 * 11 when a cash-in is cancelled while none is in progress.
 */
package com.glory.fcc.service;

import java.math.BigInteger;

public class BrueBoxServiceStub {

    public static final int FCC_SUCCESS = 0;
    public static final int FCC_NO_CASHIN = 11;

    private final String endpoint;
    private volatile boolean cashinInProgress;

    public BrueBoxServiceStub(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Takes amountCents in cash (and gives the change back).
     */
    public void startchangeOperation(int amountCents, BrueBoxServiceCallbackHandler callback) {
        cashinInProgress = true;
        answer(() -> {
            cashinInProgress = false;
            callback.receiveResultchangeOperation(new ChangeResponse(new ChangeResponseType(FCC_SUCCESS)));
        });
    }

    public void startcashinCancelOperation(BrueBoxServiceCallbackHandler callback) {
        int result = cashinInProgress ? FCC_SUCCESS : FCC_NO_CASHIN;
        cashinInProgress = false;
        answer(() -> callback.receiveResultcashinCancelOperation(
                new CashinCancelResponse(new CashinCancelResponseType(result))));
    }

    private void answer(Runnable callback) {
        Thread thread = new Thread(callback, "bruebox " + endpoint);
        thread.setDaemon(true);
        thread.start();
    }

    public static class ChangeResponse {
        private final ChangeResponseType response;

        ChangeResponse(ChangeResponseType response) {
            this.response = response;
        }

        public ChangeResponseType getChangeResponse() {
            return response;
        }
    }

    public static class ChangeResponseType {
        private final BigInteger result;

        ChangeResponseType(int result) {
            this.result = BigInteger.valueOf(result);
        }

        public BigInteger getResult() {
            return result;
        }
    }

    public static class CashinCancelResponse {
        private final CashinCancelResponseType response;

        CashinCancelResponse(CashinCancelResponseType response) {
            this.response = response;
        }

        public CashinCancelResponseType getCashinCancelResponse() {
            return response;
        }
    }

    public static class CashinCancelResponseType {
        private final BigInteger result;

        CashinCancelResponseType(int result) {
            this.result = BigInteger.valueOf(result);
        }

        public BigInteger getResult() {
            return result;
        }
    }

    public static class DenominationType {
        private final BigInteger fv;
        private final BigInteger piece;

        public DenominationType(int fv, int piece) {
            this.fv = BigInteger.valueOf(fv);
            this.piece = BigInteger.valueOf(piece);
        }

        public BigInteger getFv() {
            return fv;
        }

        public BigInteger getPiece() {
            return piece;
        }
    }
}
