package com.telvozo.pos.ticket;

import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.util.NumericUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * An order: its lines, payments, type ("Sur Place", "A Emporter", "En Livraison"),
 * order number, bipper and total.
 */
public class TicketInfo implements Cloneable {

    private String id = UUID.randomUUID().toString();
    private Date date = new Date();
    private String type;
    private int numero_order;
    private int num_order_kitchen = -1;
    private int bipper;
    private String caisse;
    private String modePayment;
    private double total;
    private double discountValue;
    private String discountType;
    private List<TicketLineInfo> lines = new ArrayList<>();
    private List<PaymentInfo> payments = new ArrayList<>();

    public TicketInfo(String type) {
        this.type = type;
    }

    @Override
    public Object clone() {
        try {
            TicketInfo copy = (TicketInfo) super.clone();
            copy.lines = new ArrayList<>();
            for (TicketLineInfo line : lines) {
                copy.lines.add(new TicketLineInfo(line));
            }
            copy.payments = new ArrayList<>(payments);
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public String getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    /**
     * Shown as "C" + number.
     */
    public int getNumero_order() {
        return numero_order;
    }

    public void setNumero_order(int numero_order) {
        this.numero_order = numero_order;
    }

    /**
     * Number of the order on the kitchen screens, -1 = not yet numbered.
     */
    public int getNum_order_kitchen() {
        return num_order_kitchen;
    }

    public int getBipper() {
        return bipper;
    }

    public void setBipper(int bipper) {
        this.bipper = bipper;
    }

    /**
     * Name of the till or kiosk that took the order, may be null.
     */
    public String getCaisse() {
        return caisse;
    }

    public void setCaisse(String caisse) {
        this.caisse = caisse;
    }

    /**
     * "CB" or "Au Comptoir" on the kiosk.
     */
    public String getModePayment() {
        return modePayment;
    }

    public void setModePayment(String modePayment) {
        this.modePayment = modePayment;
    }

    public List<TicketLineInfo> getLines() {
        return lines;
    }

    public int getLinesCount() {
        return lines.size();
    }

    public void addLine(TicketLineInfo line) {
        lines.add(line);
        computeTotal();
    }

    public void removeLine(int index) {
        lines.remove(index);
        computeTotal();
    }

    /**
     * A discount of the whole ticket: a percentage ("pourcentage") or an amount.
     */
    public void setDiscount(double value, String type) {
        discountValue = value;
        discountType = type;
        computeTotal();
    }

    public String getDiscountType() {
        return discountType;
    }

    public double getDiscountValue() {
        return discountValue;
    }

    /**
     * The amount taken off the lines by the ticket's discount.
     */
    public double getDiscount() {
        return NumericUtils.round("pourcentage".equals(discountType) ? linesTotal() * discountValue / 100 : discountValue);
    }

    private double linesTotal() {
        double lineTotal = 0;
        for (TicketLineInfo line : lines) {
            lineTotal += line.getValue();
        }
        return lineTotal;
    }

    private void computeTotal() {
        total = NumericUtils.round(linesTotal() - getDiscount());
    }

    public List<PaymentInfo> getPayments() {
        return payments;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
