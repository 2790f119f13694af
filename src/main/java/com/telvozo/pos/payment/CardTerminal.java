package com.telvozo.pos.payment;

import com.telvozo.pos.util.LogToFile;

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
            boolean accepted = tpe.init(9600, 7, 1, 0) == 1 && tpe.sendAmount(amount) == 1
                    && tpe.getTransactionResult() == 1;
            tpe.close();
            return accepted;
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return false;
        }
    }
}
