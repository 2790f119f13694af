package com.telvozo.pos.ticket;

/**
 * Total of one payment type ("Espece", "CB", "Ticket Resto", "cashdro", "Debit", "Avoir", "cheque").
 */
public class PaymentLine {

    private final String m_PaymentType;
    private final double m_PaymentValue;

    public PaymentLine(String m_PaymentType, double m_PaymentValue) {
        this.m_PaymentType = m_PaymentType;
        this.m_PaymentValue = m_PaymentValue;
    }

    public String getM_PaymentType() {
        return m_PaymentType;
    }

    /**
     * For "Avoir": above 0 a credit note cashed, below 0 one paid out.
     */
    public double getM_PaymentValue() {
        return m_PaymentValue;
    }
}
