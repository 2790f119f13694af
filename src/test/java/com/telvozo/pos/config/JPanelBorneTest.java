package com.telvozo.pos.config;

import static com.telvozo.UiSupport.answerNextDialog;
import static com.telvozo.UiSupport.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.TestDatabase;
import com.telvozo.UiSupport;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppConfig;

import java.awt.Color;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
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
        Files.writeString(settings.toPath(), "name.borne=Borne A\ntype.borne=horizontal\ncolor.borne=10,20,30\n"
                + "hide.footer.home=no\nmachine.token=t\nlicence.type=restauration\nmessage.welcome=Bonjour\n");
        FileUtils.deleteDirectory(new File(home, "images/photosBorne"));
        config = AppConfig.getInstance(true, settings);
        dlSales = new DataLogicSales();
        dlSales.init(TestDatabase.newSession("PHOTOS_BORNE"));
        SwingUtilities.invokeAndWait(() -> configuration = new JPanelConfiguration(config, dlSales));
        borne = UiSupport.find(configuration, JPanelBorne.class, panel -> true);
    }

    private Container homePictures() throws Exception {
        return (Container) UiSupport.<JScrollPane>field(borne, "jScrollPhotosBorne").getViewport().getView();
    }

    @Test
    void changedSettingsAreSavedInTheSettingsFile() throws Exception {
        assertEquals("Borne A", UiSupport.<JTextField>field(borne, "nameBorne").getText());
        assertEquals("horizontal", UiSupport.<JComboBox<?>>field(borne, "jTypeBorne").getSelectedItem());
        assertFalse(UiSupport.<JCheckBox>field(borne, "hideButtonFooter").isSelected());

        answerNextDialog(dialog -> {
            UiSupport.find(dialog, JColorChooser.class, chooser -> true).setColor(new Color(200, 0, 0));
            UiSupport.click(dialog.getContentPane(), "OK");
        });
        SwingUtilities.invokeAndWait(() -> {
            try {
                UiSupport.<JButton>field(borne, "jColor").doClick();
                UiSupport.<JComboBox<?>>field(borne, "jTypeBorne").setSelectedItem("vertical");
                UiSupport.<JCheckBox>field(borne, "hideButtonFooter").setSelected(true);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
            UiSupport.click(configuration, "Enregistrer");
        });

        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(settings)) {
            saved.load(in);
        }
        assertEquals("200,0,0", saved.getProperty("color.borne"));
        assertEquals("vertical", saved.getProperty("type.borne"));
        assertEquals("yes", saved.getProperty("hide.footer.home"));
        assertEquals("Borne A", saved.getProperty("name.borne"));
    }

    @Test
    void aHomePictureIsAddedThenDeleted() throws Exception {
        File picture = new File(home, "accueil.png");
        UiSupport.chooseNextPicture(picture);
        SwingUtilities.invokeAndWait(() -> {
            try {
                UiSupport.click(homePictures(), "Choisir Image");
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });

        assertEquals(1, dlSales.getHomeBornePhoto().size());
        assertEquals("image0.png", dlSales.getHomeBornePhoto().get(0).getPath());
        assertTrue(new File(home, "images/photosBorne/image0.png").exists());
        JButton delete = UiSupport.find(homePictures(), JButton.class, b -> !"Choisir Image".equals(b.getText()));

        answerNextDialog(dialog -> UiSupport.find(dialog, JButton.class, b -> true).doClick());
        SwingUtilities.invokeAndWait(delete::doClick);

        assertTrue(dlSales.getHomeBornePhoto().isEmpty());
    }
}
