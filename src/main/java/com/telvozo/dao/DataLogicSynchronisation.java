/*
 * Mirrors a catalogue received from a remote source into local tables: printers, option groups
 * with their options, categories with their products, and cartes. Each local row keeps the remote
 * id as text in REF_WEB. The get* lookups turn a remote id into a local ID, or -1 when absent, and
 * that result decides between insert and update in the persist* methods. persistGlobal is the
 * entry point and orders the work so that rows referenced by later rows already exist. Update
 * paths diff the stored link rows against the received lists, deleting links that are gone and
 * adding new ones, while the Session given to init serves every query.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemIngredientInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ScreenProduct;
import com.telvozo.pos.ticket.ScreenSupplementInfo;
import com.telvozo.pos.ticket.ScreenSupplementItem;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.NumericUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on DataLogicSales and DataLogicProduct for base product rows, category parents, tax
 * lookup, and reading or deleting existing links. The sync-specific columns and most link rows are
 * written here directly.
 */
public class DataLogicSynchronisation extends BeanFactoryDataSingle {

    /**
     * Set only by init; every sentence and every JDBC statement in this class runs on this
     * session's connection, so init must come before any other call.
     */
    protected Session s;
    /**
     * Reassigned by each insert that reads a generated key (addGroupeOption, addCategory,
     * addCarte, addOption). Each of them prepares, executes and closes it before moving on to
     * child rows, which may reassign it again.
     */
    protected PreparedStatement pstmt;
    /**
     * Fallback rate handed to getTaxByRate when a product's own rate matches no tax; see
     * assignTax.
     */
    private double rate_tax = 0.055;

    FilerUtils m_FilerUtils = FilerUtils.getInstance();

    private DataLogicSales m_dlSales = null;
    private DataLogicProduct dlProduct = null;

    /**
     * Filled by persistGlobal with every received category and menu category, so persistCategory
     * can find the children of a root by comparing their parent id with the root's remote id.
     */
    private List<CategoryInfo> all_categories;
    private List<CategoryInfo> categories_menu;

    /**
     * Builds the helper DAOs without a session; they receive it later through init.
     */
    public DataLogicSynchronisation() throws SQLException {
        // Takes the database URL from AppLocal.
        initializer();
        m_dlSales = new DataLogicSales();
        dlProduct = new DataLogicProduct();
        all_categories = new ArrayList<>();
        categories_menu = new ArrayList<>();
    }

    /**
     * Same setup as the default constructor but with explicit connection settings; queries still
     * go through the session later given to init.
     */
    public DataLogicSynchronisation(String db_url, String db_user, String db_password) throws SQLException {
        initConnection(db_url, db_user, db_password);
        m_dlSales = new DataLogicSales();
        dlProduct = new DataLogicProduct();
        all_categories = new ArrayList<>();
        categories_menu = new ArrayList<>();
    }

    private void initConnection(String db_url, String db_user, String db_password) throws SQLException {
    }

    private void initializer() throws SQLException {
        String db_url = AppLocal.db_url;
        initConnection(db_url, "APP", "CHANGE_ME");
    }

    @Override
    public void init(Session s) {
        this.s = s;
        if (m_dlSales != null) {
            m_dlSales.init(s);
        }
        if (dlProduct != null) {
            dlProduct.init(s);
        }
    }

    /**
     * Maps a remote category id, passed as text, to the local CATEGORIES.ID through REF_WEB; find
     * yields the single row or null, so -1 means the category is not stored yet. For example, a
     * category received with id 42 is stored with REF_WEB "42", and getCategory("42") then returns
     * its local id.
     */
    public final int getCategory(String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s
                , "SELECT ID FROM CATEGORIES WHERE REF_WEB = ? "
                , SerializerWriteString.INSTANCE
                , new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ? (int) iD[0] : -1;
    }

    /**
     * Same REF_WEB lookup for product sizes, returning -1 when no size carries that remote id.
     */
    public final int getProductSize(String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s
                , "SELECT ID FROM PRODUCTS_SIZE WHERE REF_WEB = ? "
                , SerializerWriteString.INSTANCE
                , new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ? (int) iD[0] : -1;
    }

    /**
     * Translates a remote printer id into the local PRINTER.ID; product and option-group printer
     * fields go through it before they are stored.
     */
    public final int getPrinter(String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s
                , "SELECT ID FROM PRINTER WHERE REF_WEB = ? "
                , SerializerWriteString.INSTANCE
                , new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ? (int) iD[0] : -1;
    }

    /**
     * Local product id for a remote one; carte items and carte diffs use it to link products, so a
     * product not yet stored yields -1 and its link is skipped.
     */
    public final int getProduct(String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s
                , "SELECT ID FROM PRODUCTS WHERE REF_WEB = ? "
                , SerializerWriteString.INSTANCE
                , new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ? (int) iD[0] : -1;
    }

    /**
     * Local SUPPLEMENT id of an option group for a remote one, used before any ITEM_SUPPLEMENTS
     * link is written or compared.
     */
    public final int getGOption(String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s
                , "SELECT id FROM supplement WHERE REF_WEB = ? "
                , SerializerWriteString.INSTANCE
                , new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ? (int) iD[0] : -1;
    }

    /**
     * Local SUPPLEMENT_ITEM id of a single option for a remote one; ingredient links and
     * persistOption depend on it.
     */
    public final int getOption(String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s
                , "SELECT id FROM supplement_item WHERE REF_WEB = ? "
                , SerializerWriteString.INSTANCE
                , new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ? (int) iD[0] : -1;
    }

    /**
     * Local CARTE id for a remote one, used by persistCarte and by the CARTE_MENU links of
     * products.
     */
    public final int getCarte(String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s
                , "SELECT id FROM carte WHERE REF_WEB = ? "
                , SerializerWriteString.INSTANCE
                , new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ? (int) iD[0] : -1;
    }

    /**
     * Reverse of getGOption: reads the REF_WEB text stored for a local option group, or null when
     * no row has that id.
     */
    public final String getRefGOption(int idGOption) throws BasicException {
        Object[] ref = (Object[]) new StaticSentence(s
                , "SELECT REF_WEB  FROM supplement WHERE id = ? "
                , SerializerWriteInteger.INSTANCE
                , new SerializerReadBasic(new Datas[]{Datas.STRING})).find(idGOption);
        return ref == null ? null : (String) ref[0];
    }

