package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;
import com.telvozo.pos.util.NumericUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of a ticket: a product (possibly a menu of products) with its quantity,
 * options and removed ingredients, a miscellaneous ("divers") line, or a "suite"
 * separator line.
 */
public class TicketLineInfo {

    private int productID = -1;
    private String nameProduct;
    private String alias_name_product;
    private String color_product;
    private String note;
    private String sizeProduct;
    private double multiply = 1;
    private double price;
    private TaxInfo tax;
    private Double rate;
    private double units_paid;
    private boolean next;
    private String nextRetourn = "-------- Suite --------";
    private boolean diver;
    private boolean menu;
    private String place_served;
    private String time_served;
    private int printerID = -1;
    private int printerLabel = -1;
    private String labelDiscount;
    private double valueDiscount;
    private double discount;
    private List<SupplementItemInfo> listIngredientsIN = new ArrayList<>();
    private List<ProductTicket> listProducts = new ArrayList<>();
    private List<ItemOrderInfo> listIngredients = new ArrayList<>();
    private List<OptionItemOrder> listSupplements = new ArrayList<>();

    public TicketLineInfo() {
    }

    public TicketLineInfo(TicketLineInfo other) {
        productID = other.productID;
        nameProduct = other.nameProduct;
        alias_name_product = other.alias_name_product;
        color_product = other.color_product;
        note = other.note;
        sizeProduct = other.sizeProduct;
        multiply = other.multiply;
        price = other.price;
        tax = other.tax;
        rate = other.rate;
        units_paid = other.units_paid;
        next = other.next;
        nextRetourn = other.nextRetourn;
        diver = other.diver;
        menu = other.menu;
        place_served = other.place_served;
        time_served = other.time_served;
        printerID = other.printerID;
        printerLabel = other.printerLabel;
        labelDiscount = other.labelDiscount;
        valueDiscount = other.valueDiscount;
        discount = other.discount;
        listIngredientsIN = new ArrayList<>(other.listIngredientsIN);
        listProducts = new ArrayList<>(other.listProducts);
        listIngredients = new ArrayList<>(other.listIngredients);
        listSupplements = new ArrayList<>(other.listSupplements);
    }

    /**
     * A miscellaneous ("divers") line.
     */
    public TicketLineInfo(String name, double quantity, double price, TaxInfo tax, Double rate, boolean diver,
            List<ItemOrderInfo> ingredients, List<OptionItemOrder> supplements, List<ProductTicket> products) {
        this.nameProduct = name;
        this.multiply = quantity;
        this.price = price;
        this.tax = tax;
        this.rate = rate;
        this.diver = diver;
        this.listIngredients = ingredients;
        this.listSupplements = supplements;
        this.listProducts = products;
    }

    /**
     * A product line; it is a menu when it holds products.
     */
    public TicketLineInfo(int productID, String name, String size, double quantity, double price, TaxInfo tax,
            List<ItemOrderInfo> ingredients, List<OptionItemOrder> supplements, List<ProductTicket> products) {
        this(name, quantity, price, tax, tax == null ? null : tax.getRate(), false, ingredients, supplements, products);
        this.productID = productID;
        this.sizeProduct = size;
        this.menu = !products.isEmpty();
    }

    public int getProductID() {
        return productID;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public String getAlias_name_product() {
        return alias_name_product;
    }

    public String getColor_product() {
        return color_product;
    }

    public String getNote() {
        return note;
    }

    /**
     * null when the product has no size.
     */
    public String getSizeProduct() {
        return sizeProduct;
    }

    /**
     * The quantity.
     */
    public double getMultiply() {
        return multiply;
    }

    public double getPrice() {
        return price;
    }

    public TaxInfo getTax() {
        return tax;
    }

    /**
     * Not 0 once the line is paid: it can no longer be deleted.
     */
    public double getUnits_paid() {
        return units_paid;
    }

    public void setUnits_paid(double units_paid) {
        this.units_paid = units_paid;
    }

    /**
     * A "suite" separator line.
     */
    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public String getNextRetourn() {
        return nextRetourn;
    }

    public boolean isDiver() {
        return diver;
    }

    public boolean isMenu() {
        return menu;
    }

    /**
     * "Sur Place", "A Emporter"...; null = as the ticket.
     */
    public String getPlace_served() {
        return place_served;
    }

    public void setPlace_served(String place_served) {
        this.place_served = place_served;
    }

    /**
     * "later" = to be served later.
     */
    public String getTime_served() {
        return time_served;
    }

    public int getPrinterID() {
        return printerID;
    }

    public void setPrinterID(int printerID) {
        this.printerID = printerID;
    }

    public int getPrinterLabel() {
        return printerLabel;
    }

    public void setPrinterLabel(int printerLabel) {
        this.printerLabel = printerLabel;
    }

    /**
     * The ingredients of the product, printed on its label.
     */
    public List<SupplementItemInfo> getListIngredientsIN() {
        return listIngredientsIN;
    }

    public void setListIngredientsIN(List<SupplementItemInfo> listIngredientsIN) {
        this.listIngredientsIN = listIngredientsIN;
    }

    public List<ProductTicket> getListProducts() {
        return listProducts;
    }

    public List<ItemOrderInfo> getListIngredients() {
        return listIngredients;
    }

    public List<OptionItemOrder> getListSupplements() {
        return listSupplements;
    }

    /**
     * Label of the line in the basket: the quantity when it is not 1, then the name.
     */
    public String printPanier() {
        return multiply == 1 ? nameProduct : printQuantity() + " x " + nameProduct;
    }

    private String printQuantity() {
        return (multiply == Math.rint(multiply) ? Formats.INT : Formats.DOUBLE).formatValue(multiply);
    }

    /**
     * Price of the product times the quantity, without its options.
     */
    public String printValueProduct() {
        return Formats.CURRENCY.formatValue(price * multiply);
    }

    /**
     * What the line costs: product, options and menu supplements times the
     * quantity, less the discount.
     */
    public double getValue() {
        double unit = price;
        for (OptionItemOrder option : listSupplements) {
            unit += option.getPrice();
        }
        for (ProductTicket product : listProducts) {
            unit += product.getPrice();
        }
        return NumericUtils.round(unit * multiply - discount);
    }

    /**
     * Discounts the line by a percentage of its value; 100 offers it.
     */
    public void applyDiscount(double percent, String label) {
        discount = 0;
        valueDiscount = percent;
        labelDiscount = label;
        discount = NumericUtils.round(getValue() * percent / 100);
    }

    /**
     * null for a plain percent discount.
     */
    public String getLabelDiscount() {
        return labelDiscount;
    }

    /**
     * Percentage, 100 = offered.
     */
    public double getValueDiscount() {
        return valueDiscount;
    }

    /**
     * Amount of the discount.
     */
    public double getDiscount() {
        return discount;
    }
}
