/*
 * Reads and writes the till's database through the Session given to init, which every method uses,
 * so init must run first. Most queries build a PreparedSentence with a write serializer for the
 * parameters and a lambda or getSerializerRead() to map each row; list returns the rows and find a
 * single result. The product insert and update use JDBC statements directly and share writeProduct
 * for their first nine parameters. saveTicket links the sales tables: it numbers the order when
 * needed, then writes the receipt, its lines and its payments in that order.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.BorneInfo;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemIngredientInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Catalogue and sales data of the main database.
 */
public class DataLogicSales extends BeanFactoryDataSingle {

    /**
     * Assigned by init and shared by every query, so it must be set before any other method is
     * called.
     */
    protected Session s;

    /**
     * Columns read by CategoryInfo.getSerializerRead(); callers append their WHERE.
     */
    public String requestCategory = "SELECT C.ID, C.NAME, C.path, C.color, C.order_category, C.removed, C.hidden, "
            + "C.APPLY_DISCOUNT, C.HIDDEN_BORNE, C.MOMENT_CATEGORY, C.PARENT_ID, C.REF_WEB FROM CATEGORIES C ";

    /**
     * Columns in the order ProductInfoExt.getSerializerRead() reads them. It ends with a space
     * because queries append their own WHERE and ORDER BY.
     */
    private static final String PRODUCT_COLUMNS = "SELECT ID, REF_WEB, NAME, PRICESELL, color, printer, printerLabel, "
            + "display_kitchen, CATEGORY, order_item, TAXCAT, TAXEMP, TAXLV, different_price, many_size, send_color, "
            + "hidden, removed, APPLY_DISCOUNT FROM PRODUCTS ";

    @Override
    public void init(Session s) {
        this.s = s;
    }

