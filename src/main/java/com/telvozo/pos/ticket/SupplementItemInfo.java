/*
 * Describes one option or ingredient with its prices, display settings and a list of kitchen
 * screen links. getSerializerRead builds one from an eight-column row. It passes the name, price
 * and kitchen alias to the constructor, then sets the group id, web reference, colour and
 * send-colour flag. The size prices, the other flags and the path are not part of that read.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

import java.util.ArrayList;
import java.util.List;

/**
 * An option or ingredient (table SUPPLEMENT_ITEM) and its kitchen screens.
 */
public class SupplementItemInfo {

    /**
     * iD, id_supplement and ref_web each have a setter, so a caller can rewrite the item's
     * identity after it has been read.
     */
    private int iD;
    private int id_supplement;
    private String ref_web;
    private final String name;
    /**
     * Base price. The junior, senior, mega and size prices below are separate values, and none of
     * them is derived from this one.
     */
    private final double price;
    private final String alias_kitchen;
    private double price_junior;
    private double price_senior;
    private double price_mega;
    private boolean many_size;
    private String path;
    private double price_size1;
    private double price_size2;
    private double price_size3;
    private boolean removed;
    private int orderItem;
    private boolean hidden_borne;
    private String color;
    private boolean send_color;
    private boolean flame_enabled;
    private int number_flame;
    /**
     * Final and returned by reference from getScreen, so kitchen screen links are added to this
     * list in place; the reader leaves it empty.
     */
    private final List<ScreenSupplementItem> screen = new ArrayList<>();

    public SupplementItemInfo(int iD, String name, double price, String alias_kitchen) {
        this.iD = iD;
        this.name = name;
        this.price = price;
        this.alias_kitchen = alias_kitchen;
    }

    /**
     * Reads id, id_supplement, REF_WEB, name, price, ALIAS_KITCHEN, color, SEND_COLOR.
     */
    public static SerializerRead getSerializerRead() {
        // Columns are read by position and not in field order. The constructor takes columns 1, 4,
        // 5 and 6 (id, name, price, alias), then columns 2, 3, 7 and 8 fill in the rest, so the
        // select list must keep that column order.
        return dr -> {
            SupplementItemInfo item = new SupplementItemInfo(dr.getInt(1), dr.getString(4), dr.getDouble(5),
                    dr.getString(6));
            item.id_supplement = dr.getInt(2);
            item.ref_web = dr.getString(3);
            item.color = dr.getString(7);
            item.send_color = dr.getBoolean(8);
            return item;
        };
    }

    public int getiD() {
        return iD;
    }

    public void setiD(int iD) {
        this.iD = iD;
    }

    public int getId_supplement() {
        return id_supplement;
    }

    public void setId_supplement(int id_supplement) {
        this.id_supplement = id_supplement;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getPrice_junior() {
        return price_junior;
    }

    public double getPrice_senior() {
        return price_senior;
    }

    public double getPrice_mega() {
        return price_mega;
    }

    public boolean isMany_size() {
        return many_size;
    }

    public String getPath() {
        return path;
    }

    public double getPrice_size1() {
        return price_size1;
    }

    public double getPrice_size2() {
        return price_size2;
    }

    public double getPrice_size3() {
        return price_size3;
    }

    public boolean isRemoved() {
        return removed;
    }

    public int getOrderItem() {
        return orderItem;
    }

    public boolean isHidden_borne() {
        return hidden_borne;
    }

    public String getColor() {
        return color;
    }

    public String getAlias_kitchen() {
        return alias_kitchen;
    }

    public boolean isSend_color() {
        return send_color;
    }

    public boolean isFlame_enabled() {
        return flame_enabled;
    }

    public int getNumber_flame() {
        return number_flame;
    }

    public List<ScreenSupplementItem> getScreen() {
        return screen;
    }
}
