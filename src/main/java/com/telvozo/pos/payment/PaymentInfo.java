/*
 * Holds one payment made against a sale, with its amount due, amount paid, amount tendered, card
 * name, transfer number, customer id and origin, and formats the money values as currency text.
 * Instances come either from the constructors or, for a stored data row, from the reader that
 * getSerializerRead returns. Change is never stored: getChange and printChange work it out from
 * paid and total each time they are called.
 */
package com.telvozo.pos.payment;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.util.LogToFile;

import java.io.Serializable;

public class PaymentInfo implements Serializable, Cloneable {

    /**
     * Every constructor except the one taking an id starts this as the text "No ID", and it keeps
     * that text until setId or the row reader replaces it.
     */
    private String id;
    private String namePayment;
    private double m_dTotal;
    private double m_dPaid;
    private double m_dTendered;
    private String m_dCardName = null;
    private String m_transactionID;
    private String transfer_num;
    private int idCustomer;
    private String origin;
    private int index;

    /**
     * Fields that a constructor does not set keep Java defaults, which are null for strings and 0
     * for numbers, so tendered, card name and index start as null or 0 here.
     */
    public PaymentInfo(String namePayment, double dTotal, double dPaid) {
        id = "No ID";
        this.namePayment = namePayment;
        this.m_dTotal = dTotal;
        this.m_dPaid = dPaid;
    }

    public PaymentInfo(String namePayment, double dTotal, double dPaid, String origin) {
        id = "No ID";
        this.namePayment = namePayment;
        this.m_dTotal = dTotal;
        this.m_dPaid = dPaid;
        this.origin = origin;
    }

    /**
     * Used for a payment tied to a transfer number and a customer; origin stays null.
     */
    public PaymentInfo(String namePayment, double dTotal, double dPaid, String transfer_num, int idCustomer) {
        id = "No ID";
        this.namePayment = namePayment;
        this.m_dTotal = dTotal;
        this.m_dPaid = dPaid;
        this.transfer_num = transfer_num;
        this.idCustomer = idCustomer;
    }

    public PaymentInfo(String id, String namePayment, double dTotal, double dPaid) {
        this.id = id;
        this.namePayment = namePayment;
        this.m_dTotal = dTotal;
        this.m_dPaid = dPaid;
    }

    public PaymentInfo() {
        id = "No ID";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Paid minus total, so paying 50.00 against a total of 42.50 gives 7.50, and an underpayment
     * gives a negative result.
     */
    public double getChange() {
        return m_dPaid - m_dTotal;
    }

    public String getName() {
        return this.namePayment;
    }

    public void setNamePayment(String namePayment) {
        this.namePayment = namePayment;
    }

    public double getPaid() {
        return m_dPaid;
    }

    public void setPaid(double m_dPaid) {
        this.m_dPaid = m_dPaid;
    }

    public double getTotal() {
        return m_dTotal;
    }

    public void setTotal(double m_dTotal) {
        this.m_dTotal = m_dTotal;
    }

    public double getTendered() {
        return m_dTendered;
    }

    public void setM_dTendered(double m_dTendered) {
        this.m_dTendered = m_dTendered;
    }

    public String getCardName() {
        return m_dCardName;
    }

    public void setM_dCardName(String m_dCardName) {
        this.m_dCardName = m_dCardName;
    }

    public String getTransfer_num() {
        return transfer_num;
    }

    public void setTransfer_num(String transfer_num) {
        this.transfer_num = transfer_num;
    }

    public int getIdCustomer() {
        return this.idCustomer;
    }

    public void setIdCustomer(int idCustomer) {
        this.idCustomer = idCustomer;
    }

    public String printPaid() {
        return Formats.CURRENCY.formatValue(m_dPaid);
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(m_dTotal);
    }

    public String printTendered() {
        return Formats.CURRENCY.formatValue(m_dTendered);
    }

    public String printChange() {
        // Works out the same difference as getChange, boxed as a Double before formatting.
        return Formats.CURRENCY.formatValue(new Double(m_dPaid - m_dTotal));
    }

    @Override
    public String toString() {
        return "PaymentInfo{" + "id=" + id + ", namePayment=" + namePayment + ", m_dTotal=" + m_dTotal + ", m_dPaid=" + m_dPaid + ", m_dTendered=" + m_dTendered + ", m_dCardName=" + m_dCardName + ", m_transactionID=" + m_transactionID + ", transfer_num=" + transfer_num + ", idCustomer=" + idCustomer + ", origin=" + origin + ", index=" + index + '}';
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {

            @Override
            public Object readValues(DataRead dr) throws BasicException {
                PaymentInfo paymentInfo = new PaymentInfo();
                paymentInfo.id = dr.getString(1);
                paymentInfo.namePayment = dr.getString(2);
                paymentInfo.m_dTotal = dr.getDouble(3);
                paymentInfo.m_transactionID = dr.getString(4);
                // A null in column 5 is skipped, because assigning it to the primitive field would
                // throw on unboxing; tendered then stays 0.
                if (dr.getDouble(5) != null) {
                    paymentInfo.m_dTendered = dr.getDouble(5);
                }
                paymentInfo.m_dCardName = dr.getString(6);
                paymentInfo.origin = dr.getString(7);
                return paymentInfo;
            }
        };
    }

    public String getTransactionID() {
        return "no ID";
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    @Override
    public Object clone() {
        PaymentInfo o = null;
        try {
            o = (PaymentInfo) super.clone();
        } catch (Exception ex) {
            // If cloning fails, the exception is logged and null is returned, so callers must
            // handle a missing copy.
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        return (o);
    }
}
