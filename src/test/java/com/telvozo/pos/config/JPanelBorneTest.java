/*
 * Tests the kiosk settings panel found inside the configuration panel. Each test writes a
 * borne.properties with known values, deletes the two picture folders under the user's home, and
 * builds AppConfig from that file. It then builds DataLogicSales on a session over PHOTOS_BORNE
 * and PHOTOS_PUB and creates JPanelConfiguration on the event thread. Settings are checked by
 * reloading the file after "Enregistrer" is clicked. Pictures are added through the "Choisir
 * Image" button of a scroll pane's view and deleted through their own button after a confirmation,
 * and the results are checked in DataLogicSales and on disk.
 */
package com.telvozo.pos.config;

import static com.telvozo.UiSupport.answerNextDialog;
import static com.telvozo.UiSupport.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.TestDatabase;
import com.telvozo.UiSupport;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.ticket.PhotoDispaly;

import java.awt.Color;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The kiosk settings of the configuration panel.
 */
class JPanelBorneTest {

    private final File home = new File(System.getProperty("user.home"));
    private final File settings = new File(home, "borne.properties");
    private AppConfig config;
    private DataLogicSales dlSales;
    private JPanelConfiguration configuration;
    private JPanelBorne borne;

    @BeforeEach
    void openTheConfiguration() throws Exception {
        // Known starting values that the first test reads back from the panel's fields.
        Files.writeString(settings.toPath(), "name.borne=Borne A\ntype.borne=horizontal\ncolor.borne=10,20,30\n"
                + "hide.footer.home=no\nip.label=127.0.0.1\nmachine.token=t\nlicence.type=restauration\nmessage.welcome=Bonjour\n");
        // No picture file from an earlier test remains, so the first stored home picture is
        // expected to be image0.png.
        FileUtils.deleteDirectory(new File(home, "images/photosBorne"));
        FileUtils.deleteDirectory(new File(home, "images/photosPub"));
        config = AppConfig.getInstance(true, settings);
        dlSales = new DataLogicSales();
        dlSales.init(TestDatabase.newSession("PHOTOS_BORNE", "PHOTOS_PUB"));
        SwingUtilities.invokeAndWait(() -> configuration = new JPanelConfiguration(config, dlSales));
        borne = UiSupport.find(configuration, JPanelBorne.class, panel -> true);
    }

    private Container homePictures() throws Exception {
        return pictures("jScrollPhotosBorne");
    }

    /**
     * The scroll pane's view is the container holding the "Choisir Image" button and one button
     * per picture.
     */
    private Container pictures(String pane) throws Exception {
        return (Container) UiSupport.<JScrollPane>field(borne, pane).getViewport().getView();
    }

    /**
     * Clicks "Choisir Image" of the given pane on the event thread; the file to pick must be set
     * up beforehand.
     */
    private void add(String pane) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                UiSupport.click(pictures(pane), "Choisir Image");
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    @Test
    void changedSettingsAreSavedInTheSettingsFile() throws Exception {
        assertEquals("Borne A", UiSupport.<JTextField>field(borne, "nameBorne").getText());
        assertEquals("horizontal", UiSupport.<JComboBox<?>>field(borne, "jTypeBorne").getSelectedItem());
        assertFalse(UiSupport.<JCheckBox>field(borne, "hideButtonFooter").isSelected());
        assertEquals("127.0.0.1", UiSupport.<JTextField>field(borne, "ipLabel").getText());
        // Freshly loaded values count as unchanged.
        assertFalse(borne.hasChanged());

        // Registered before the colour button is clicked, because the chooser dialog opens inside
        // that click.
        answerNextDialog(dialog -> {
            UiSupport.find(dialog, JColorChooser.class, chooser -> true).setColor(new Color(200, 0, 0));
            UiSupport.click(dialog.getContentPane(), "OK");
        });
        SwingUtilities.invokeAndWait(() -> {
            try {
                UiSupport.<JButton>field(borne, "jColor").doClick();
                UiSupport.<JComboBox<?>>field(borne, "jTypeBorne").setSelectedItem("vertical");
                UiSupport.<JCheckBox>field(borne, "hideButtonFooter").setSelected(true);
                UiSupport.<JTextField>field(borne, "ipLabel").setText("127.0.0.1:9101");
                // model.label is not in the starting file, so its value in the saved file comes
                // from this selection.
                UiSupport.<JComboBox<?>>field(borne, "listModel").setSelectedItem("EPL(Zebra)");
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        });
        assertTrue(borne.hasChanged());
        SwingUtilities.invokeAndWait(() -> UiSupport.click(configuration, "Enregistrer"));

        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(settings)) {
            saved.load(in);
        }
        assertEquals("200,0,0", saved.getProperty("color.borne"));
        assertEquals("vertical", saved.getProperty("type.borne"));
        assertEquals("yes", saved.getProperty("hide.footer.home"));
        // The untouched name is written back unchanged alongside the edited keys.
        assertEquals("Borne A", saved.getProperty("name.borne"));
        assertEquals("127.0.0.1:9101", saved.getProperty("ip.label"));
        assertEquals("EPL(Zebra)", saved.getProperty("model.label"));
    }

