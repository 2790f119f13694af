/*
 * Checks how AppConfig handles the settings file in the user home. With no file it serves defaults
 * and writes nothing. When mandatory keys are missing it adds and saves them. setProperty writes
 * journal lines to procaisse.jet, save also writes an AES copy, and initAppLocal copies the values
 * into the static AppLocal fields. newHome deletes the settings and the journal before each test,
 * so each AppConfig.getInstance(true, settings) starts as a new user; the last test shows that a
 * second call rereads the file.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.util.SignatureGenerator;
import com.telvozo.pos.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Settings of a new user: the tests run with user.home set to target/home (pom.xml).
 */
class AppConfigTest {

    /**
     * All three files sit directly under this directory, so whatever user.home the run is given
     * decides where they are read and written.
     */
    private final File home = new File(System.getProperty("user.home"));
    private final File settings = new File(home, "procaisse.properties");
    private final File journal = new File(home, "procaisse.jet");

    @BeforeEach
    void newHome() throws IOException {
        // Creating the directory first lets writeSettings and save create their files; deleting
        // both files gives every test an empty start, with no settings and no journal left by an
        // earlier test.
        home.mkdirs();
        Files.deleteIfExists(settings.toPath());
        Files.deleteIfExists(journal.toPath());
    }

    private void writeSettings(String text) throws IOException {
        // Latin-1 is the encoding Properties.load(InputStream) reads, so keys and values written
        // here come back unchanged.
        Files.write(settings.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static Properties read(InputStream in) throws IOException {
        Properties props = new Properties();
        // The try-with-resources closes the stream the caller handed over, so callers pass a fresh
        // stream and never reuse it.
        try (in) {
            props.load(in);
        }
        return props;
    }

    private List<String> journalLines() throws IOException {
        // A journal that was never created counts as zero lines, so a test where nothing is
        // journaled gets an empty list instead of an IOException.
        return journal.exists() ? Files.readAllLines(journal.toPath()) : List.of();
    }

    @Test
    void withoutFileTheDefaultsAreRead() {
        AppConfig config = AppConfig.getInstance(true, settings);

        assertEquals("jdbc:mariadb://localhost:3306/procaisse", config.getProperty("db.URL"));
        assertEquals("kitchen", config.getProperty("kitchendb.name"));
        // An unknown key gives the empty string, not null.
        assertEquals("", config.getProperty("no.such.key"));
        // Reading the defaults alone creates no file.
        assertFalse(settings.exists());
    }

    @Test
    void missingMandatoryKeysAreAddedAndSaved() throws IOException {
        // The file holds only two keys, so machine.token, licence.type and message.welcome are
        // missing.
        writeSettings("color.borne=10,20,30\ndb.URL=jdbc:mariadb://localhost:3306/other\n");

        AppConfig config = AppConfig.getInstance(true, settings);

        // The values are read back from disk, which proves getInstance saved the filled-in keys
        // and kept color.borne; db.URL comes from the file, not from its default.
        Properties saved = read(new FileInputStream(settings));
        assertEquals(StringUtils.getToken(), saved.getProperty("machine.token"));
        assertEquals("restauration", saved.getProperty("licence.type"));
        assertEquals("Bienvenue", saved.getProperty("message.welcome"));
        assertEquals("10,20,30", saved.getProperty("color.borne"));
        assertEquals("jdbc:mariadb://localhost:3306/other", config.getProperty("db.URL"));
    }

    @Test
    void setPropertyJournalsNewAndChangedValues() throws IOException {
        writeSettings("machine.token=t\nlicence.type=restauration\nmessage.welcome=Bonjour\n");
        AppConfig config = AppConfig.getInstance(true, settings);

        // The comma in the value shows up as a dash in the journal (B1-2 below).
        config.setProperty("name.borne", "B1,2");
        config.setProperty("color.borne", "1,2,3");
        // Setting the same value a second time adds no journal line, which is why exactly two
        // lines are expected.
        config.setProperty("color.borne", "1,2,3");

        List<String> lines = journalLines();
        assertEquals(2, lines.size());
        // Each journal line is split on its first two spaces; the third part is a ';'-separated
        // record whose field 3 names the setting and field 5 holds the value.
        String[] added = lines.get(0).split(" ", 3)[2].split(";");
        assertEquals("300", added[0]);
        assertEquals("name.borne", added[3]);
        assertEquals("B1-2", added[5]);
        String[] changed = lines.get(1).split(" ", 3)[2].split(";");
        assertEquals("300", changed[0]);
        // For color.borne the journal carries a label instead of the key, and field 5 shows
        // old=>new with dashes, the old value being the default 0,0,255.
        assertEquals("Couleur de la borne", changed[3]);
        assertEquals("0-0-255=>1-2-3", changed[5]);
    }

    @Test
    void saveWritesTheFileAndItsEncryptedCopy() throws Exception {
        AppConfig config = AppConfig.getInstance(true, settings);
        config.setProperty("name.borne", "Borne 1");

        config.save();

        // The encrypted copy is stored as a 16-byte IV followed by the AES/CBC/PKCS5 ciphertext,
        // so it is split at byte 16 before decrypting with the key from SignatureGenerator.
        byte[] encrypted = Files.readAllBytes(new File(home, "procaisse.properties.aes").toPath());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, (SecretKey) SignatureGenerator.getGenerator(),
                new IvParameterSpec(Arrays.copyOf(encrypted, 16)));
        byte[] plain = cipher.doFinal(Arrays.copyOfRange(encrypted, 16, encrypted.length));
        Properties decrypted = read(new ByteArrayInputStream(plain));
        Properties saved = read(new FileInputStream(settings));
        // The decrypted properties must match the plain file key for key.
        assertEquals(saved, decrypted);
        assertEquals("Borne 1", decrypted.getProperty("name.borne"));
    }

    @Test
    void initAppLocalFillsTheGlobalSettings() throws IOException {
        // Every mandatory key is present, so only the display values drive what initAppLocal sets.
        writeSettings("machine.token=t\nlicence.type=restauration\nmessage.welcome=Bonjour\n"
                + "name.borne=Borne 1\nbloc.bip=yes\nstats.online=no\nsize.product=3\ncolor.borne=100,50,0\n");

        AppConfig.getInstance(true, settings).initAppLocal();

        assertEquals("Borne 1", AppLocal.name_borne);
        assertEquals("Bonjour", AppLocal.messageWelcome);
        assertTrue(AppLocal.bloc_bipper);
        assertFalse(AppLocal.IS_STATS_ONLINE_ENABLED);
        assertEquals(3, AppLocal.size_product);
        // No key for the slide time is given, so it stays 0.
        assertEquals(0, AppLocal.timeSlide);
        assertEquals("jdbc:mariadb://localhost:3306/procaisse", AppLocal.db_url);
        // Each light component lies halfway from color.borne to 255, rounded down: 100 gives 177,
        // 50 gives 152 and 0 gives 127.
        assertEquals("177,152,127", AppLocal.color_light_borne);
        // The token comes from StringUtils.getToken, not from the machine.token=t in the file.
        assertEquals(StringUtils.getToken(), AppLocal.token);

        // An explicit color_light.borne in the file wins over the value derived from color.borne.
        writeSettings("color.borne=100,50,0\ncolor_light.borne=1,1,1\n");
        AppConfig.getInstance(true, settings).initAppLocal();
        assertEquals("1,1,1", AppLocal.color_light_borne);
    }
}
