/*
 * Holds one product category, either built directly, with every flag false and no web reference,
 * or read from a result row by the serializer, which also sets the flags and REF_WEB. Name,
 * colour, order, parent and ID can be changed afterwards; the product list starts empty and is
 * returned itself for callers to fill.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of products (table CATEGORIES). Received from the web catalogue,
 * its ID is the web id until it is stored; then the web id stays in REF_WEB.
 */
public class CategoryInfo {

    private int ID;
    private String name;
    private final String path;
    private String color;
    private int ordercategory;
    private int parent_id;
    private String ref_web;
    private boolean removed;
    private boolean hidden;
    private boolean apply_discount;
    private boolean hidden_borne;
    private boolean moment_category;
    private final List<ProductInfoExt> products = new ArrayList<>();

    public CategoryInfo(int ID, String name, String path, String color, int ordercategory, int parent_id) {
        this.ID = ID;
        this.name = name;
        this.path = path;
        this.color = color;
        this.ordercategory = ordercategory;
        this.parent_id = parent_id;
    }

    /**
     * Reads the columns of DataLogicSales.requestCategory.
     */
    public static SerializerRead getSerializerRead() {
        // Columns are read by position: 1 ID, 2 name, 3 path, 4 colour, 5 order, 6 to 10 the
        // removed, hidden, apply_discount, hidden_borne and moment_category flags, 11 parent, 12
        // web reference; reordering the query's columns breaks this reader.
        return dr -> {
            // The parent is read as an Integer so that a NULL column becomes -1.
            Integer parent = dr.getInt(11);
            CategoryInfo category = new CategoryInfo(dr.getInt(1), dr.getString(2), dr.getString(3), dr.getString(4),
                    dr.getInt(5), parent == null ? -1 : parent);
            category.removed = dr.getBoolean(6);
            category.hidden = dr.getBoolean(7);
            category.apply_discount = dr.getBoolean(8);
            category.hidden_borne = dr.getBoolean(9);
            category.moment_category = dr.getBoolean(10);
            category.ref_web = dr.getString(12);
            return category;
        };
    }

    public int getID() {
        return ID;
    }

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
     * Picture file under images/catagories/.
     */
    public String getPath() {
        return path;
    }

    /**
     * "r,g,b" or null.
     */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getOrdercategory() {
        return ordercategory;
    }

    public void setOrdercategory(int ordercategory) {
        this.ordercategory = ordercategory;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isApply_discount() {
        return apply_discount;
    }

    public boolean isHidden_borne() {
        return hidden_borne;
    }

    public boolean isMoment_category() {
        return moment_category;
    }

    /**
     * -1 for a root category.
     */
    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getRef_web() {
        return ref_web;
    }

    public List<ProductInfoExt> getProducts() {
        return products;
    }

    /**
     * Anything that shows the object through toString shows the category name.
     */
    @Override
    public String toString() {
        return name;
    }
}
