/*
 * Holds the till's configuration as a Properties map backed by procaisse.properties in the user's
 * home directory, reached through a shared instance. getInstance builds a new instance and runs
 * load, which fills in the mandatory defaults, overlays the file, and adds three keys if they are
 * missing, saving only if it added one. If the file cannot be read, load falls back to defaults
 * plus a token and saves. setProperty changes a key in memory and journals the change, but writes
 * nothing to disk until save is called. initAppLocal copies the current values into static fields
 * of AppLocal, so edits reach the rest of the program only after it runs again.
 */
package com.telvozo.pos.forms;

import com.telvozo.AppConstants;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SignatureGenerator;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.SystemUtils;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.swing.control.KeyBoardWindowBuilder;
import org.comtel2000.swing.robot.AWTRobotHandler;

/**
 * Procaisse. Configuration Java Bean
 *
 */
public class AppConfig implements AppProperties {

    /**
     * Shared instance; a forced reload replaces it with a newly built object instead of refreshing
     * the old one.
     */
    private static AppConfig instance = null;
    private static Lock lock = new ReentrantLock();

    /**
     * Replaced by a new Properties object, not cleared, each time loadDefaultPropertyValues runs.
     */
    private Properties configProperties;
    private File configfile;

    /**
     * Created on the first setProperty call.
     */
    private AppVarUtils appVars;

    /**
     * Passes forceReload as true, so every call builds a new instance and re-reads the file.
     * Unsaved setProperty changes made on the previous instance are not carried over.
     */
    public static AppConfig getInstance() {
        return getInstance(true, getDefaultConfig());
    }

    /**
     * With forceReload false and an instance already present, that instance is returned even if
     * defaultConfig names another file. The second null check inside the synchronized block means
     * only one of two racing threads builds the first instance.
     */
    public static AppConfig getInstance(boolean forceReload, File defaultConfig) {
        if (instance == null || forceReload) {
            synchronized (lock) {
                if (instance == null || forceReload) {
                    // The constructor only stores the path and an empty map; the load call fills
                    // it.
                    instance = new AppConfig(defaultConfig);
                    instance.load();
                }
            }
        }

        return instance;
    }

    private AppConfig(File configfile) {
        this.configfile = configfile;
        configProperties = new Properties();

    }

    /**
     * The file is procaisse.properties directly under the directory in SystemUtils.SYS_USER_HOME.
     */
    private static File getDefaultConfig() {
        return new File(new File(SystemUtils.SYS_USER_HOME), "procaisse.properties");
    }

    /**
     * A missing key yields an empty string, never null, so the typed getters below treat missing
     * and empty the same.
     */
    @Override
    public String getProperty(String sKey) {
        String value = configProperties.getProperty(sKey);
        return value == null ? "" : value;
    }

    @Override
    public String getHost() {
        return getProperty("machine.hostname");
    }

    @Override
    public File getConfigFile() {
        return configfile;
    }

