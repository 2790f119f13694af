/*
 * Describes one option group: its choice limits, display settings and printer. Its options and
 * kitchen screens are held in two lists that callers fill in place. The constructor fixes the
 * name, the limits, the ingredient flag, the order, the colour and the printer, and setiD can
 * change the id. The remaining flags, the click count, the shift and the path are only read here.
 */
package com.telvozo.pos.ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * An option group (table SUPPLEMENT), its options and kitchen screens.
 */
public class SupplementInfo {

    private int iD;
    private final String name;
    /**
     * has_options, min_options and max_options describe how many options may be picked; they are
     * stored as given, with no check that min_options is at most max_options.
     */
    private final boolean has_options;
    private final int min_options;
    private final int max_options;
    private final boolean is_ingredient;
    private final int orderSupplement;
    private final String color;
    private final int printer;
    private int number_click;
    private String path;
    private boolean order_name;
    private boolean multiple_category;
    private boolean removed;
    private boolean prepared;
    private int shift_option;
    private boolean display_screen_sorti;
    private boolean hidden_borne;
    /**
     * Both lists are final and returned by reference from getScreens and getItems. Screens and
     * options are added to them in place, and a caller that needs an independent copy has to make
     * one.
     */
    private final List<ScreenSupplementInfo> screens = new ArrayList<>();
    private final List<SupplementItemInfo> items = new ArrayList<>();

    public SupplementInfo(int iD, String name, boolean has_options, int min_options, int max_options,
            boolean is_ingredient, int orderSupplement, String color, int printer) {
        this.iD = iD;
        this.name = name;
        this.has_options = has_options;
        this.min_options = min_options;
        this.max_options = max_options;
        this.is_ingredient = is_ingredient;
        this.orderSupplement = orderSupplement;
        this.color = color;
        this.printer = printer;
    }

    public int getiD() {
        return iD;
    }

    /**
     * The id is the only constructor value that can be changed afterwards.
     */
    public void setiD(int iD) {
        this.iD = iD;
    }

    public String getName() {
        return name;
    }

    public boolean getHas_options() {
        return has_options;
    }

    public int getMin_options() {
        return min_options;
    }

    public int getMax_options() {
        return max_options;
    }

    public boolean getIs_ingredient() {
        return is_ingredient;
    }

    public int getOrderSupplement() {
        return orderSupplement;
    }

    public String getColor() {
        return color;
    }

    public int getNumber_click() {
        return number_click;
    }

    public String getPath() {
        return path;
    }

    public boolean isOrder_name() {
        return order_name;
    }

    public boolean isMultiple_category() {
        return multiple_category;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Web id of the printer of the group, -1 = none.
     */
    public int getPrinter() {
        return printer;
    }

    public int getShift_option() {
        return shift_option;
    }

    public boolean isDisplay_screen_sorti() {
        return display_screen_sorti;
    }

    public boolean isHidden_borne() {
        return hidden_borne;
    }

    public List<ScreenSupplementInfo> getScreens() {
        return screens;
    }

    public List<SupplementItemInfo> getItems() {
        return items;
    }
}
