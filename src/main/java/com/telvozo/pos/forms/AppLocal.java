/*
 * Holds the application's settings and session state as public static fields, read and written
 * directly by any class with no accessors or synchronization. The string, flag and number fields
 * keep property values once loaded. The last fields carry runtime state: the machine token,
 * licence, logged-in user, kiosk order, open pop-ups, cached pictures and the keyboard window.
 * Being static, this state exists once per JVM and is shared by every screen.
 */
package com.telvozo.pos.forms;

import com.telvozo.pos.ticket.TicketInfo;

import java.awt.Font;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.comtel2000.swing.control.KeyBoardWindow;

/**
 * Global state of the application, filled from procaisse.properties by AppConfig.initAppLocal().
 */
public class AppLocal {

    /**
     * Coordinates and radius are strings like every setting here. A reader must parse them and
     * handle null, which each static reference field holds until assigned.
     */
    public static String lat;
    public static String lon;
    public static String radius;
    public static String addressResto;
    public static String is_call_center;
    public static String color_borne;
    public static String color_light_borne;
    public static String bg_options;
    public static String db_engine;
    public static String db_url;
    public static String db_class_name;
    public static String modeOrder;
    public static String footer;
    public static String header;
    public static String currency;
    public static String gestion_stock;
    /**
     * The hours are kept as text, so comparing them with a clock time needs parsing first.
     */
    public static String START_HOUR;
    public static String END_HOUR;
    public static String ip_label;
    public static String IP_MASTER;
    public static String master_address;
    public static String hostname_kitchen_db;
    public static String name_kitchen_db;
    public static String password_kitchen_db;
    public static String port_kitchen_db;
    public static String user_kitchen_db;
    public static String MACHINE_DISPLAY;
    public static String source_order;
    public static String host_name;
    public static String MACHINE_PRINTER;
    /**
     * The printers are six separate fields rather than an array, so a seventh needs a new field
     * and new code wherever they are read.
     */
    public static String MACHINE_PRINTER_2;
    public static String MACHINE_PRINTER_3;
    public static String MACHINE_PRINTER_4;
    public static String MACHINE_PRINTER_5;
    public static String MACHINE_PRINTER_6;
    public static String MACHINE_PRINTERNAME;
    public static String MACHINE_SCALE;
    public static String MACHINE_SCANNER;
    public static String MACHINE_SCREENMODE;
    public static String MACHINE_TICKETSBAG;
    public static String MACHINE_UNIQUEINSTANCE;
    public static String MAIN_PATH;
    public static String logo_main;
    public static String messageWelcome;
    public static String MODE_DISPLAY;
    public static String modeCaisse;
    public static String MODEL_CAISSE;
    public static String modelCaisse;
    public static String model_label;
    public static String name_borne;
    public static String displayTable;
    /**
     * Paper sizes and offsets are strings too, so numeric use needs parsing, which throws on an
     * empty or null value.
     */
    public static String PAPER_RECEIPT_HEIGHT;
    public static String PAPER_RECEIPT_MEDIASIZENAME;
    public static String PAPER_RECEIPT_WIDTH;
    public static String PAPER_RECEIPT_X;
    public static String PAPER_RECEIPT_Y;
    public static String PAPER_STANDARD_HEIGHT;
    public static String PAPER_STANDARD_MEDIASIZENAME;
    public static String PAPER_STANDARD_WIDTH;
    public static String PAPER_STANDARD_X;
    public static String PAPER_STANDARD_Y;
    public static String PAYMENT_COMMERCEID;
    public static String PAYMENT_COMMERCE_PASSWORD;
    public static String PAYMENT_GATEWAY;
    public static String PAYMENT_MAGCARD_READER;
    public static String PAYMENT_TEST_MODE;
    public static String phoneRestaurant;
    public static String pic_ticket;
    public static String REMOTE_SYNC;
    public static String SCREEN_RECEIPT_COLUMNS;
    public static String SWING_DEFAULTLAF;
    public static String text_later;
    public static String type_borne;
    public static String call_center_type_caisse;
    public static String USER_COUNTRY;
    public static String USER_LANGUAGE;
    public static String USER_VARIANT;

    /**
     * Booleans start as false, so a flag that is never assigned reads as off.
     */
    public static boolean bloc_bipper;
    public static boolean disting_option;
    /**
     * Several flags come in pairs, an upper-case one and a camel-case one such as LABEL_AUTOCUTTER
     * and autoCutter. Each pair is two independent fields, so setting one leaves the other
     * unchanged.
     */
    public static boolean LABEL_AUTOCUTTER;
    public static boolean autoCutter;
    public static boolean LABEL_PRINTINGREDIENT;
    public static boolean printIngredientAtLabel;
    public static boolean LABEL_PRINTINGREDIENTEXCLUS;
    public static boolean printIngredientExclus;
    public static boolean LABEL_PRINTNOTE;
    public static boolean printNote;
    public static boolean qoodos;
    public static boolean ORDER_TABLE;
    public static boolean print_avoir;
    public static boolean printFreeOption;
    public static boolean shift_option;
    public static boolean IS_STATS_ONLINE_ENABLED;
    public static boolean reload_permission;

    /**
     * The ints are 0 until assigned.
     */
    public static int size_product;
    public static int size_supplement;
    public static int timeSlide;

    /** machine token, also the key of this machine's open till */
    public static String token;
    /** licence type ("restauration", "venteDetail") */
    public static String licence;
    /**
     * Null until assigned, like the user and kiosk order below.
     */
    public static LicenseInfo licenseText;
    /** logged-in user, null before the login */
    public static AppUser user;
    /** kiosk order being built, null when none */
    public static TicketInfo ticketBorne;

    /** open modal pop-ups (LazyModal) */
    public static List<Stage> listPopUp = new ArrayList<>();
    /** kiosk home pictures by index */
    public static Map<Integer, SoftReference<Image>> refPhotos = new HashMap<>();
    /**
     * Null until assigned.
     */
    public static KeyBoardWindow window;

    /**
     * Created once when the class loads. The fields are not final, so a reassignment anywhere
     * changes the font for every later reader.
     */
    public static Font FONT_ARIAL_PLAIN_12 = new Font("Arial", Font.PLAIN, 12);
    public static Font FONT_ARIAL_PLAIN_14 = new Font("Arial", Font.PLAIN, 14);
}
