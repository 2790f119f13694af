/*
 * Tests that DataLogicSynchronisation.persistGlobal stores a web catalogue in the local tables,
 * and that a second delivery with changes updates those rows rather than duplicating them. The web
 * catalogue covers categories, products, sizes, supplement groups, ingredients, cartes, screens
 * and printers, and every local row keeps its web id in REF_WEB. catalogue builds the delivery in
 * two variants, receive feeds one variant through a fresh DataLogicSynchronisation on the shared
 * session, and id and count read the results back with plain SQL. Web ids become local ids, so the
 * assertions first look up a row's local ID by REF_WEB and then compare foreign keys against it.
 */
package com.telvozo.dao;

import static com.telvozo.TestDatabase.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.TestDatabase;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ScreenProduct;
import com.telvozo.pos.ticket.ScreenSupplementInfo;
import com.telvozo.pos.ticket.ScreenSupplementItem;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;

import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A restaurant receives its web catalogue, then receives it again with changes.
 */
class DataLogicSynchronisationTest {

    /**
     * Shared by receive and the query helpers, so both deliveries and every check see the same
     * database.
     */
    private Session session;

    @BeforeEach
    void emptyCatalogue() throws Exception {
        // Opens the session over each table the catalogue writes to; the PRINTER entry carries its
        // own condition, so only printer rows other than ID 1 are covered.
        session = TestDatabase.newSession("CATEGORIES", "PRODUCTS", "PRODUCTS_SIZE", "SUPPLEMENT", "SUPPLEMENT_ITEM",
                "CARTE", "ITEM_SUPPLEMENTS", "ITEM_INGREDIENTS", "CARTE_MENU", "CARTE_ITEM", "SCREENS_PRODUCT",
                "SCREENS_SUPPLEMENT", "SCREENS_GROUP_SUPPLEMENT", "PRINTER WHERE ID <> 1");
    }