    /**
     * Only PARENT_ID changes, taken from the category object; the other columns keep their stored
     * values.
     */
    public void setParentCategory(CategoryInfo category) throws BasicException {
        new PreparedSentence(s, "UPDATE CATEGORIES SET PARENT_ID = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, category.getParent_id());
                        setInt(2, category.getID());
                    }
                });
    }

    /**
     * Inserts the core columns of a product; returns its new ID.
     */
    public int addItemProduct(ProductInfoExt product) throws BasicException, SQLException {
        // RETURN_GENERATED_KEYS lets the auto-assigned ID be read back after the insert.
        try (PreparedStatement pstmt = s.getConnection().prepareStatement(
                "INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT, TAXEMP, TAXLV, different_price, many_size, "
                + "send_color, order_item) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
            writeProduct(pstmt, product);
            // order_item is set only on insert. updateItemProduct uses slot 10 for the ID and
            // leaves the position as it is.
            pstmt.setInt(10, product.getOrder_item());
            pstmt.executeUpdate();
            ResultSet rs = pstmt.getGeneratedKeys();
            // -1 when the driver returns no key, so callers must check the value before using it
            // as an ID.
            return rs.next() ? rs.getInt(1) : -1;
        }
    }

    public void updateItemProduct(ProductInfoExt product) throws BasicException {
        try (PreparedStatement pstmt = s.getConnection().prepareStatement(
                "UPDATE PRODUCTS SET NAME = ?, PRICESELL = ?, CATEGORY = ?, TAXCAT = ?, TAXEMP = ?, TAXLV = ?, "
                + "different_price = ?, many_size = ?, send_color = ? WHERE ID = ?")) {
            writeProduct(pstmt, product);
            pstmt.setInt(10, product.getID());
            pstmt.executeUpdate();
        } catch (SQLException ex) {
            // SQL errors are wrapped so callers get a BasicException; addItemProduct instead lets
            // SQLException pass through.
            throw new BasicException(ex);
        }
    }

    /**
     * Fills parameters 1 to 9, which the insert and the update share in the same order; each
     * caller sets parameter 10 itself.
     */
    private static void writeProduct(PreparedStatement pstmt, ProductInfoExt product) throws SQLException {
        pstmt.setString(1, product.getName());
        pstmt.setDouble(2, product.getPriceSell());
        pstmt.setInt(3, product.getCategoryid());
        // Tax IDs of zero or below are written as SQL NULL. For example, getTaxemp() returning 0
        // stores NULL in TAXEMP rather than 0.
        pstmt.setObject(4, product.getTaxCategoryID() > 0 ? product.getTaxCategoryID() : null, Types.INTEGER);
        pstmt.setObject(5, product.getTaxemp() > 0 ? product.getTaxemp() : null, Types.INTEGER);
        pstmt.setObject(6, product.getTaxlv() > 0 ? product.getTaxlv() : null, Types.INTEGER);
        pstmt.setBoolean(7, product.isDifferent_price());
        pstmt.setBoolean(8, product.isMany_size());
        pstmt.setBoolean(9, product.isSend_color());
    }

    /**
     * Removes a category that the web catalogue no longer sends.
     */
    public void deleteCategory(int idCategory) throws BasicException {
        new PreparedSentence(s, "DELETE FROM CATEGORIES WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(idCategory);
    }

    /**
     * Each row pairs a supplement with its free_able flag for this product.
     */
    public List<SupplementProduct> getSupplementsByProduct(int idProduct) throws BasicException {
        return new PreparedSentence(s, "SELECT id_supplement, free_able FROM ITEM_SUPPLEMENTS WHERE id_item = ?",
                SerializerWriteInteger.INSTANCE,
                dr -> new SupplementProduct(dr.getInt(1), dr.getBoolean(2))).list(idProduct);
    }

    public List<CarteOrderInfo> getCartesByItem(int idProduct) throws BasicException {
        return new PreparedSentence(s, "SELECT id_carte, number_carte FROM CARTE_MENU WHERE id_item = ?",
                SerializerWriteInteger.INSTANCE,
                dr -> new CarteOrderInfo(dr.getInt(1), dr.getInt(2))).list(idProduct);
    }

    public List<CarteItemInfo> getCarteItems(int idCarte) throws BasicException {
        return new PreparedSentence(s, "SELECT id_carte, id_item, price FROM CARTE_ITEM WHERE id_carte = ?",
                SerializerWriteInteger.INSTANCE,
                dr -> new CarteItemInfo(dr.getInt(1), dr.getInt(2), dr.getDouble(3))).list(idCarte);
    }

    public List<ItemIngredientInfo> getItemsIngredients(int idProduct) throws BasicException {
        return new PreparedSentence(s, "SELECT id_supplement_item FROM ITEM_INGREDIENTS WHERE id_item = ?",
                SerializerWriteInteger.INSTANCE,
                dr -> new ItemIngredientInfo(dr.getInt(1))).list(idProduct);
    }

    /**
     * The tax of that rate, null if there is none.
     */
    public TaxInfo getTaxByRate(double rate) throws BasicException {
        // Matches within 0.00001 instead of using equality, because stored doubles may not compare
        // exactly. A rate of 20.0 finds a row holding 20.000001 but not one holding 20.0001.
        return (TaxInfo) new PreparedSentence(s, "SELECT ID, NAME, RATE FROM TAXES WHERE ABS(RATE - ?) < 0.00001",
                SerializerWriteParams.INSTANCE,
                dr -> new TaxInfo(dr.getInt(1), dr.getString(2), dr.getDouble(3))).find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setDouble(1, rate);
                    }
                });
    }

    public ProductInfoExt getProductInfoById(int id) throws BasicException {
        return (ProductInfoExt) new PreparedSentence(s, PRODUCT_COLUMNS + "WHERE ID = ?",
                SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).find(id);
    }

    /**
     * The ingredients of a product.
     */
    public List<SupplementItemInfo> getIngredientsByProducts(int idProduct) throws BasicException {
        // The join keeps only supplement items linked to this product. They are ordered by
        // position, with id breaking ties.
        return new PreparedSentence(s, "SELECT S.id, S.id_supplement, S.REF_WEB, S.name, S.price, S.ALIAS_KITCHEN, "
                + "S.color, S.SEND_COLOR FROM SUPPLEMENT_ITEM S JOIN ITEM_INGREDIENTS I ON I.id_supplement_item = S.id "
                + "WHERE I.id_item = ? ORDER BY S.order_item, S.id",
                SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()).list(idProduct);
    }

    public PrinterInfo getPrinterByID(int id) throws BasicException {
        return (PrinterInfo) new PreparedSentence(s, "SELECT ID, NAME, TYPE, IP, WITH_TICKET, NUMBER_TICKET, typePrinter "
                + "FROM PRINTER WHERE ID = ?", SerializerWriteInteger.INSTANCE,
                dr -> new PrinterInfo(dr.getInt(1), dr.getString(2), dr.getString(3), dr.getString(4), dr.getInt(5),
                        dr.getInt(6), dr.getString(7))).find(id);
    }

    /**
     * The company identity, null when none is stored.
     */
    public MarqueNFC getMarqueNFC() throws BasicException {
        // The identity is a single row with ID 1, the same ID addMarqueNFC inserts, so both
        // methods work on that one row.
        return (MarqueNFC) new PreparedSentence(s, "SELECT COMPANY, ADRESSE1, ZIPCODE, CITY, COUNTRY, SIRET, CODE_NAF, "
                + "INTRA_TVA FROM MARQUE_NF WHERE ID = 1", null,
                dr -> new MarqueNFC(dr.getString(1), dr.getString(2), dr.getString(3), dr.getString(4), dr.getString(5),
                        dr.getString(6), dr.getString(7), dr.getString(8))).find(null);
    }

    public void addMarqueNFC(MarqueNFC marque) throws BasicException {
        new PreparedSentence(s, "INSERT INTO MARQUE_NF (ID, COMPANY, ADRESSE1, ZIPCODE, CITY, COUNTRY, SIRET, CODE_NAF, "
                + "INTRA_TVA) VALUES (1, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, marque.getCompany());
                        setString(2, marque.getAdresse1());
                        setString(3, marque.getZipCode());
                        setString(4, marque.getCity());
                        setString(5, marque.getCountry());
                        setString(6, marque.getSiret());
                        setString(7, marque.getCodeNAF());
                        setString(8, marque.getIntraTVA());
                    }
                });
    }

    /**
     * The open till of this machine, null when it is closed.
     */
    public CaisseInfo getCaisse(String machineToken) throws BasicException {
        // Only rows without a close date count as open. If there are several, the newest DATE_OPEN
        // comes first.
        return (CaisseInfo) new PreparedSentence(s, "SELECT DATE_OPEN, FOND_CAISSE FROM CAISSE WHERE TOKEN = ? "
                + "AND DATE_CLOSE IS NULL ORDER BY DATE_OPEN DESC", SerializerWriteString.INSTANCE,
                dr -> new CaisseInfo(dr.getTimestamp(1), dr.getDouble(2))).find(machineToken);
    }

    /**
     * Opens the till of this machine with its cash float.
     */
    public void openCaisse(String machineToken, double fondCaisse, String userId) throws BasicException {
        // DATE_OPEN comes from the database clock through NOW(). DATE_CLOSE stays empty, which is
        // what getCaisse and closeCaisse look for.
        new PreparedSentence(s, "INSERT INTO CAISSE (TOKEN, DATE_OPEN, FOND_CAISSE, USER_ID) VALUES (?, NOW(), ?, ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, machineToken);
                        setDouble(2, fondCaisse);
                        setString(3, userId);
                    }
                });
    }

    /**
     * Advertising and kiosk home photos use the same three helpers, which differ only in the table
     * name.
     */
    public List<PhotoDispaly> getPubPhoto() throws BasicException {
        return getPhotos("PHOTOS_PUB");
    }

    public void addPubPhoto(PhotoDispaly photo) throws BasicException {
        addPhoto("PHOTOS_PUB", photo);
    }

    public void deletePubPhoto(int id) throws BasicException {
        deletePhoto("PHOTOS_PUB", id);
    }

    public List<PhotoDispaly> getHomeBornePhoto() throws BasicException {
        return getPhotos("PHOTOS_BORNE");
    }

    public void addHomeBornePhoto(PhotoDispaly photo) throws BasicException {
        addPhoto("PHOTOS_BORNE", photo);
    }

    public void deleteHomeBornePhoto(int id) throws BasicException {
        deletePhoto("PHOTOS_BORNE", id);
    }

    private List<PhotoDispaly> getPhotos(String table) throws BasicException {
        // The table name is joined into the SQL text and is not a bound parameter. These helpers
        // get only the fixed names passed above. Rows are ordered by ID.
        return new PreparedSentence(s, "SELECT ID, PATH FROM " + table + " ORDER BY ID", null,
                dr -> new PhotoDispaly(dr.getInt(1), dr.getString(2))).list();
    }

    private void addPhoto(String table, PhotoDispaly photo) throws BasicException {
        // Only PATH is written; ID is not given here.
        new PreparedSentence(s, "INSERT INTO " + table + " (PATH) VALUES (?)", SerializerWriteString.INSTANCE)
                .exec(photo.getPath());
    }

    private void deletePhoto(String table, int id) throws BasicException {
        new PreparedSentence(s, "DELETE FROM " + table + " WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(id);
    }

    public List<TaxInfo> getTaxes() throws BasicException {
        // Ordered by rate, lowest first.
        return new PreparedSentence(s, "SELECT ID, NAME, RATE FROM TAXES ORDER BY RATE", null,
                dr -> new TaxInfo(dr.getInt(1), dr.getString(2), dr.getDouble(3))).list();
    }

    /**
     * The categories shown on the till, in their order.
     */
    public List<CategoryInfo> getCategories() throws BasicException {
        // Removed categories are left out, but hidden ones are still returned with their flags.
        // Equal order_category values are sorted by name.
        return new PreparedSentence(s, requestCategory + "WHERE C.removed = 0 ORDER BY C.order_category, C.NAME",
                null, CategoryInfo.getSerializerRead()).list();
    }

    public List<ProductInfoExt> getProductsByCategory(int idCategory) throws BasicException {
        // Removed products are left out; products at the same order_item are sorted by name.
        return new PreparedSentence(s, PRODUCT_COLUMNS + "WHERE CATEGORY = ? AND removed = 0 ORDER BY order_item, NAME",
                SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(idCategory);
    }

    /**
     * Stores the name, colour and position edited on the till.
     */
    public void updateCategory(CategoryInfo category) throws BasicException {
        // Only these three columns change. Parent, flags and web reference keep their stored
        // values.
        new PreparedSentence(s, "UPDATE CATEGORIES SET NAME = ?, color = ?, order_category = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, category.getName());
                        setString(2, category.getColor());
                        setInt(3, category.getOrdercategory());
                        setInt(4, category.getID());
                    }
                });
    }

    /**
     * Stores the name, colour, position and price edited on the till.
     */
    public void updateProduct(ProductInfoExt product) throws BasicException {
        // Only the fields edited on the till are written; category and tax columns keep their
        // stored values.
        new PreparedSentence(s, "UPDATE PRODUCTS SET NAME = ?, color = ?, order_item = ?, PRICESELL = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, product.getName());
                        setString(2, product.getColor());
                        setInt(3, product.getOrder_item());
                        setDouble(4, product.getPriceSell());
                        setInt(5, product.getID());
                    }
                });
    }

    /**
     * Turnover: the payments received since that date.
     */
    public double getCA(Date since) throws BasicException {
        // IFNULL turns the SUM over no rows into 0, so the cast to Double always has a value. The
        // start date is included.
        return (Double) new PreparedSentence(s, "SELECT IFNULL(SUM(TOTAL), 0) FROM PAYMENTS WHERE DATENEW >= ?",
                SerializerWriteParams.INSTANCE, dr -> dr.getDouble(1)).find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, since);
                    }
                });
    }

    /**
     * The courses paid from the cash of this machine's open till, entered since it was opened.
     */
    public double getTotalCourses() throws BasicException {
        // The join to the open CAISSE row of AppLocal.token keeps only the courses created since
        // that till opened. Each course adds PRICE times UNIT; for example, 3 units at 2.50 add
        // 7.50. With no open till the join is empty and the result is 0.
        return (Double) new PreparedSentence(s, "SELECT IFNULL(SUM(C.PRICE * C.UNIT), 0) FROM COURSES C JOIN CAISSE T "
                + "ON T.TOKEN = ? AND T.DATE_CLOSE IS NULL AND C.CREATED >= T.DATE_OPEN",
                SerializerWriteString.INSTANCE, dr -> dr.getDouble(1)).find(AppLocal.token);
    }

    /**
     * Totals per payment type between two dates.
     */
    public List<PaymentLine> loadPayment(Date from, Date to) throws BasicException {
        // BETWEEN includes both dates. The result has one line per payment name, sorted by that
        // name.
        return new PreparedSentence(s, "SELECT PAYMENT, SUM(TOTAL) FROM PAYMENTS WHERE DATENEW BETWEEN ? AND ? "
                + "GROUP BY PAYMENT ORDER BY PAYMENT", SerializerWriteParams.INSTANCE,
                dr -> new PaymentLine(dr.getString(1), dr.getDouble(2))).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, from);
                        setTimestamp(2, to);
                    }
                });
    }

    /**
     * Closes the till of this machine, keeping the cash taken out of its drawer.
     */
    public void closeCaisse(String machineToken, double retrait) throws BasicException {
        // Only the open row of this token is closed; if the token has no open till, no row
        // changes.
        new PreparedSentence(s, "UPDATE CAISSE SET DATE_CLOSE = NOW(), RETRAIT = ? WHERE TOKEN = ? AND DATE_CLOSE IS NULL",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setDouble(1, retrait);
                        setString(2, machineToken);
                    }
                });
    }

    public List<BorneInfo> getBornes() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, NAME, BLOCKED FROM BORNES ORDER BY NAME", null,
                dr -> new BorneInfo(dr.getInt(1), dr.getString(2), dr.getBoolean(3))).list();
    }

    public void setBorneBlocked(BorneInfo borne) throws BasicException {
        // Writes the blocked flag held by the object, which can block or unblock the kiosk.
        new PreparedSentence(s, "UPDATE BORNES SET BLOCKED = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setBoolean(1, borne.isBlocked());
                        setInt(2, borne.getId());
                    }
                });
    }

    /**
     * Stores a paid ticket with its lines and payments; it gets the next order number.
     */
    public void saveTicket(TicketInfo ticket) throws BasicException {
        // Zero means the ticket has no number yet. The next number is the highest NUMERO in
        // RECEIPTS plus one: 41 gives 42, and an empty table gives 1. A ticket that already has a
        // number keeps it.
        if (ticket.getNumero_order() == 0) {
            ticket.setNumero_order((Integer) new PreparedSentence(s, "SELECT IFNULL(MAX(NUMERO), 0) + 1 FROM RECEIPTS",
                    null, dr -> dr.getInt(1)).find(null));
        }
        new PreparedSentence(s, "INSERT INTO RECEIPTS (ID, DATENEW, TYPE, NUMERO, TOTAL, TOKEN, USER_ID) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, ticket.getId());
                        setTimestamp(2, ticket.getDate());
                        setString(3, ticket.getType());
                        setInt(4, ticket.getNumero_order());
                        setDouble(5, ticket.getTotal());
                        setString(6, AppLocal.token);
                        // USER_ID is stored as null when no user is set in AppLocal.
                        setString(7, AppLocal.user == null ? null : AppLocal.user.getId());
                    }
                });
        // Lines and payments are written after the receipt and point to it through the ticket ID.
        List<TicketLineInfo> lines = ticket.getLines();
        for (int i = 0; i < lines.size(); i++) {
            TicketLineInfo line = lines.get(i);
            // A copy of the index, because the anonymous class can capture only effectively final
            // locals. Lines are numbered from 0 in list order.
            int number = i;
            new PreparedSentence(s, "INSERT INTO TICKETLINES (TICKET, LINE, PRODUCT, NAME, UNITS, PRICE, TOTAL) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, ticket.getId());
                            setInt(2, number);
                            setInt(3, line.getProductID() == -1 ? null : line.getProductID());
                            setString(4, line.getNameProduct());
                            setDouble(5, line.getMultiply());
                            setDouble(6, line.getPrice());
                            setDouble(7, line.getValue());
                        }
                    });
        }
        for (PaymentInfo payment : ticket.getPayments()) {
            new PreparedSentence(s, "INSERT INTO PAYMENTS (ID, RECEIPT, PAYMENT, TOTAL, TENDERED, ORIGIN, DATENEW) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            // Each payment row gets a new random UUID and is dated when it is
                            // saved, not at the ticket's date. ORIGIN records the ticket's till.
                            setString(1, UUID.randomUUID().toString());
                            setString(2, ticket.getId());
                            setString(3, payment.getName());
                            setDouble(4, payment.getTotal());
                            setDouble(5, payment.getPaid());
                            setString(6, ticket.getCaisse());
                            setTimestamp(7, new Date());
                        }
                    });
        }
    }
}