    /**
     * A null sValue removes the key. A journal event 300 is written only when the key is new or
     * its value changes, so setting the same value again logs nothing. The logged label is the
     * key's entry in AppVarUtils.propertiesDescription, or the key itself when there is none. The
     * author is the current user's id, or a single space when no user is set. Commas become
     * hyphens in the logged text: changing "a,b" to "c" logs "a-b=>c".
     */
    public void setProperty(String sKey, String sValue) {
        if (appVars == null) {
            appVars = new AppVarUtils();
        }
        String previousValue = configProperties.getProperty(sKey);
        if (sValue == null) {
            configProperties.remove(sKey);
        } else {
            configProperties.setProperty(sKey, sValue);
        }
        if (previousValue == null) {
            try {
                if (AppLocal.user != null) {
                    Journal.writeToJET(new Event(300, Journal.JET_DESC_MODIF_ALL_PARAMS,
                            AppLocal.user.getId(),
                            AppVarUtils.propertiesDescription.get(sKey) != null ? AppVarUtils.propertiesDescription.get(sKey) : sKey,
                            new Date().getTime(), sValue.replace(",", "-")));

                } else {

                    Journal.writeToJET(new Event(300, Journal.JET_DESC_MODIF_ALL_PARAMS, " ",
                            AppVarUtils.propertiesDescription.get(sKey) != null ? AppVarUtils.propertiesDescription.get(sKey) : sKey,
                            new Date().getTime(), sValue.replace(",", "-")));
                }
            } catch (Exception ex) {
                // Journal failures are only logged. The in-memory change made above still stands.
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else if (!previousValue.equals(sValue)) {
            try {
                if (AppLocal.user != null) {

                    Journal.writeToJET(new Event(300, Journal.JET_DESC_MODIF_ALL_PARAMS,
                            AppLocal.user.getId(),
                            AppVarUtils.propertiesDescription.get(sKey) != null ? AppVarUtils.propertiesDescription.get(sKey) : sKey,
                            new Date().getTime(), (previousValue + "=>" + sValue).replace(",", "-")));
                } else {

                    Journal.writeToJET(new Event(300, Journal.JET_DESC_MODIF_ALL_PARAMS, " ",
                            AppVarUtils.propertiesDescription.get(sKey) != null ? AppVarUtils.propertiesDescription.get(sKey) : sKey,
                            new Date().getTime(), (previousValue + "=>" + sValue).replace(",", "-")));
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

        }

    }

    /**
     * Resets the in-memory map to defaults and deletes the file without rewriting it. Returns
     * File.delete's result, which is false when no file existed.
     */
    public boolean delete() {
        loadDefaultPropertyValues();
        return configfile.delete();
    }

    private void load() {

        // Defaults go in first so values from the file override them, while keys absent from the
        // file keep their defaults.
        loadDefaultPropertyValues();

        try {
            boolean isModifed = false;
            // If the file is missing, only the defaults stay in memory and nothing is written.
            if (configfile.exists()) {

                // Cargo el archivo de propiedades
                try (InputStream in = new FileInputStream(configfile)) {
                    configProperties.load(in);
                }

                // Add the parameters missing from the loaded file and save it if any was added
                if (!configProperties.containsKey("machine.token")) {
                    if (AppLocal.token != null && !AppLocal.token.isEmpty()) {
                        configProperties.setProperty("machine.token", AppLocal.token);
                    } else {
                        configProperties.setProperty("machine.token", StringUtils.getToken());
                    }
                    isModifed = true;
                }
                if (!configProperties.containsKey("licence.type")) {
                    configProperties.setProperty("licence.type", "restauration");
                    isModifed = true;
                }
                if (!configProperties.containsKey("message.welcome")) {
                    configProperties.setProperty("message.welcome", "Bienvenue");
                    isModifed = true;
                }
                // Saving only when a key was added keeps an already complete file from being
                // rewritten on every load.
                if (isModifed) {
                    save();
                }

            }
        } catch (IOException e) {
            // el archivo no se puede leer o esta corrupto
            loadDefaultPropertyValues();
            // This runs after defaults were reloaded, which drops anything partially read from the
            // broken file. The rebuilt map is then saved over it and a journal event 999 records
            // the restoration.
            try {

                if (AppLocal.token != null && !AppLocal.token.isEmpty()) {
                    configProperties.setProperty("machine.token", AppLocal.token);
                } else {
                    configProperties.setProperty("machine.token", StringUtils.getToken());
                }
                save();
                Journal.writeToJET(new Event(999, Journal.JET_EDITOR_FUNCTION, "", Journal.JET_DESCRIPTION, new Date().getTime(),
                        "Restauration des paramètres par défaut"));
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Writes the plain file, then an AES-encrypted copy to the path in
     * AppVarUtils.PROCAISSE_PROPERTIES_ENCRYPTED. An IOException is only logged, so the caller
     * cannot tell that saving failed.
     */
    public void save() {
        try {
            try (OutputStream out = new FileOutputStream(configfile)) {
                configProperties.store(out, "Procaisse. Configuration file.");

                SignatureGenerator.getGenerator();
                // -- Generation of the cryptographic file of the configuration
                // parameters

                File propFile = new File(AppVarUtils.PROCAISSE_PROPERTIES_ENCRYPTED);
                SignatureGenerator.encryptFileWithAES(configfile, propFile);

            }
        } catch (IOException ioe) {
            LogToFile.log("sever",
                    "Unable to save property file of Procaisse named '<application Property file name>'. Raison : "
                            + ioe.getMessage(),
                    ioe);
        }
    }

    /**
     * Starts from an empty map holding only the mandatory defaults from AppConstants; every other
     * key is absent until the file supplies it.
     */
    private void loadDefaultPropertyValues() {
        configProperties = new Properties();
        Set<AppConstants.OrderProperty> defaultValueForMandatoryProps = AppConstants.getDefaultValueForMandatoryProps();
        for (AppConstants.OrderProperty orderProperty : defaultValueForMandatoryProps) {
            configProperties.put(orderProperty.getKey(), orderProperty.getValue());
        }
    }

    /**
     * getProperty never returns null, so the null checks always pass and the locale is set
     * whenever user.language is non-empty. For example, language "fr" with empty country and
     * variant gives new Locale("fr", "", ""). Properties that are empty or missing leave the
     * current JVM default in place.
     */
    public void initAppLocal() {
        // We set up here the locale used in the JVM
        String slang = getProperty("user.language");
        String scountry = getProperty("user.country");
        String svariant = getProperty("user.variant");
        if (slang != null && !slang.equals("") && scountry != null && svariant != null) {
            Locale.setDefault(new Locale(slang, scountry, svariant));
        }
        // The on-screen numeric keyboard always uses the French locale, whatever user.language
        // says.
        AppLocal.window = KeyBoardWindowBuilder.create().initLocale(Locale.FRENCH).addIRobot(new AWTRobotHandler())
                .layer(DefaultLayer.NUMBLOCK).build();
        // A fresh token replaces AppLocal.token on every call. A later load that finds
        // machine.token missing in the file will store this value.
        AppLocal.token = StringUtils.getToken();
        AppLocal.lat = getStringProperty("address.lat");
        AppLocal.lon = getStringProperty("address.lon");
        AppLocal.radius = getStringProperty("address.radius");
        AppLocal.addressResto = getStringProperty("address.resto");
        AppLocal.bloc_bipper = getBooleanProperty("bloc.bip");
        AppLocal.is_call_center = getStringProperty("call.center");
        AppLocal.color_borne = getStringProperty("color.borne");
        AppLocal.bg_options = getStringProperty("color.options");
        AppLocal.db_engine = getStringProperty("db.engine");
        AppLocal.db_url = getStringProperty("db.URL");
        AppLocal.db_class_name = getStringProperty("db.driver");
        AppLocal.modeOrder = getStringProperty("default.modeOrder");
        AppLocal.disting_option = getBooleanProperty("disting.option");
        AppLocal.footer = getStringProperty("footer.restaurant");
        AppLocal.currency = getStringProperty("format.currency");
        AppLocal.gestion_stock = getStringProperty("gestion.stock");
        AppLocal.header = getStringProperty("header.restaurant");
        AppLocal.START_HOUR = getStringProperty("horaire.debut");
        AppLocal.END_HOUR = getStringProperty("horaire.fin");
        AppLocal.ip_label = getStringProperty("ip.label");
        AppLocal.IP_MASTER = getStringProperty("ip.master");
        AppLocal.hostname_kitchen_db = getStringProperty("kitchendb.hostname");
        AppLocal.name_kitchen_db = getStringProperty("kitchendb.name");
        AppLocal.password_kitchen_db = getStringProperty("kitchendb.password");
        AppLocal.port_kitchen_db = getStringProperty("kitchendb.port");
        AppLocal.user_kitchen_db = getStringProperty("kitchendb.user");
        AppLocal.LABEL_AUTOCUTTER = getBooleanProperty("label.autocutter");
        AppLocal.LABEL_PRINTINGREDIENT = getBooleanProperty("label.printIngredient");
        AppLocal.LABEL_PRINTINGREDIENTEXCLUS = getBooleanProperty("label.printIngredientExclus");
        AppLocal.LABEL_PRINTNOTE = getBooleanProperty("label.printnote");
        AppLocal.MACHINE_DISPLAY = getStringProperty("machine.display");
        AppLocal.source_order = getStringProperty("machine.hostname");
        AppLocal.MACHINE_PRINTER = getStringProperty("machine.printer");
        AppLocal.MACHINE_PRINTER_2 = getStringProperty("machine.printer.2");
        AppLocal.MACHINE_PRINTER_3 = getStringProperty("machine.printer.3");
        AppLocal.MACHINE_PRINTER_4 = getStringProperty("machine.printer.4");
        AppLocal.MACHINE_PRINTER_5 = getStringProperty("machine.printer.5");
        AppLocal.MACHINE_PRINTER_6 = getStringProperty("machine.printer.6");
        AppLocal.MACHINE_PRINTERNAME = getStringProperty("machine.printername");
        AppLocal.MACHINE_SCALE = getStringProperty("machine.scale");
        AppLocal.MACHINE_SCANNER = getStringProperty("machine.scanner");
        AppLocal.MACHINE_SCREENMODE = getStringProperty("machine.screenmode");
        AppLocal.MACHINE_TICKETSBAG = getStringProperty("machine.ticketsbag");
        AppLocal.MACHINE_UNIQUEINSTANCE = getStringProperty("machine.uniqueinstance");
        AppLocal.MAIN_PATH = getStringProperty("main.path");
        AppLocal.messageWelcome = getStringProperty("message.welcome");
        AppLocal.MODE_DISPLAY = getStringProperty("mode.display");
        AppLocal.MODEL_CAISSE = getStringProperty("model.caisse");
        AppLocal.model_label = getStringProperty("model.label");
        AppLocal.qoodos = getBooleanProperty("module.qoodos");
        AppLocal.name_borne = getStringProperty("name.borne");
        AppLocal.ORDER_TABLE = getBooleanProperty("order.table");
        AppLocal.PAPER_RECEIPT_HEIGHT = getStringProperty("paper.receipt.height");
        AppLocal.PAPER_RECEIPT_MEDIASIZENAME = getStringProperty("paper.receipt.mediasizename");
        AppLocal.PAPER_RECEIPT_WIDTH = getStringProperty("paper.receipt.width");
        AppLocal.PAPER_RECEIPT_X = getStringProperty("paper.receipt.x");
        AppLocal.PAPER_RECEIPT_Y = getStringProperty("paper.receipt.y");
        AppLocal.PAPER_STANDARD_HEIGHT = getStringProperty("paper.standard.height");
        AppLocal.PAPER_STANDARD_MEDIASIZENAME = getStringProperty("paper.standard.mediasizename");
        AppLocal.PAPER_STANDARD_WIDTH = getStringProperty("paper.standard.width");
        AppLocal.PAPER_STANDARD_X = getStringProperty("paper.standard.x");
        AppLocal.PAPER_STANDARD_Y = getStringProperty("paper.standard.y");
        AppLocal.PAYMENT_COMMERCEID = getStringProperty("payment.commerceid");
        AppLocal.PAYMENT_COMMERCE_PASSWORD = getStringProperty("payment.commercepassword");
        AppLocal.PAYMENT_GATEWAY = getStringProperty("payment.gateway");
        AppLocal.PAYMENT_MAGCARD_READER = getStringProperty("payment.magcardreader");
        AppLocal.PAYMENT_TEST_MODE = getStringProperty("payment.testmode");
        AppLocal.phoneRestaurant = getStringProperty("phone.restaurant");
        AppLocal.pic_ticket = getStringProperty("pic.ticket");
        AppLocal.print_avoir = getBooleanProperty("print.avoir");
        AppLocal.printFreeOption = getBooleanProperty("print.freeOption");
        AppLocal.REMOTE_SYNC = getStringProperty("remote.sync");
        AppLocal.SCREEN_RECEIPT_COLUMNS = getStringProperty("screen.receipt.columns");
        AppLocal.shift_option = getBooleanProperty("shift.option");
        // A non-numeric value throws NumberFormatException here, which stops the assignments that
        // follow.
        AppLocal.size_product = getIntegerProperty("size.product");
        AppLocal.size_supplement = getIntegerProperty("size.supplement");
        AppLocal.SWING_DEFAULTLAF = getStringProperty("swing.defaultlaf");
        AppLocal.text_later = getStringProperty("text.later");
        AppLocal.timeSlide = getIntegerProperty("time.slide");
        AppLocal.type_borne = getStringProperty("type.borne");
        AppLocal.call_center_type_caisse = getStringProperty("type.caisse");
        AppLocal.USER_COUNTRY = getStringProperty("user.country");
        AppLocal.USER_LANGUAGE = getStringProperty("user.language");
        AppLocal.USER_VARIANT = getStringProperty("user.variant");
        AppLocal.print_avoir = getBooleanProperty("print.avoir");
        AppLocal.IS_STATS_ONLINE_ENABLED = getBooleanProperty("stats.online");
        // The licence id falls back to "0" when missing or empty.
        AppLocal.licenseText = new LicenseInfo(getStringPropertyWithDefaultValue("licence.id", "0"));
        AppLocal.licence = getStringProperty("licence.type");

        // These flags compare with exact lowercase "yes", unlike getBooleanProperty. For example,
        // "YES" makes LABEL_AUTOCUTTER true but autoCutter false.
        AppLocal.autoCutter = getProperty("label.autocutter") != null && "yes".equals(getProperty("label.autocutter"));
        AppLocal.displayTable = getProperty("order.table");
        AppLocal.logo_main = getProperty("logo.borne");
        AppLocal.master_address = getProperty("ip.master");
        AppLocal.modeCaisse = getProperty("mode.display");
        AppLocal.modelCaisse = getProperty("model.caisse");
        AppLocal.printIngredientAtLabel = getProperty("label.printIngredient") != null
                && "yes".equals(getProperty("label.printIngredient"));
        AppLocal.printIngredientExclus = getProperty("label.printIngredientExclus") != null
                && "yes".equals(getProperty("label.printIngredientExclus"));
        AppLocal.printNote = getProperty("label.printnote") != null && "yes".equals(getProperty("label.printnote"));
        // The lighter shade comes from color.borne, or from "0,0,255" when that is empty. It is
        // only used when color_light.borne is not set.
        Color lightColor = ColorUtils
                .ColorLuminance(ColorUtils.getColorByString(StringUtils.isEmpty(AppLocal.color_borne) ? "0,0,255" : AppLocal.color_borne));

        AppLocal.color_light_borne = getStringPropertyWithDefaultValue("color_light.borne", ColorUtils.getColorText(lightColor));
        // host_name is set only when identifiant.caisse is "yes"; otherwise it keeps whatever
        // value it had.
        if (getBooleanProperty("identifiant.caisse")) {
            AppLocal.host_name = getStringProperty("machine.hostname");
        }

    }

    /**
     * Missing or empty gives 0, and "12" gives 12. Text that is not an integer, such as "abc" or "
     * 12", throws NumberFormatException.
     */
    public Integer getIntegerProperty(String key) {
        String value = getProperty(key);
        return value != null && !value.isEmpty() ? Integer.parseInt(value) : 0;
    }

    /**
     * Only "yes", in any letter case, is true; values like "true" or "1" give false.
     */
    public Boolean getBooleanProperty(String key) {
        String value = getProperty(key);
        return value != null && !value.isEmpty() && value.equalsIgnoreCase("yes") ? Boolean.TRUE : Boolean.FALSE;
    }

    public String getStringProperty(String key) {
        return getStringPropertyWithDefaultValue(key, "");
    }

    /**
     * An empty value counts as absent, so a key set to "" returns defaultValue.
     */
    public String getStringPropertyWithDefaultValue(String key, String defaultValue) {
        String value = getProperty(key);
        return value != null && !value.isEmpty() ? value : defaultValue;
    }

}
