package com.telvozo.pos.ticket;

/**
 * An ingredient removed from a line ("sans ..."), from the line's own product
 * (idProduct -1) or from one product of its menu.
 */
public class ItemOrderInfo {

    private final int supplement;
    private final String nameSupplement;
    private final String alias_name_ingredient;
    private final int idProduct;
    private final int idCarte;
    private final int index_carte;

    public ItemOrderInfo(int supplement, String nameSupplement, String alias_name_ingredient, int idProduct,
            int idCarte, int index_carte) {
        this.supplement = supplement;
        this.nameSupplement = nameSupplement;
        this.alias_name_ingredient = alias_name_ingredient;
        this.idProduct = idProduct;
        this.idCarte = idCarte;
        this.index_carte = index_carte;
    }

    /**
     * The SUPPLEMENT_ITEM id of the ingredient.
     */
    public int getSupplement() {
        return supplement;
    }

    public String getNameSupplement() {
        return nameSupplement;
    }

    public String getAlias_name_ingredient() {
        return alias_name_ingredient;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public int getIdCarte() {
        return idCarte;
    }

    public int getIndex_carte() {
        return index_carte;
    }
}