    /**
     * The web catalogue; "changed" renames the cheeseburger, adds a sauce, drops its
     * salad, raises the price of the fries in the menu and no longer sends the drinks.
     */
    private static Object[] catalogue(boolean changed) {
        // The last argument, 7, is the web id of the "Cuisine" printer; the first test expects
        // SUPPLEMENT.printer to hold that printer's local id.
        SupplementInfo sauces = new SupplementInfo(30, "Sauces", true, 0, 2, false, 1, null, 7);
        sauces.getItems().add(new SupplementItemInfo(301, "Ketchup", 0.5, null));
        sauces.getItems().add(new SupplementItemInfo(302, "Mayonnaise", 0.5, null));
        // Web id 303 arrives only in the second delivery, which raises the count of items in the
        // sauce group from 2 to 3.
        if (changed) {
            sauces.getItems().add(new SupplementItemInfo(303, "Moutarde", 0.5, null));
        }
        // This screen entry hangs on the group itself, so it lands in SCREENS_GROUP_SUPPLEMENT
        // pointing at the sauce group.
        sauces.getScreens().add(new ScreenSupplementInfo(910, 0, 5, "Grill"));
        SupplementInfo ingredients = new SupplementInfo(31, "Ingrédients", false, 0, 0, true, 2, null, -1);
        SupplementItemInfo salad = new SupplementItemInfo(311, "Salade", 0, "SAL");
        // This screen entry hangs on a single item rather than a group, so it lands in
        // SCREENS_SUPPLEMENT pointing at the salad item.
        salad.getScreen().add(new ScreenSupplementItem(900, 0, 5, "Grill"));
        ingredients.getItems().add(salad);

        // The arguments 7 and 8 are the web ids of the two printers; the first test expects
        // printer and printerLabel to resolve to their local ids.
        ProductInfoExt cheese = new ProductInfoExt(100, "100", changed ? "Cheese XL" : "Cheese", 8.5, "255,200,0",
                0.1, 0.055, 0.07, 7, 8, -1);
        // Size 500 must end up in PRODUCTS_SIZE linked to the local id of product 100.
        cheese.getListSizes().add(new ProductSizeInfo(500, "M", "Moyen", 8.5, 8.5, 8.5, 9, 8.5, 9, 7));
        // The salad link is sent only the first time; after the second delivery the test expects
        // no ITEM_INGREDIENTS row for the cheeseburger.
        if (!changed) {
            cheese.getIngredients().add(new SupplementItemInfo(311, "Salade", 0, "SAL"));
        }
        // The true flag is stored as free_able = 1 in ITEM_SUPPLEMENTS.
        cheese.getSupplements().add(new SupplementProduct(30, true));
        cheese.getScreens().add(new ScreenProduct(800, 0, 5, "Grill"));
        // The final -1 leaves PARENT_ID null, while the sides below pass 10 and get the burgers'
        // local id as parent.
        CategoryInfo burgers = new CategoryInfo(10, "Burgers", "burgers.png", "255,0,0", 1, -1);
        burgers.getProducts().add(cheese);

        CategoryInfo sides = new CategoryInfo(12, "Accompagnements", null, null, 2, 10);
        sides.getProducts().add(new ProductInfoExt(101, "101", "Frites", 3, null, 0.1, 0.1, 0.1, -1, -1, -1));
        CategoryInfo drinks = new CategoryInfo(11, "Boissons", null, null, 3, -1);
        drinks.getProducts().add(new ProductInfoExt(102, "102", "Cola", 2.5, null, 0.2, 0.2, 0.2, -1, -1, -1));

        // Categories are keyed by their web id, so leaving out key 11 in the changed delivery
        // removes the drinks.
        HashMap<Integer, CategoryInfo> categories = new HashMap<>();
        categories.put(10, burgers);
        categories.put(12, sides);
        if (!changed) {
            categories.put(11, drinks);
        }

        // Carte 40 on this menu product becomes a CARTE_MENU row linking the carte to product 103.
        ProductInfoExt menuCheese = new ProductInfoExt(103, "103", "Menu Cheese", 11, null, 0.1, 0.1, 0.1, 7, -1, -1);
        menuCheese.getCartes().add(new CarteOrderInfo(40, 1));
        CategoryInfo menus = new CategoryInfo(20, "Menus", null, null, 4, -1);
        menus.getProducts().add(menuCheese);
        HashMap<Integer, CategoryInfo> menuCategories = new HashMap<>();
        menuCategories.put(20, menus);

        CarteInfo carte = new CarteInfo(40, "Menu", "M", false);
        carte.getCarteItems().add(new CarteItemInfo(0, 100, 0));
        // The second argument is the product's web id and the third its price in the menu; the
        // fries move from 0 to 1.5.
        carte.getCarteItems().add(new CarteItemInfo(0, 101, changed ? 1.5 : 0));

        List<PrinterInfo> printers = List.of(new PrinterInfo(7, "Cuisine", "ticket", "127.0.0.1", 1, 1, "kitchen"),
                new PrinterInfo(8, "Etiquettes", "label", "127.0.0.1", 0, 1, "label"));
        // persistGlobal takes the five parts by position: categories, menu categories, supplement
        // groups, cartes, printers.
        return new Object[]{categories, menuCategories, List.of(sauces, ingredients), List.of(carte), printers};
    }

    /**
     * A new instance each time, so anything the second delivery reuses must come from the database
     * rather than from the first instance; init has to run before persistGlobal.
     */
    private DataLogicSynchronisation receive(boolean changed) throws Exception {
        DataLogicSynchronisation sync = new DataLogicSynchronisation();
        sync.init(session);
        sync.persistGlobal(catalogue(changed));
        return sync;
    }

    /**
     * Returns null when no row carries that web id, which is how a removed row is detected.
     */
    private String id(String table, String refWeb) throws Exception {
        return value(session, "SELECT ID FROM " + table + " WHERE REF_WEB = '" + refWeb + "'");
    }

    private String count(String tableAndWhere) throws Exception {
        return value(session, "SELECT COUNT(*) FROM " + tableAndWhere);
    }

