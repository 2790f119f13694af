package com.telvozo.pos.payment;

import com.telvozo.pos.util.LogToFile;

import java.io.IOException;

/**
 * A payment on the card terminal of a serial port: session, amount, then result.
 */
public class CardTerminal {

    /**
     * Whether the terminal accepted the payment of that amount.
     */
    public static boolean pay(String port, double amount) {
        TPEAndBipper tpe = new TPEAndBipper(port);
        try {
            // Each step runs only if the one before returned 1. Any other value, or any exception,
            // counts as a refused payment.
            return tpe.init(9600, 7, 1, 0) == 1 && tpe.sendAmount(amount) == 1
                    && tpe.getTransactionResult() == 1;
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return false;
        } finally {
            // The port is closed in every case. A failure to close is only logged and leaves the
            // result unchanged.
            try {
                tpe.close();
            } catch (IOException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }
}