    @Test
    void aHomePictureIsAddedThenDeleted() throws Exception {
        File picture = new File(home, "accueil.png");
        // The picture is set up before the click, which opens the file chooser.
        UiSupport.chooseNextPicture(picture);
        SwingUtilities.invokeAndWait(() -> {
            try {
                UiSupport.click(homePictures(), "Choisir Image");
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });

        assertEquals(1, dlSales.getHomeBornePhoto().size());
        // The row keeps only the file name, while the file itself is copied into
        // images/photosBorne.
        assertEquals("image0.png", dlSales.getHomeBornePhoto().get(0).getPath());
        assertTrue(new File(home, "images/photosBorne/image0.png").exists());
        // With a single picture, the only button other than "Choisir Image" is that picture's own
        // delete button.
        JButton delete = UiSupport.find(homePictures(), JButton.class, b -> !"Choisir Image".equals(b.getText()));

        answerNextDialog(dialog -> UiSupport.find(dialog, JButton.class, b -> true).doClick());
        SwingUtilities.invokeAndWait(delete::doClick);

        assertTrue(dlSales.getHomeBornePhoto().isEmpty());

        // a picture above 1 MB is refused
        File large = new File(home, "grande.png");
        // 700 by 700 random RGB pixels are about 1.47 MB raw and barely compress, so the PNG stays
        // above the 1 MB limit; the fixed seed gives the same file on every run.
        BufferedImage noise = new BufferedImage(700, 700, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 700; x++) {
            for (int y = 0; y < 700; y++) {
                noise.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(noise, "png", large);
        // This time the file chooser dialog is answered directly, setting and approving the large
        // file.
        answerNextDialog(dialog -> {
            JFileChooser chooser = UiSupport.find(dialog, JFileChooser.class, c -> true);
            chooser.setSelectedFile(large);
            chooser.approveSelection();
        });
        add("jScrollPhotosBorne");
        assertTrue(dlSales.getHomeBornePhoto().isEmpty());
        // The refusal notice is awaited because it may appear after the click returns.
        UiSupport.waitUntil(() -> UiSupport.noticeShown("L'image ne doit pas dépasser 1 Mo."));
    }

    @Test
    void aPictureAddedAfterADeletionOverwritesNoOther() throws Exception {
        // Runs the same steps on the home pane and the advertising pane.
        for (String pane : List.of("jScrollPhotosBorne", "jScrollPhotoPub")) {
            for (String name : List.of("a", "b")) {
                UiSupport.chooseNextPicture(new File(home, name + ".png"));
                add(pane);
            }
            // The first non-"Choisir Image" button deletes the first picture, leaving b, and c is
            // then added after it.
            JButton deleteFirst = UiSupport.find(pictures(pane), JButton.class, b -> !"Choisir Image".equals(b.getText()));
            answerNextDialog(dialog -> UiSupport.find(dialog, JButton.class, b -> true).doClick());
            SwingUtilities.invokeAndWait(deleteFirst::doClick);
            UiSupport.chooseNextPicture(new File(home, "c.png"));
            add(pane);

            List<PhotoDispaly> photos = pane.equals("jScrollPhotoPub") ? dlSales.getPubPhoto() : dlSales.getHomeBornePhoto();
            // Two photos with different paths, so c did not take the name of b.
            assertEquals(2, photos.size());
            assertNotEquals(photos.get(0).getPath(), photos.get(1).getPath());
        }
    }
}