    /**
     * Inserts a received option group, then its screens and items under the new local id. The
     * printer goes from remote to local id; -1 stays -1, and a remote id with no local printer
     * also ends as -1, since getPrinter returns -1.
     */
    public void addGroupeOption(SupplementInfo groupeOption) throws BasicException, SQLException {
        int idPrinter = groupeOption.getPrinter();
        if (idPrinter != -1) {
            idPrinter = getPrinter(String.valueOf(groupeOption.getPrinter()));
        }
        // Column order must match the setter indexes below; REF_WEB at index 13 keeps the remote
        // id so the next sync finds the row and updates it instead of inserting it again.
        String SQL = "INSERT INTO SUPPLEMENT(name, has_options, min_options, max_options, is_ingredient, order_supplement, color, "
                + "number_click, path, order_name, multiple_category, removed, REF_WEB, prepared, printer, shift_option, display_screen_sorti, HIDDEN_BORNE) "
                + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?, ?, ?, ?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, groupeOption.getName());
        pstmt.setBoolean(2, groupeOption.getHas_options());
        pstmt.setInt(3, groupeOption.getMin_options());
        pstmt.setInt(4, groupeOption.getMax_options());
        pstmt.setBoolean(5, groupeOption.getIs_ingredient());
        pstmt.setInt(6, groupeOption.getOrderSupplement());
        pstmt.setString(7, groupeOption.getColor());
        pstmt.setInt(8, groupeOption.getNumber_click());
        pstmt.setString(9, groupeOption.getPath());
        pstmt.setBoolean(10, groupeOption.isOrder_name());
        pstmt.setBoolean(11, groupeOption.isMultiple_category());
        pstmt.setBoolean(12, groupeOption.isRemoved());
        pstmt.setString(13, String.valueOf(groupeOption.getiD()));
        pstmt.setBoolean(14, groupeOption.isPrepared());
        pstmt.setInt(15, idPrinter);
        pstmt.setInt(16, groupeOption.getShift_option());
        pstmt.setBoolean(17, groupeOption.isDisplay_screen_sorti());
        pstmt.setBoolean(18, groupeOption.isHidden_borne());
        pstmt.executeUpdate();

        ResultSet rs = pstmt.getGeneratedKeys();
        // Stays -1 if the driver returns no key, and that -1 is then written as the group id into
        // every child row.
        int idGIngredient = -1;
        if (rs.next()) //se vrsit if puique getGeneratedKeys return only one value
        {
            idGIngredient = rs.getInt(1);
        }
        rs.close();
        pstmt.close();
        // From here the object carries the local id in place of the remote one it arrived with.
        groupeOption.setiD(idGIngredient);

        // Screens are optional; a null or empty list simply adds none.
        if (groupeOption.getScreens() != null && groupeOption.getScreens().size() > 0) {
            for (ScreenSupplementInfo screenOption : groupeOption.getScreens()) {
                screenOption.setId_supplement(idGIngredient);
                addScreenGroupeSupplement(screenOption);
            }
        }