    @Test
    void aNewCatalogueIsStoredWithItsWebIds() throws Exception {
        // After persisting, the prepared statement kept by the synchronisation is expected to be
        // closed.
        assertTrue(receive(false).pstmt.isClosed());

        String burgers = id("CATEGORIES", "10");
        assertNotNull(id("CATEGORIES", "11"));
        assertNotNull(id("CATEGORIES", "20"));
        assertEquals(burgers, value(session, "SELECT PARENT_ID FROM CATEGORIES WHERE REF_WEB = '12'"));
        assertNull(value(session, "SELECT PARENT_ID FROM CATEGORIES WHERE REF_WEB = '10'"));

        String cheese = id("PRODUCTS", "100");
        assertEquals(burgers, value(session, "SELECT CATEGORY FROM PRODUCTS WHERE ID = " + cheese));
        assertEquals("Cheese|255,200,0|" + id("PRINTER", "7") + "|" + id("PRINTER", "8") + "|null",
                value(session, "SELECT CONCAT_WS('|', NAME, color, printer, printerLabel, IFNULL(display_kitchen, 'null')) "
                        + "FROM PRODUCTS WHERE ID = " + cheese));
        // rates 0.1 and 0.055 exist; 0.07 does not and falls back to 0.055
        assertEquals("2|1|1", value(session, "SELECT CONCAT_WS('|', TAXCAT, TAXEMP, TAXLV) FROM PRODUCTS WHERE ID = " + cheese));
        assertEquals(id("CATEGORIES", "12"), value(session, "SELECT CATEGORY FROM PRODUCTS WHERE REF_WEB = '101'"));
        assertEquals(cheese, value(session, "SELECT product FROM PRODUCTS_SIZE WHERE REF_WEB = '500'"));

        String sauces = id("SUPPLEMENT", "30");
        assertEquals(id("PRINTER", "7"), value(session, "SELECT printer FROM SUPPLEMENT WHERE id = " + sauces));
        assertEquals("2", count("SUPPLEMENT_ITEM WHERE id_supplement = " + sauces));
        String salad = id("SUPPLEMENT_ITEM", "311");
        assertEquals(id("SUPPLEMENT", "31"), value(session, "SELECT id_supplement FROM SUPPLEMENT_ITEM WHERE id = " + salad));
        // The sauces are attached to the cheeseburger with free_able 1.
        assertEquals("1", value(session, "SELECT free_able FROM ITEM_SUPPLEMENTS WHERE id_supplement = " + sauces
                + " AND id_item = " + cheese));
        assertEquals("1", count("ITEM_INGREDIENTS WHERE id_supplement_item = " + salad + " AND id_item = " + cheese));

        String carte = id("CARTE", "40");
        // Both carte items are stored under the one carte.
        assertEquals("2", count("CARTE_ITEM WHERE id_carte = " + carte));
        assertEquals("1", count("CARTE_MENU WHERE id_carte = " + carte + " AND id_item = " + id("PRODUCTS", "103")));

        // Each screen row points at the local id of its product, item or group, found here through
        // its own REF_WEB.
        assertEquals(cheese, value(session, "SELECT ID_PRODUCT FROM SCREENS_PRODUCT WHERE REF_WEB = '800'"));
        assertEquals(salad, value(session, "SELECT ID_SUPPLEMENT FROM SCREENS_SUPPLEMENT WHERE REF_WEB = '900'"));
        assertEquals(sauces, value(session, "SELECT ID_GROUP_SUPPLEMENT FROM SCREENS_GROUP_SUPPLEMENT WHERE REF_WEB = '910'"));
    }

    @Test
    void aChangedCatalogueUpdatesTheRowsInPlace() throws Exception {
        // Local ids are captured after the first delivery so the second can be shown to keep them.
        receive(false);
        String cheese = id("PRODUCTS", "100");
        String ketchup = id("SUPPLEMENT_ITEM", "301");
        String sauces = id("SUPPLEMENT", "30");
        String carte = id("CARTE", "40");

        receive(true);

        // Same local id, so the product was updated in place rather than deleted and inserted
        // again.
        assertEquals(cheese, id("PRODUCTS", "100"));
        assertEquals("Cheese XL", value(session, "SELECT NAME FROM PRODUCTS WHERE ID = " + cheese));
        // A single row for web id 100, so the new name did not create a second product.
        assertEquals("1", count("PRODUCTS WHERE REF_WEB = '100'"));
        assertEquals(ketchup, id("SUPPLEMENT_ITEM", "301"));
        assertEquals(sauces, value(session, "SELECT id_supplement FROM SUPPLEMENT_ITEM WHERE REF_WEB = '303'"));
        assertEquals("3", count("SUPPLEMENT_ITEM WHERE id_supplement = " + sauces));
        // The ingredient link absent from the second delivery is removed.
        assertEquals("0", count("ITEM_INGREDIENTS WHERE id_item = " + cheese));
        // The supplement link present in both deliveries stays a single row.
        assertEquals("1", count("ITEM_SUPPLEMENTS WHERE id_item = " + cheese));
        assertEquals("1", count("SCREENS_PRODUCT WHERE ID_PRODUCT = " + cheese));
        assertEquals("1.5", value(session, "SELECT price FROM CARTE_ITEM WHERE id_carte = " + carte
                + " AND id_item = " + id("PRODUCTS", "101")));
        // The drinks category, missing from the second delivery, is gone.
        assertNull(id("CATEGORIES", "11"));
        assertEquals("1", count("CATEGORIES WHERE REF_WEB = '10'"));
    }
}
