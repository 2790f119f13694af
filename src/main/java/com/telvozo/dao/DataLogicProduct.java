package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.ScreenProduct;
import com.telvozo.pos.ticket.ScreenSupplementInfo;
import com.telvozo.pos.ticket.ScreenSupplementItem;

import java.util.List;

/**
 * Kitchen screens of the products and options.
 */
public class DataLogicProduct extends BeanFactoryDataSingle {

    protected Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }

    public List<ScreenProduct> getScreenByProduct(int idProduct) throws BasicException {
        return new PreparedSentence(s, "SELECT ID, ID_PRODUCT, ID_SCREEN, NAME_SCREEN FROM SCREENS_PRODUCT WHERE ID_PRODUCT = ?",
                SerializerWriteInteger.INSTANCE,
                dr -> new ScreenProduct(dr.getInt(1), dr.getInt(2), dr.getInt(3), dr.getString(4))).list(idProduct);
    }

    public void deleteScreenProduct(int idProduct, int idScreen) throws BasicException {
        deleteScreen("DELETE FROM SCREENS_PRODUCT WHERE ID_PRODUCT = ? AND ID_SCREEN = ?", idProduct, idScreen);
    }

    public List<ScreenSupplementItem> getScreenByIngredient(int idSupplementItem) throws BasicException {
        return new PreparedSentence(s, "SELECT ID, ID_SUPPLEMENT, ID_SCREEN, NAME_SCREEN FROM SCREENS_SUPPLEMENT WHERE ID_SUPPLEMENT = ?",
                SerializerWriteInteger.INSTANCE,
                dr -> new ScreenSupplementItem(dr.getInt(1), dr.getInt(2), dr.getInt(3), dr.getString(4)))
                .list(idSupplementItem);
    }

    public void deleteIngredientScreen(ScreenSupplementItem screen) throws BasicException {
        deleteScreen("DELETE FROM SCREENS_SUPPLEMENT WHERE ID_SUPPLEMENT = ? AND ID_SCREEN = ?",
                screen.getId_supplement(), screen.getId_screen());
    }

    public List<ScreenSupplementInfo> getScreenByGoption(int idSupplement) throws BasicException {
        return new PreparedSentence(s, "SELECT ID, ID_GROUP_SUPPLEMENT, ID_SCREEN, NAME_SCREEN FROM SCREENS_GROUP_SUPPLEMENT "
                + "WHERE ID_GROUP_SUPPLEMENT = ?", SerializerWriteInteger.INSTANCE,
                dr -> new ScreenSupplementInfo(dr.getInt(1), dr.getInt(2), dr.getInt(3), dr.getString(4)))
                .list(idSupplement);
    }

    public void deleteSupplementScreen(ScreenSupplementInfo screen) throws BasicException {
        deleteScreen("DELETE FROM SCREENS_GROUP_SUPPLEMENT WHERE ID_GROUP_SUPPLEMENT = ? AND ID_SCREEN = ?",
                screen.getId_supplement(), screen.getId_screen());
    }

    private void deleteScreen(String sql, int idOwner, int idScreen) throws BasicException {
        new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, idOwner);
                setInt(2, idScreen);
            }
        });
    }
}