        // getItems is iterated without a null check, so each group must bring a list, possibly
        // empty. Each item keeps its remote id as REF_WEB and is linked to the new local group.
        for (SupplementItemInfo item : groupeOption.getItems()) {
            item.setId_supplement(idGIngredient);
            item.setRef_web(String.valueOf(item.getiD()));
            addOption(item);
        }

    }

    //add categorie into SQL
    public int addCategory(CategoryInfo category) throws BasicException, SQLException {

        // Inserts one category and returns its generated local id, or -1 if no key comes back;
        // REF_WEB stores the remote id. Afterwards the category carries the local id,
        // DataLogicSales writes the parent link only when a parent id is set, and every product is
        // inserted under the new id.
        String SQL = "INSERT INTO CATEGORIES (NAME, path, color, order_category, removed, hidden, REF_WEB, APPLY_DISCOUNT, HIDDEN_BORNE, MOMENT_CATEGORY) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, category.getName());
        pstmt.setString(2, category.getPath());
        pstmt.setString(3, category.getColor());
        pstmt.setInt(4, category.getOrdercategory());
        pstmt.setBoolean(5, category.isRemoved());
        pstmt.setBoolean(6, category.isHidden());
        pstmt.setString(7, String.valueOf(category.getID()));
        pstmt.setBoolean(8, category.isApply_discount());
        pstmt.setBoolean(9, category.isHidden_borne());
        pstmt.setBoolean(10, category.isMoment_category());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        int idCategory = -1;
        if (rs.next()) //se vrsit if puique getGeneratedKeys return only one value
        {
            idCategory = rs.getInt(1);
        }
        rs.close();
        pstmt.close();

        category.setID(idCategory);
        // The parent id is expected to be local here: persistCategory replaces the remote parent
        // id of a sub category before persisting it.
        if (category.getParent_id() != -1) {
            m_dlSales.setParentCategory(category);
        }
        // Each product is always inserted, never updated, because the category itself is new;
        // getProducts must not be null.
        for (ProductInfoExt product : category.getProducts()) {
            product.setCategoryid(idCategory);
            addProduct(product);
        }
        return idCategory;
    }

    /**
     * Overwrites the name, label and all nine prices of an existing size row; the ID must already
     * be the local one, as set by changeSizeOfProduct.
     */
    public void updateProduct_Size(ProductSizeInfo productSize) throws BasicException {
        new PreparedSentence(s
                , "UPDATE PRODUCTS_SIZE SET name_size = ?, label_size = ?, price = ?, price_sp = ?, price_emp = ?, price_lv = ?, "
                + "price_bar = ?, price_terasse = ?, price_happy_hour = ? WHERE ID = ?"
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, productSize.getName());
                setString(2, productSize.getLabel_size());
                setDouble(3, productSize.getPrice());
                setDouble(4, productSize.getPrice_sp());
                setDouble(5, productSize.getPrice_emp());
                setDouble(6, productSize.getPrice_lv());
                setDouble(7, productSize.getPrice_bar());
                setDouble(8, productSize.getPrice_terasse());
                setDouble(9, productSize.getPrice_happy_hour());
                setInt(10, productSize.getID());
            }
        });
    }

    /**
     * Inserts a size for a product: the product column holds the local product id and REF_WEB the
     * size's remote id, which getProductSize matches on the next sync.
     */
    public void addProduct_Size(ProductSizeInfo productSize) throws BasicException {
        new PreparedSentence(s
                , "INSERT INTO PRODUCTS_SIZE (name_size, label_size, price, price_sp, price_emp, price_lv, price_bar, price_terasse, price_happy_hour, product, REF_WEB) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)"
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, productSize.getName());
                setString(2, productSize.getLabel_size());
                setDouble(3, productSize.getPrice());
                setDouble(4, productSize.getPrice_sp());
                setDouble(5, productSize.getPrice_emp());
                setDouble(6, productSize.getPrice_lv());
                setDouble(7, productSize.getPrice_bar());
                setDouble(8, productSize.getPrice_terasse());
                setDouble(9, productSize.getPrice_happy_hour());
                setInt(10, productSize.getIdProduct());
                setString(11, String.valueOf(productSize.getID()));
            }
        });
    }

    //add produtc into SQL
    public final void addProduct(ProductInfoExt product) throws BasicException, SQLException {

        // addItemProduct inserts the base product row and returns its local id. The product object
        // takes that id before any later step, since every following update and link row is keyed
        // by it.
        int id_Product = m_dlSales.addItemProduct(product);
        product.setID(id_Product);
        // Writes the sync columns, REF_WEB included, onto the row just inserted, found by the id
        // set above.
        addProcudtSync(product);
        // Printer, label printer and kitchen display are each optional: -1 skips the step, and any
        // other value is a remote printer id translated by getPrinter.
        if (product.getPrinterID() != -1) {
            addPrinterProduct(product);
        }

        if (product.getPrinterLabel() != -1) {
            addPrinterLabel(product);
        }
        if (product.getDisplayKitchen() != -1) {
            addDisplayKitchen(product);
        }
        // Each size is linked to the new product before insert; sizes, ingredients, option groups,
        // cartes and screens are all skipped when their list is null or empty.
        if (product.getListSizes() != null && product.getListSizes().size() > 0) {
            for (ProductSizeInfo productSize : product.getListSizes()) {
                productSize.setIdProduct(id_Product);
                addProduct_Size(productSize);
            }
        }
        // Ingredient and option-group links need the referenced rows to exist already; a remote id
        // with no local row is dropped by the add methods without an error.
        if (product.getIngredients() != null && product.getIngredients().size() > 0) {
            for (SupplementItemInfo ingredient : product.getIngredients()) {
                addIngredientProduct(ingredient, id_Product);
            }
        }

        if (product.getSupplements() != null && product.getSupplements().size() > 0) {
            for (SupplementProduct supplement : product.getSupplements()) {
                addSupplementProduct(supplement, id_Product);
            }
        }

        // CARTE_MENU links are written only for cartes already stored, which persistGlobal
        // provides by persisting menu categories after the cartes.
        if (product.getCartes() != null && product.getCartes().size() > 0) {
            for (CarteOrderInfo carte : product.getCartes()) {
                addCarteMenu(carte, id_Product);
            }
        }

        //screens
        if (product.getScreens() != null && product.getScreens().size() > 0) {
            // Screen rows take the local product id, and their own remote id as REF_WEB.
            for (ScreenProduct screenProduct : product.getScreens()) {
                screenProduct.setId_product(id_Product);
                addScreenProduct(screenProduct);
            }
        }

    }

    /**
     * Changes only the free_able flag of an existing product-to-group link, found by local group
     * id and local product id; nothing happens if the group is unknown locally.
     */
    private void updateSupplementProduct(SupplementProduct option, int idProduct) throws BasicException {
        int idGOption = getGOption(String.valueOf(option.getiD()));
        if (idGOption != -1) {

            new PreparedSentence(s
                    , "UPDATE ITEM_SUPPLEMENTS SET free_able = ? WHERE id_supplement = ? AND  id_item = ? "
                    , SerializerWriteParams.INSTANCE
            ).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setBoolean(1, option.isFree_able());
                    setInt(2, idGOption);
                    setInt(3, idProduct);

                }
            });
        }
    }

    /**
     * Inserts the product-to-group link with its free_able flag after translating the remote group
     * id; an unknown group gives -1 and no row.
     */
    private void addSupplementProduct(SupplementProduct option, int idProduct) throws BasicException {
        int idGOption = getGOption(String.valueOf(option.getiD()));
        if (idGOption != -1) {

            new PreparedSentence(s
                    , "INSERT INTO ITEM_SUPPLEMENTS (id_supplement, id_item, free_able) VALUES (?, ?, ?)"
                    , SerializerWriteParams.INSTANCE
            ).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, idGOption);
                    setInt(2, idProduct);
                    setBoolean(3, option.isFree_able());
                }
            });

        }
    }

    /**
     * Links a product to an option used as ingredient; the link table holds just the two local
     * ids.
     */
    private void addIngredientProduct(SupplementItemInfo ingredient, int idProduct) throws BasicException {
        int idOption = getOption(String.valueOf(ingredient.getiD()));
        if (idOption != -1) {
            new PreparedSentence(s
                    , "INSERT INTO ITEM_INGREDIENTS (id_supplement_item, id_item) VALUES (?, ?)"
                    , SerializerWriteParams.INSTANCE
            ).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, idOption);
                    setInt(2, idProduct);
                }
            });
        }
    }

    /**
     * Adds the product to a carte with its number_carte value, skipped when the carte is not
     * stored yet.
     */
    private void addCarteMenu(CarteOrderInfo carte, int idProduct) throws BasicException {
        int idCarte = getCarte(String.valueOf(carte.getId()));
        if (idCarte != -1) {
            new PreparedSentence(s
                    , "INSERT INTO CARTE_MENU (id_carte, id_item, number_carte) VALUES (?, ?, ?)"
                    , SerializerWriteParams.INSTANCE
            ).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, idCarte);
                    setInt(2, idProduct);
                    setInt(3, carte.getNumber_carte());
                }
            });

        }
    }

    /**
     * Rewrites number_carte of an existing carte link; both the carte lookup result and the
     * product id in the WHERE clause are local ids.
     */
    private void updateCarteMenu(CarteOrderInfo carte, int idProduct) throws BasicException {
        int idCarte = getCarte(String.valueOf(carte.getId()));
        if (idCarte != -1) {
            new PreparedSentence(s
                    , "UPDATE CARTE_MENU SET number_carte = ? WHERE id_carte = ? AND id_item = ? "
                    , SerializerWriteParams.INSTANCE
            ).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, carte.getNumber_carte());
                    setInt(2, idCarte);
                    setInt(3, idProduct);

                }
            });
        }
    }

    /**
     * Inserts a carte with its remote id as REF_WEB, then its items under the generated id. This
     * path does not write the local id back into the CarteInfo object; only the items receive it.
     */
    public final void addCarte(CarteInfo carte) throws BasicException, SQLException {

        String SQL = "INSERT INTO CARTE (name, sizeCarte, removed, REF_WEB) VALUES (?,?,?,?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, carte.getName());
        pstmt.setString(2, carte.getSizeCarte());
        pstmt.setBoolean(3, carte.isRemoved());
        pstmt.setString(4, String.valueOf(carte.getId()));

        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        int idCarte = -1;
        // One insert yields at most one generated key; idCarte stays -1 if none is returned.
        if (rs.next()) {
            int last_inserted_id = rs.getInt(1);
            idCarte = last_inserted_id;
        }
        rs.close();
        pstmt.close();
        // Items whose product is not yet local are skipped by addCarteItem, so persistGlobal
        // persists the regular categories, and with them their products, before the cartes.
        for (CarteItemInfo carteItem : carte.getCarteItems()) {
            carteItem.setId_carte(idCarte);
            addCarteItem(carteItem);
        }
    }

    /**
     * Expects id_carte already local and id_item still remote; the product id is translated, and
     * the item is dropped when the product is unknown.
     */
    private void addCarteItem(CarteItemInfo item) throws BasicException {

        int idItem = getProduct(String.valueOf(item.getId_item()));
        if (idItem != -1) {
            new PreparedSentence(s
                    , "INSERT INTO CARTE_ITEM (id_carte, id_item, price) VALUES (?, ?, ?)"
                    , SerializerWriteParams.INSTANCE
            ).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, item.getId_carte());
                    setInt(2, idItem);
                    setDouble(3, item.getPrice());
                }
            });
        }

    }

    /**
     * Overwrites every column of an option row by its local id, then brings its screen links in
     * line with the received list. The iD must already be local, as persistOption ensures.
     */
    private void updateOption(SupplementItemInfo option) throws BasicException {
        new PreparedSentence(s
                , "UPDATE  SUPPLEMENT_ITEM "
                + "SET name = ?, price = ?, price_junior = ?, price_senior = ?, price_mega = ?, many_size = ?, path = ?, "
                + "price_size1 = ?, price_size2 = ?, price_size3 = ?, removed = ?, order_item = ?, HIDDEN_BORNE = ?, color = ?, "
                + "ALIAS_KITCHEN = ?, SEND_COLOR = ?, FLAME_ENABLED = ?, NUMBER_FLAME  = ?  "
                + "WHERE id = ?"
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, option.getName());
                setDouble(2, option.getPrice());
                setDouble(3, option.getPrice_junior());
                setDouble(4, option.getPrice_senior());
                setDouble(5, option.getPrice_mega());
                setBoolean(6, option.isMany_size());
                setString(7, option.getPath());
                setDouble(8, option.getPrice_size1());
                setDouble(9, option.getPrice_size2());
                setDouble(10, option.getPrice_size3());
                setBoolean(11, option.isRemoved());
                setInt(12, option.getOrderItem());
                setBoolean(13, option.isHidden_borne());
                setString(14, option.getColor());
                setString(15, option.getAlias_kitchen());
                setBoolean(16, option.isSend_color());//SEND_COLOR
                setBoolean(17, option.isFlame_enabled());
                setInt(18, option.getNumber_flame());
                setInt(19, option.getiD());

            }
        });
        // Runs after the row update, and the screen diff is keyed by the same local option id.
        changeScreenSupplement(option);
    }

    /**
     * Updates an option group in place, then persists each of its items and diffs its screens. The
     * caller must have replaced the remote id with the local one, as persistGOption does.
     */
    public final void updateGroupeOption(SupplementInfo groupeOption) throws BasicException, SQLException {
        // Same printer translation as in addGroupeOption: -1 is kept, and any other value becomes
        // the local printer id or -1.
        int idPrinter = (groupeOption.getPrinter() != -1) ? getPrinter(String.valueOf(groupeOption.getPrinter())) : groupeOption.getPrinter();
        new PreparedSentence(s
                , "UPDATE  SUPPLEMENT "
                + "SET name = ?, has_options = ?, min_options = ?, max_options = ?, order_supplement = ?, color = ?, number_click = ?, path = ?,"
                + " order_name = ?, multiple_category = ?, removed = ? , prepared = ?, printer = ?, shift_option = ?, display_screen_sorti = ?, HIDDEN_BORNE = ? "
                + "WHERE id = ?"
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, groupeOption.getName());
                        setBoolean(2, groupeOption.getHas_options());
                        setInt(3, groupeOption.getMin_options());
                        setInt(4, groupeOption.getMax_options());
                        setInt(5, groupeOption.getOrderSupplement());
                        setString(6, groupeOption.getColor());
                        setInt(7, groupeOption.getNumber_click());
                        setString(8, groupeOption.getPath());
                        setBoolean(9, groupeOption.isOrder_name());
                        setBoolean(10, groupeOption.isMultiple_category());
                        setBoolean(11, groupeOption.isRemoved());
                        setBoolean(12, groupeOption.isPrepared());
                        setInt(13, idPrinter);
                        setInt(14, groupeOption.getShift_option());
                        setBoolean(15, groupeOption.isDisplay_screen_sorti());
                        setBoolean(16, groupeOption.isHidden_borne());
                        setInt(17, groupeOption.getiD());
                    }
                });

        // Each item is inserted or updated by persistOption under the local group id; getItems
        // must not be null.
        for (SupplementItemInfo item : groupeOption.getItems()) {
            item.setId_supplement(groupeOption.getiD());
            persistOption(item);
        }

        // Reads the stored screen links by the local group id and adds or deletes against the
        // received list.
        changeScreenGSupplement(groupeOption);

    }

    /**
     * Upsert of one option: a hit on REF_WEB swaps in the local id and updates, while a miss
     * stores the remote id as REF_WEB and inserts. For example, an item arriving with id 15 is
     * inserted with REF_WEB "15" the first time and updated by its local id on later syncs.
     */
    private void persistOption(SupplementItemInfo item) throws BasicException, SQLException {
        int idItem = getOption(String.valueOf(item.getiD()));
        if (idItem != -1) {
            item.setiD(idItem);
            updateOption(item);
        } else {
            item.setRef_web(String.valueOf(item.getiD()));
            addOption(item);
        }
    }

    /**
     * Upsert of a product keyed on its ref_web value rather than on its numeric id. A hit stores
     * the local id on the object before updateProduct, which keys every statement by it.
     */
    private void persistProduct(ProductInfoExt product) throws BasicException, SQLException {
        int idProduct = getProduct(product.getRef_web());

        if (idProduct != -1) {
            product.setID(idProduct);
            updateProduct(product);
        } else {
            addProduct(product);
        }
    }

    //upadte product into sql
    public final void updateProduct(ProductInfoExt product) throws BasicException {

        // DataLogicSales updates the base row, then the sync columns follow; REF_WEB is not
        // rewritten, since the row was found by it.
        m_dlSales.updateItemProduct(product);
        updateProcudtSync(product);
        // Unlike addProduct, a -1 here clears the column to null, so a product sent without a
        // printer loses the stored one. A printer id unknown locally leaves the column unchanged,
        // because addPrinterProduct then writes nothing.
        if (product.getPrinterID() != -1) {
            addPrinterProduct(product);
        } else {
            new PreparedSentence(s
                    , "UPDATE PRODUCTS SET printer = ? WHERE ID = ? "
                    , SerializerWriteParams.INSTANCE
            ).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, null);
                    setInt(2, product.getID());
                }
            });
        }

        // Same pattern for the label printer column.
        if (product.getPrinterLabel() != -1) {
            addPrinterLabel(product);
        } else {
            new PreparedSentence(s
                    , "UPDATE PRODUCTS SET printerLabel = ? WHERE ID = ? "
                    , SerializerWriteParams.INSTANCE
            ).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, null);
                    setInt(2, product.getID());
                }
            });
        }
        // Same pattern for the kitchen display column.
        if (product.getDisplayKitchen() != -1) {
            addDisplayKitchen(product);
        } else {
            new PreparedSentence(s
                    , "UPDATE PRODUCTS SET display_kitchen = ? WHERE ID = ? "
                    , SerializerWriteParams.INSTANCE
            ).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, null);
                    setInt(2, product.getID());

                }

            });

        }
        //update sizes option
        changeSizeOfProduct(product);

        // The link diffs run after the row updates, and each reads the stored links by the local
        // product id.
        changeIngredientOfProduct(product);

        changeOptionsOfProduct(product);

        changeItemOfProduct(product);

        changeScreenProduct(product);
    }

    //set the sync fields of a newly inserted product
    private void addProcudtSync(ProductInfoExt product) throws BasicException {
        // Keyed by the id returned from addItemProduct, so it must run after the product object
        // has received it.
        new PreparedSentence(s
                , "UPDATE PRODUCTS SET color = ?, hidden = ?, removed = ?, REF_WEB = ?, APPLY_DISCOUNT = ? WHERE ID = ? "
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, product.getColor());
                setBoolean(2, product.isHidden());
                setBoolean(3, product.isRemoved());
                setString(4, product.getRef_web());
                setBoolean(5, product.isApply_discount());
                setInt(6, product.getID());
            }
        });
    }

    /**
     * Same as addProcudtSync, except that order_item is written and REF_WEB is left as stored.
     */
    private void updateProcudtSync(ProductInfoExt product) throws BasicException {
        new PreparedSentence(s
                , "UPDATE PRODUCTS SET color = ?, hidden = ?, removed = ?, order_item = ?, APPLY_DISCOUNT = ? WHERE ID = ? "
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, product.getColor());
                setBoolean(2, product.isHidden());
                setBoolean(3, product.isRemoved());
                setInt(4, product.getOrder_item());
                setBoolean(5, product.isApply_discount());
                setInt(6, product.getID());
            }
        });
    }

    //changer le option du produit
    private void changeOptionsOfProduct(ProductInfoExt product) throws BasicException {
        // Two passes: stored groups whose local id matches no received group are deleted, then
        // received groups missing from the store are inserted and the rest get free_able updated.
        // Each comparison runs getGOption, so n received and m stored groups cost up to 2·n·m
        // lookup queries. A received group unknown locally maps to -1 and matches nothing, so it
        // reaches addSupplementProduct, which skips it.
        List<SupplementProduct> itemsOptions = m_dlSales.getSupplementsByProduct(product.getID());
        int found;
        for (SupplementProduct itemOption : itemsOptions) {
            found = -1;
            for (SupplementProduct option : product.getSupplements()) {
                if (getGOption(String.valueOf(option.getiD())) == itemOption.getiD()) {
                    found = 1;
                }
            }

            if (found == -1) {
                deleteOptionOfProduct(itemOption.getiD(), product.getID());
            }
        }

        for (SupplementProduct option : product.getSupplements()) {
            found = -1;
            for (SupplementProduct itemOption : itemsOptions) {
                if (getGOption(String.valueOf(option.getiD())) == itemOption.getiD()) {
                    found = 1;
                }
            }
            if (found == -1) {
                addSupplementProduct(option, product.getID());
            } else {
                updateSupplementProduct(option, product.getID());
            }

        }
    }

    /**
     * Removes one product-to-group link; both ids are local.
     */
    private void deleteOptionOfProduct(int idGOption, int idProduct) throws BasicException {
        new PreparedSentence(s
                , "DELETE FROM  ITEM_SUPPLEMENTS WHERE id_supplement = ? AND id_item = ? "
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, idGOption);
                setInt(2, idProduct);
            }
        });
    }

    private void changeItemOfProduct(ProductInfoExt product) throws BasicException {

        // Same two-pass diff for CARTE_MENU links: stored cartes no longer received are deleted,
        // new ones inserted, and kept ones get number_carte rewritten. The remote carte id is
        // translated inside the inner loop on each comparison.
        List<CarteOrderInfo> itemCartes = m_dlSales.getCartesByItem(product.getID());
        int found;
        for (CarteOrderInfo itemCarte : itemCartes) {
            found = -1;
            for (CarteOrderInfo carte : product.getCartes()) {
                int idCarte = getCarte(String.valueOf(carte.getId()));
                if (idCarte == itemCarte.getId()) {
                    found = 1;
                }
            }

            if (found == -1) {
                deleteCarteMenu(itemCarte.getId(), product.getID());
            }
        }

        for (CarteOrderInfo carte : product.getCartes()) {
            found = -1;
            for (CarteOrderInfo itemCarte : itemCartes) {
                int idCarte = getCarte(String.valueOf(carte.getId()));
                if (idCarte == itemCarte.getId()) {
                    found = 1;
                }
            }
            if (found == -1) {
                addCarteMenu(carte, product.getID());
            } else {
                updateCarteMenu(carte, product.getID());
            }
        }

    }

    /**
     * Removes a product from one carte menu by local carte and product ids.
     */
    private void deleteCarteMenu(int idCarte, int idProduct) throws BasicException {
        new PreparedSentence(s
                , "DELETE FROM  CARTE_MENU WHERE id_carte = ? AND id_item = ? "
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, idCarte);
                setInt(2, idProduct);
            }
        });
    }

    //update category into sql
    public void updateCategory(CategoryInfo category) throws BasicException, SQLException {
        // Updates the category row by its local ID, which persistCategory set beforehand; REF_WEB
        // is left untouched.
        new PreparedSentence(s
                , "UPDATE  CATEGORIES "
                + "SET NAME = ?, path = ?, color = ?, order_category = ?, removed = ?, hidden = ?, APPLY_DISCOUNT = ?, HIDDEN_BORNE = ?, MOMENT_CATEGORY = ? WHERE ID = ? "
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, category.getName());
                setString(2, category.getPath());
                setString(3, category.getColor());
                setInt(4, category.getOrdercategory());
                setBoolean(5, category.isRemoved());
                setBoolean(6, category.isHidden());
                setBoolean(7, category.isApply_discount());
                setBoolean(8, category.isHidden_borne());
                setBoolean(9, category.isMoment_category());
                setInt(10, category.getID());
            }

        });

        // As in addCategory, the parent is written only when one is set, and it must be a local
        // id.
        if (category.getParent_id() != -1) {
            m_dlSales.setParentCategory(category);
        }

        // Products are upserted rather than always inserted, since a category that already exists
        // may already hold them.
        for (ProductInfoExt product : category.getProducts()) {
            product.setCategoryid(category.getID());

            persistProduct(product);
        }

    }

    /**
     * Rewrites the price of a product in a carte, found by the local carte id and the local
     * product id; nothing happens when the product is unknown locally.
     */
    private void updateCarteItem(CarteItemInfo item) throws BasicException {

        int idItem = getProduct(String.valueOf(item.getId_item()));
        if (idItem != -1) {
            new PreparedSentence(s
                    , "UPDATE CARTE_ITEM SET price = ? WHERE id_carte = ? AND id_item = ?"
                    , SerializerWriteParams.INSTANCE
            ).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, item.getId_carte());
                    setInt(2, idItem);
                    setDouble(3, item.getPrice());
                    // The setters bound last decide the statement: a rounded price for the SET
                    // placeholder, then the carte and product ids for the WHERE clause, in the
                    // order the SQL expects.
                    setDouble(1, NumericUtils.round(item.getPrice()));
                    setInt(2, item.getId_carte());
                    setInt(3, idItem);

                }
            });
        }
    }

    /**
     * Removes one product from a carte by local ids.
     */
    private void deleteCarteItem(int idCarte, int idItem) throws BasicException {
        new PreparedSentence(s
                , "DELETE FROM CARTE_ITEM WHERE id_carte = ? AND id_item = ? "
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, idCarte);
                setInt(2, idItem);
            }
        });
    }

    /**
     * Updates a carte by its local id, then syncs its items. The carte must already carry the
     * local id, which persistCarte sets.
     */
    public final void updateCarte(CarteInfo carte) throws BasicException {

        new PreparedSentence(s
                , "UPDATE  CARTE "
                + "SET  name = ?, sizeCarte = ?, removed = ? "
                + "WHERE id = ?"
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, carte.getName());
                setString(2, carte.getSizeCarte());
                setBoolean(3, carte.isRemoved());
                setInt(4, carte.getId());
            }
        });

        // Items are rekeyed to the local carte id here, before the add and update calls that read
        // it.
        for (CarteItemInfo carteItem : carte.getCarteItems()) {
            carteItem.setId_carte(carte.getId());
        }

        // Stored items hold local product ids while received items hold remote ones, so each
        // received product is translated with getProduct before comparing. Stored items with no
        // match are deleted; received items are either added or have their price updated.
        List<CarteItemInfo> carteItems = m_dlSales.getCarteItems(carte.getId());
        int found;
        for (CarteItemInfo carteItem : carteItems) {
            found = -1;
            for (CarteItemInfo item : carte.getCarteItems()) {
                int idItem = getProduct(String.valueOf(item.getId_item()));
                if (idItem == carteItem.getId_item()) {
                    found = 1;
                }
            }
            if (found == -1) {
                deleteCarteItem(carteItem.getId_carte(), carteItem.getId_item());
            }
        }
        // A received product that is not stored locally gives -1, which matches no stored item, so
        // it goes to addCarteItem, which skips it in turn.
        for (CarteItemInfo item : carte.getCarteItems()) {
            int idItem = getProduct(String.valueOf(item.getId_item()));
            found = -1;
            for (CarteItemInfo carteItem : carteItems) {
                if (idItem == carteItem.getId_item()) {
                    found = 1;
                }
            }
            if (found == -1) {
                addCarteItem(item);
            } else {
                updateCarteItem(item);
            }
        }

    }

    /**
     * Upsert of an option group keyed on its remote id; on a hit the object takes the local id
     * before updateGroupeOption.
     */
    private void persistGOption(SupplementInfo option) throws BasicException, SQLException {
        int idGOption = getGOption(String.valueOf(option.getiD()));
        if (idGOption != -1) {
            option.setiD(idGOption);
            updateGroupeOption(option);
        } else {
            addGroupeOption(option);
        }
    }

    /**
     * Upsert of a carte keyed on its remote id; on a hit the local id is written into the object
     * first, since updateCarte and its items use it.
     */
    private void persistCarte(CarteInfo carte) throws BasicException, SQLException {
        int idCarte = getCarte(String.valueOf(carte.getId()));
        if (idCarte != -1) {
            carte.setId(idCarte);
            updateCarte(carte);
        } else {
            addCarte(carte);
        }
    }

    /**
     * Upserts one category and, when it is a root, every received category whose parent id equals
     * the root's remote id. old_id is kept because the category's id is overwritten with the local
     * one both on update and inside addCategory.
     */
    private void persistCategory(CategoryInfo category) throws BasicException, SQLException {
        int old_id = category.getID();
        int idCategory = getCategory(String.valueOf(category.getID()));
        if (idCategory != -1) {
            category.setID(idCategory);
            updateCategory(category);
        } else {
            idCategory = addCategory(category);
        }

        //root categories: attach and persist their sub categories with the local id
        if (category.getParent_id() == -1) {
            // Each child's parent id is replaced by the root's local id before recursion, so
            // setParentCategory writes a local link. Only roots scan for children, so the
            // recursion goes one level deep. Example: a root received with id 3 and stored as
            // local 11 finds the children with parent id 3, sets their parent to 11 and persists
            // them.
            for (CategoryInfo sub_category : all_categories) {
                if (old_id == sub_category.getParent_id()) {
                    sub_category.setParent_id(idCategory);
                    persistCategory(sub_category);
                }
            }
        }
    }

    /**
     * Reads the categories that are not removed and carry a REF_WEB, meaning they came from an
     * earlier sync, by appending a WHERE clause to the base query of DataLogicSales.
     */
    private List<CategoryInfo> getOldCategories() throws BasicException {
        return new PreparedSentence(s
                , m_dlSales.requestCategory + "WHERE C.removed = 0 AND REF_WEB IS NOT NULL "
                , null
                , CategoryInfo.getSerializerRead()).list();
    }

    /**
     * Entry point of a sync. infos must hold, in this order: regular categories and menu
     * categories as maps, then lists of option groups, cartes and printers. Stale categories are
     * deleted and tax ids set on products first. Printers, option groups, regular categories,
     * cartes and menu categories are then persisted in that order, each step relying on rows the
     * earlier ones wrote.
     */
    public void persistGlobal(Object[] infos) throws BasicException, SQLException {
        HashMap<Integer, CategoryInfo> categories = (HashMap<Integer, CategoryInfo>) infos[0];
        HashMap<Integer, CategoryInfo> categoriesMenu = (HashMap<Integer, CategoryInfo>) infos[1];
        // all_categories must be filled before persistCategory runs, since that is where roots
        // find their children.
        all_categories.addAll(categories.values());
        all_categories.addAll(categoriesMenu.values());
        List<SupplementInfo> options = (List<SupplementInfo>) infos[2];
        List<CarteInfo> cartes = (List<CarteInfo>) infos[3];
        List<PrinterInfo> printers = (List<PrinterInfo>) infos[4];

        // Deletes stored categories missing from both maps before anything is written.
        refreshCategories(categories, categoriesMenu);
        // Sets tax ids on the received products so the inserts and updates that follow see them.
        assignTaxToProduct(categories, categoriesMenu);

        // Printers go first because product and group printer fields are resolved through
        // getPrinter.
        for (PrinterInfo printer : printers) {
            persistPrinter(printer);
        }

        // Option groups and their items go before categories so product links to groups and
        // ingredients resolve.
        for (SupplementInfo option : options) {
            persistGOption(option);
        }

        // Only roots are passed in; their children are reached through all_categories inside
        // persistCategory.
        for (CategoryInfo category : categories.values()) {
            if (category.getParent_id() == -1) {
                persistCategory(category);
            }
        }

        // Cartes come after the regular categories so carte items find their products, and before
        // the menu categories so those products can be linked to cartes.
        for (CarteInfo carte : cartes) {
            persistCarte(carte);
        }

        for (CategoryInfo categoryMenu : categoriesMenu.values()) {
            if (categoryMenu.getParent_id() == -1) {
                persistCategory(categoryMenu);
            }
        }
    }

    //delete the synchronised categories that are no longer received
    private void refreshCategories(HashMap<Integer, CategoryInfo> categories, HashMap<Integer, CategoryInfo> categoriesMenu) throws BasicException {
        // A stored category is kept when its REF_WEB equals the text of any received id in either
        // map. For example, with stored REF_WEB values "4" and "9" and received ids 4 and 12, the
        // category with "9" is deleted through DataLogicSales.
        for (CategoryInfo oldCategory : getOldCategories()) {
            int found = -1;
            for (CategoryInfo category : categories.values()) {
                if (String.valueOf(category.getID()).equals(oldCategory.getRef_web())) {
                    found = 1;
                }
            }
            for (CategoryInfo category : categoriesMenu.values()) {
                if (String.valueOf(category.getID()).equals(oldCategory.getRef_web())) {
                    found = 1;
                }
            }
            if (found == -1) {
                m_dlSales.deleteCategory(oldCategory.getID());
            }
        }
    }

    //update the ingredients of a persisted product
    private void changeIngredientOfProduct(ProductInfoExt product) throws BasicException {
        // Same two-pass diff as for option groups, here on ITEM_INGREDIENTS: stored links whose
        // option matches no received ingredient are deleted, and missing ones are added. The link
        // has no other column, so matched links stay as they are.
        List<ItemIngredientInfo> itemsIngredients = m_dlSales.getItemsIngredients(product.getID());
        int found;
        for (ItemIngredientInfo itemIngredient : itemsIngredients) {
            found = -1;
            for (SupplementItemInfo ingredient : product.getIngredients()) {
                if (getOption(String.valueOf(ingredient.getiD())) == itemIngredient.getId_supplement_item()) {
                    found = 1;
                }
            }

            if (found == -1) {
                deleteIngredientOfProduct(itemIngredient.getId_supplement_item(), product.getID());
            }
        }

        for (SupplementItemInfo ingredient : product.getIngredients()) {
            found = -1;
            for (ItemIngredientInfo itemIngredient : itemsIngredients) {
                if (getOption(String.valueOf(ingredient.getiD())) == itemIngredient.getId_supplement_item()) {
                    found = 1;
                }
            }
            if (found == -1) {
                addIngredientProduct(ingredient, product.getID());
            }
        }
    }

    /**
     * Removes one ingredient link by local option and product ids.
     */
    private void deleteIngredientOfProduct(int id_supplement_item, int idProduct) throws BasicException {
        new PreparedSentence(s
                , "DELETE FROM ITEM_INGREDIENTS WHERE id_supplement_item = ? AND id_item = ?  "
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, id_supplement_item);
                setInt(2, idProduct);
            }
        });
    }

    /**
     * Printer 1 is handled apart: it is updated in place with id 1 and never looked up or inserted
     * by REF_WEB. Other printers are upserted on their remote id.
     */
    private void persistPrinter(PrinterInfo printer) throws BasicException {
        if (printer.getId() != 1) {
            int idPrinter = getPrinter(String.valueOf(printer.getId()));
            if (idPrinter != -1) {
                printer.setId(idPrinter);
                updatePrinter(printer);
            } else {
                addPrinter(printer);
            }
        } else {
            updatePrinter(printer);
        }
    }

    /**
     * Overwrites every printer column by ID, which is local after persistPrinter's lookup, or 1 as
     * received.
     */
    private void updatePrinter(PrinterInfo printer) throws BasicException {
        new PreparedSentence(s
                , "UPDATE PRINTER "
                + "SET NAME = ?, TYPE = ?, IP = ?, WITH_TICKET = ?, NUMBER_TICKET = ?, typePrinter = ? WHERE ID = ?"
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, printer.getName());
                setString(2, printer.getType());
                setString(3, printer.getIp());
                setInt(4, printer.getWith());
                setInt(5, printer.getNumber());
                setString(6, printer.getTypePrinter());
                setInt(7, printer.getId());
            }
        });
    }

    /**
     * Inserts a printer with its remote id as REF_WEB so getPrinter can resolve it for products
     * and groups later in the same sync.
     */
    private void addPrinter(PrinterInfo printer) throws BasicException {
        new PreparedSentence(s
                , "INSERT INTO PRINTER(NAME, TYPE, IP, WITH_TICKET, NUMBER_TICKET, typePrinter, REF_WEB) VALUES(?,?,?,?,?,?,?)"
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, printer.getName());
                setString(2, printer.getType());
                setString(3, printer.getIp());
                setInt(4, printer.getWith());
                setInt(5, printer.getNumber());
                setString(6, printer.getTypePrinter());
                setString(7, String.valueOf(printer.getId()));

            }
        });
    }

    /**
     * Upserts each received size by its remote id; sizes stored but not received stay as they are,
     * and a null or empty list changes nothing.
     */
    private void changeSizeOfProduct(ProductInfoExt product) throws BasicException {
        if ((product.getListSizes() != null) && (product.getListSizes().size() > 0)) {
            for (ProductSizeInfo productSize : product.getListSizes()) {
                int idProductSize = getProductSize(String.valueOf(productSize.getID()));
                if (idProductSize != -1) {
                    productSize.setID(idProductSize);
                    updateProduct_Size(productSize);
                } else {
                    productSize.setIdProduct(product.getID());
                    addProduct_Size(productSize);
                }
            }
        }
    }

    /**
     * Writes the local printer id onto the product; when the remote printer is unknown locally,
     * the column is left unchanged.
     */
    private void addPrinterProduct(ProductInfoExt product) throws BasicException {
        int idPrinter = getPrinter(String.valueOf(product.getPrinterID()));
        if (idPrinter != -1) {
            new PreparedSentence(s
                    , "UPDATE PRODUCTS SET printer = ? WHERE ID = ? "
                    , SerializerWriteParams.INSTANCE
            ).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, idPrinter);
                    setInt(2, product.getID());
                }
            });
        }
    }

    /**
     * Same translation for the label printer column.
     */
    private void addPrinterLabel(ProductInfoExt product) throws BasicException {
        int idPrinter = getPrinter(String.valueOf(product.getPrinterLabel()));
        if (idPrinter != -1) {
            new PreparedSentence(s
                    , "UPDATE PRODUCTS SET printerLabel = ? WHERE ID = ? "
                    , SerializerWriteParams.INSTANCE
            ).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, idPrinter);
                    setInt(2, product.getID());
                }
            });
        }
    }

    /**
     * Same translation for the kitchen display column, which also refers to a PRINTER row.
     */
    private void addDisplayKitchen(ProductInfoExt product) throws BasicException {
        int idPrinter = getPrinter(String.valueOf(product.getDisplayKitchen()));
        if (idPrinter != -1) {
            new PreparedSentence(s
                    , "UPDATE PRODUCTS SET display_kitchen = ? WHERE ID = ? "
                    , SerializerWriteParams.INSTANCE
            ).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, idPrinter);
                    setInt(2, product.getID());
                }
            });
        }
    }

    /**
     * Covers both maps so regular and menu products get the same tax assignment.
     */
    private void assignTaxToProduct(HashMap<Integer, CategoryInfo> categories, HashMap<Integer, CategoryInfo> categoriesMenu) throws BasicException {
        assignTax(categories);
        assignTax(categoriesMenu);
    }

    /**
     * For each product, each of its three rates (standard, emp and lv) is looked up with
     * getTaxByRate. A rate with no tax falls back to rate_tax, and if that finds none either, the
     * product's tax id is left as it was. Example: a rate of 0.1 with no matching tax takes the
     * tax found for rate_tax.
     */
    private void assignTax(HashMap<Integer, CategoryInfo> categories) throws BasicException {
        for (CategoryInfo category : categories.values()) {
            for (ProductInfoExt product : category.getProducts()) {

                TaxInfo tax = m_dlSales.getTaxByRate(product.getRate_tax());
                if (tax == null) {
                    tax = m_dlSales.getTaxByRate(rate_tax);
                }
                if (tax != null) {
                    product.setTaxCategoryID(tax.getId());
                }

                TaxInfo tax_emp = m_dlSales.getTaxByRate(product.getRate_tax_emp());
                if (tax_emp == null) {
                    tax_emp = m_dlSales.getTaxByRate(rate_tax);
                }
                if (tax_emp != null) {
                    product.setTaxemp(tax_emp.getId());
                }

                TaxInfo tax_lv = m_dlSales.getTaxByRate(product.getRate_tax_lv());
                if (tax_lv == null) {
                    tax_lv = m_dlSales.getTaxByRate(rate_tax);
                }
                if (tax_lv != null) {
                    product.setTaxlv(tax_lv.getId());
                }
            }
        }
    }

    /**
     * Inserts one option with its prices and the group's local id, then links its screens to the
     * generated id. REF_WEB is read from the object, so callers set it to the remote id first, as
     * addGroupeOption and persistOption do.
     */
    public final void addOption(SupplementItemInfo option) throws BasicException, SQLException {

        String SQL = "INSERT INTO SUPPLEMENT_ITEM (name, price, price_junior, price_senior, price_mega, id_supplement, order_item, many_size,"
                + " path, price_size1, price_size2, price_size3, REF_WEB, removed, HIDDEN_BORNE, color, ALIAS_KITCHEN, SEND_COLOR, FLAME_ENABLED, NUMBER_FLAME) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);

        pstmt.setString(1, option.getName());
        pstmt.setDouble(2, option.getPrice());
        pstmt.setDouble(3, option.getPrice_junior());
        pstmt.setDouble(4, option.getPrice_senior());
        pstmt.setDouble(5, option.getPrice_mega());

        pstmt.setInt(6, option.getId_supplement());
        pstmt.setInt(7, option.getOrderItem());
        pstmt.setBoolean(8, option.isMany_size());
        pstmt.setString(9, option.getPath());

        pstmt.setDouble(10, option.getPrice_size1());
        pstmt.setDouble(11, option.getPrice_size2());
        pstmt.setDouble(12, option.getPrice_size3());
        pstmt.setString(13, option.getRef_web());
        pstmt.setBoolean(14, option.isRemoved());
        pstmt.setBoolean(15, option.isHidden_borne());
        pstmt.setString(16, option.getColor());
        pstmt.setString(17, option.getAlias_kitchen());
        pstmt.setBoolean(18, option.isSend_color());
        pstmt.setBoolean(19, option.isFlame_enabled());
        pstmt.setInt(20, option.getNumber_flame());

        pstmt.executeUpdate();

        ResultSet rs = pstmt.getGeneratedKeys();
        // Stays -1 if no key is returned, and the screens are then written with -1 as their
        // supplement id.
        int idOption = -1;
        if (rs.next()) {
            idOption = rs.getInt(1);
        }
        rs.close();
        pstmt.close();

        // Only a non-empty screen list produces rows.
        if (option.getScreen() != null && option.getScreen().size() > 0) {
            for (ScreenSupplementItem screenOption : option.getScreen()) {
                screenOption.setId_supplement(idOption);
                addScreenIngredient(screenOption);
            }
        }

    }

    /**
     * Inserts a product screen link; REF_WEB keeps the screen's remote id so changeScreenProduct
     * can match it later.
     */
    private void addScreenProduct(ScreenProduct screen) throws BasicException {
        new PreparedSentence(s
                , "INSERT INTO SCREENS_PRODUCT(ID_PRODUCT, ID_SCREEN, NAME_SCREEN, REF_WEB) "
                + "VALUES(?,?,?,?)"
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, screen.getId_product());
                setInt(2, screen.getId_screen());
                setString(3, screen.getName_screen());
                setString(4, String.valueOf(screen.getId()));
            }
        });
    }

    /**
     * Same for an option's screen link, with the local option id in ID_SUPPLEMENT.
     */
    private void addScreenIngredient(ScreenSupplementItem screen) throws BasicException {
        new PreparedSentence(s
                , "INSERT INTO SCREENS_SUPPLEMENT(ID_SUPPLEMENT, ID_SCREEN, NAME_SCREEN, REF_WEB) "
                + "VALUES(?,?,?,?)"
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, screen.getId_supplement());
                setInt(2, screen.getId_screen());
                setString(3, screen.getName_screen());
                setString(4, String.valueOf(screen.getId()));
            }
        });
    }

    /**
     * Same for an option group's screen link, with the local group id in ID_GROUP_SUPPLEMENT.
     */
    private void addScreenGroupeSupplement(ScreenSupplementInfo screen) throws BasicException {
        new PreparedSentence(s
                , "INSERT INTO SCREENS_GROUP_SUPPLEMENT(ID_GROUP_SUPPLEMENT, ID_SCREEN, NAME_SCREEN, REF_WEB) "
                + "VALUES(?,?,?,?)"
                , SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, screen.getId_supplement());
                setInt(2, screen.getId_screen());
                setString(3, screen.getName_screen());
                setString(4, String.valueOf(screen.getId()));
            }
        });
    }

    /**
     * Diffs the product's stored screen links against the received ones, translating each received
     * remote id through getScreenProduct and comparing it with the stored ids. Unmatched stored
     * links are deleted by product and screen id; unmatched received ones are inserted under the
     * local product id. Matching links are not rewritten.
     */
    private void changeScreenProduct(ProductInfoExt product) throws BasicException {
        List<ScreenProduct> screensProduct = dlProduct.getScreenByProduct(product.getID());
        int found;
        for (ScreenProduct oldScreen : screensProduct) {
            found = -1;
            for (ScreenProduct screen : product.getScreens()) {
                if (getScreenProduct(String.valueOf(screen.getId())) == oldScreen.getId()) {
                    found = 1;
                }
            }
            if (found == -1) {
                dlProduct.deleteScreenProduct(oldScreen.getId_product(), oldScreen.getId_screen());
            }
        }
        for (ScreenProduct screen : product.getScreens()) {
            found = -1;
            for (ScreenProduct oldScreen : screensProduct) {
                if (getScreenProduct(String.valueOf(screen.getId())) == oldScreen.getId()) {
                    found = 1;
                }
            }
            if (found == -1) {
                screen.setId_product(product.getID());
                addScreenProduct(screen);
            }
        }
    }

    /**
     * Same diff for an option's screens; stored links are read by the local option id, so
     * updateOption must already carry it, and getScreen must not be null.
     */
    private void changeScreenSupplement(SupplementItemInfo supplement) throws BasicException {
        List<ScreenSupplementItem> screensSupplement = dlProduct.getScreenByIngredient(supplement.getiD());
        int found;
        for (ScreenSupplementItem oldScreen : screensSupplement) {
            found = -1;
            for (ScreenSupplementItem screen : supplement.getScreen()) {
                if (getScreenSupplementItem(String.valueOf(screen.getId())) == oldScreen.getId()) {
                    found = 1;
                }
            }
            if (found == -1) {
                dlProduct.deleteIngredientScreen(oldScreen);
            }
        }
        for (ScreenSupplementItem screen : supplement.getScreen()) {
            found = -1;
            for (ScreenSupplementItem oldScreen : screensSupplement) {
                if (getScreenSupplementItem(String.valueOf(screen.getId())) == oldScreen.getId()) {
                    found = 1;
                }
            }
            if (found == -1) {
                screen.setId_supplement(supplement.getiD());
                addScreenIngredient(screen);
            }
        }
    }

    /**
     * Same diff for an option group's screens, keyed on the local group id set by persistGOption.
     */
    private void changeScreenGSupplement(SupplementInfo supplement) throws BasicException {
        List<ScreenSupplementInfo> screensSupplement = dlProduct.getScreenByGoption(supplement.getiD());
        int found;
        for (ScreenSupplementInfo oldScreen : screensSupplement) {
            found = -1;
            for (ScreenSupplementInfo screen : supplement.getScreens()) {
                if (getScreenSupplement(String.valueOf(screen.getId())) == oldScreen.getId()) {
                    found = 1;
                }
            }
            if (found == -1) {
                dlProduct.deleteSupplementScreen(oldScreen);
            }
        }
        for (ScreenSupplementInfo screen : supplement.getScreens()) {
            found = -1;
            for (ScreenSupplementInfo oldScreen : screensSupplement) {
                if (getScreenSupplement(String.valueOf(screen.getId())) == oldScreen.getId()) {
                    found = 1;
                }
            }
            if (found == -1) {
                screen.setId_supplement(supplement.getiD());
                addScreenGroupeSupplement(screen);
            }
        }
    }

    /**
     * Local id of a product screen link for a remote id, or -1 when absent, so an unmatched
     * received screen never equals a stored id.
     */
    public final int getScreenProduct(String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s
                , "SELECT ID FROM SCREENS_PRODUCT WHERE REF_WEB = ? "
                , SerializerWriteString.INSTANCE
                , new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ? (int) iD[0] : -1;
    }

    /**
     * Same lookup for option screen links.
     */
    public final int getScreenSupplementItem(String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s
                , "SELECT ID FROM SCREENS_SUPPLEMENT WHERE REF_WEB = ? "
                , SerializerWriteString.INSTANCE
                , new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ? (int) iD[0] : -1;
    }

    /**
     * Same lookup for option group screen links.
     */
    public final int getScreenSupplement(String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s
                , "SELECT ID FROM SCREENS_GROUP_SUPPLEMENT WHERE REF_WEB = ? "
                , SerializerWriteString.INSTANCE
                , new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ? (int) iD[0] : -1;
    }

}
