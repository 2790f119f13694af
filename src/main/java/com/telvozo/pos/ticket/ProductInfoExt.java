/*
 * Models a product row and the collections that hang off it. getSerializerRead builds one from a
 * database row, and orNone turns each null foreign key into -1. The three tax rates start at 0 and
 * the five lists start empty. Callers then fill the lists through the live references the getters
 * return. ref_web, the three rates, the three device ids and the boolean flags have no setters, so
 * they keep the values set by the constructor or the reader.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

import java.util.ArrayList;
import java.util.List;

/**
 * A product (table PRODUCTS) with its sizes, ingredients, option groups, menu
 * cartes and kitchen screens. Printer ids are -1 when unset.
 */
public class ProductInfoExt {

    private int ID;
    private final String ref_web;
    private String name;
    private double priceSell;
    private String color;
    private int order_item;
    private int categoryid;
    private int taxCategoryID;
    private int taxemp;
    private int taxlv;
    /**
     * The three rates are final and the reader passes 0 for each of them, so a product built from
     * a row reports 0 for every rate; only a direct constructor call can supply other values.
     */
    private final double rate_tax;
    private final double rate_tax_emp;
    private final double rate_tax_lv;
    private final int printerID;
    private final int printerLabel;
    private final int displayKitchen;
    private boolean different_price;
    private boolean many_size;
    private boolean hidden;
    private boolean removed;
    private boolean apply_discount;
    private boolean send_color;
    /**
     * All five lists are final and handed out by reference, so sizes, ingredients, option links,
     * cartes and screens are added to them in place, and every holder of a reference sees the same
     * changes.
     */
    private final List<ProductSizeInfo> listSizes = new ArrayList<>();
    private final List<SupplementItemInfo> ingredients = new ArrayList<>();
    private final List<SupplementProduct> supplements = new ArrayList<>();
    private final List<CarteOrderInfo> cartes = new ArrayList<>();
    private final List<ScreenProduct> screens = new ArrayList<>();

    public ProductInfoExt(int ID, String ref_web, String name, double priceSell, String color, double rate_tax,
            double rate_tax_emp, double rate_tax_lv, int printerID, int printerLabel, int displayKitchen) {
        this.ID = ID;
        this.ref_web = ref_web;
        this.name = name;
        this.priceSell = priceSell;
        this.color = color;
        this.rate_tax = rate_tax;
        this.rate_tax_emp = rate_tax_emp;
        this.rate_tax_lv = rate_tax_lv;
        this.printerID = printerID;
        this.printerLabel = printerLabel;
        this.displayKitchen = displayKitchen;
    }

    /**
     * Reads ID, REF_WEB, NAME, PRICESELL, color, printer, printerLabel, display_kitchen,
     * CATEGORY, order_item, TAXCAT, TAXEMP, TAXLV, different_price, many_size, send_color,
     * hidden, removed, APPLY_DISCOUNT.
     */
    public static SerializerRead getSerializerRead() {
        // The returned reader maps the current row by column position, from 1 to 19, so the
        // query's select list must keep exactly the order given in the doc comment above.
        return dr -> {
            // Columns 6 to 8 hold the printer, label printer and kitchen display ids, and any of
            // them may be null. orNone maps a null to -1, so a product with no kitchen printer
            // gets printerID -1. The rates are passed as 0 here.
            ProductInfoExt product = new ProductInfoExt(dr.getInt(1), dr.getString(2), dr.getString(3), dr.getDouble(4),
                    dr.getString(5), 0, 0, 0, orNone(dr.getInt(6)), orNone(dr.getInt(7)), orNone(dr.getInt(8)));
            // Category and the three tax ids also go through orNone, so a missing category or tax
            // category reads back as -1 and not 0.
            product.categoryid = orNone(dr.getInt(9));
            // Unlike the id columns around it, order_item is taken from getInt without the -1
            // mapping.
            product.order_item = dr.getInt(10);
            product.taxCategoryID = orNone(dr.getInt(11));
            product.taxemp = orNone(dr.getInt(12));
            product.taxlv = orNone(dr.getInt(13));
            // The six flags in columns 14 to 19 are set only here, because the class has no
            // setters for them.
            product.different_price = dr.getBoolean(14);
            product.many_size = dr.getBoolean(15);
            product.send_color = dr.getBoolean(16);
            product.hidden = dr.getBoolean(17);
            product.removed = dr.getBoolean(18);
            product.apply_discount = dr.getBoolean(19);
            return product;
        };
    }

    /**
     * Takes a boxed Integer so a null id can be passed in. It returns -1 for null and the unboxed
     * value otherwise; for example, null gives -1 and 7 gives 7.
     */
    private static int orNone(Integer id) {
        return id == null ? -1 : id;
    }

    public int getID() {
        return ID;
    }

    /**
     * The id, name, colour, order, price, category and tax ids can be changed after reading; the
     * rest stays as read.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * "r,g,b".
     */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getOrder_item() {
        return order_item;
    }

    public void setOrder_item(int order_item) {
        this.order_item = order_item;
    }

    public double getPriceSell() {
        return priceSell;
    }

    public void setPriceSell(double priceSell) {
        this.priceSell = priceSell;
    }

    public boolean isDifferent_price() {
        return different_price;
    }

    public boolean isMany_size() {
        return many_size;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isApply_discount() {
        return apply_discount;
    }

    public boolean isSend_color() {
        return send_color;
    }

    public String getRef_web() {
        return ref_web;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    /**
     * Kitchen printer, -1 = none.
     */
    public int getPrinterID() {
        return printerID;
    }

    /**
     * Label printer, -1 = none.
     */
    public int getPrinterLabel() {
        return printerLabel;
    }

    /**
     * Kitchen display, -1 = none.
     */
    public int getDisplayKitchen() {
        return displayKitchen;
    }

    public double getRate_tax() {
        return rate_tax;
    }

    /**
     * Take-away rate.
     */
    public double getRate_tax_emp() {
        return rate_tax_emp;
    }

    /**
     * Delivery rate.
     */
    public double getRate_tax_lv() {
        return rate_tax_lv;
    }

    public int getTaxCategoryID() {
        return taxCategoryID;
    }

    public void setTaxCategoryID(int taxCategoryID) {
        this.taxCategoryID = taxCategoryID;
    }

    public int getTaxemp() {
        return taxemp;
    }

    public void setTaxemp(int taxemp) {
        this.taxemp = taxemp;
    }

    public int getTaxlv() {
        return taxlv;
    }

    public void setTaxlv(int taxlv) {
        this.taxlv = taxlv;
    }

    public List<ProductSizeInfo> getListSizes() {
        return listSizes;
    }

    public List<SupplementItemInfo> getIngredients() {
        return ingredients;
    }

    public List<SupplementProduct> getSupplements() {
        return supplements;
    }

    public List<CarteOrderInfo> getCartes() {
        return cartes;
    }

    public List<ScreenProduct> getScreens() {
        return screens;
    }
}
