/*
 * Builds a scrolling Swing settings panel for the "borne" options and moves them between AppConfig
 * string properties and its widgets. loadProperties copies each property into a widget and then
 * clears the change tracker, and saveProperties writes the widgets and the logo, video and colour
 * fields back as strings. The constructor reads two photo lists from DataLogicSales and draws each
 * as a strip of tiles, one per photo plus an add tile. Adding or deleting a photo changes the
 * image folder and the database, reloads that list and redraws the strip. A chosen logo or video
 * is copied into the user's home folder, and only its file name is kept in a field until
 * saveProperties stores it.
 */
package com.telvozo.pos.config;

import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.keen.OKeenProject;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FileUtils;

import se.walkercrou.places.GoogleServices;

/**
 * Of the PanelConfig methods, this class implements hasChanged, getConfigComponent, loadProperties
 * and saveProperties; the component it hands out is the panel itself.
 */
public class JPanelBorne extends javax.swing.JPanel implements PanelConfig {

    /**
     * One listener shared by the text fields, buttons and combo boxes that the constructor
     * registers; hasChanged reads it, and loadProperties and saveProperties clear it. Combo boxes
     * also fire on selections made in code, which is why loadProperties clears it only after
     * setting every widget.
     */
    private final DirtyManager dirty = new DirtyManager();
    /**
     * Source and sink of both photo lists, and the target of every add and delete from the tiles;
     * it is set only by the public constructor.
     */
    protected DataLogicSales dlSales;

    MarqueNFC entete = null;

    GoogleServices client = new GoogleServices();

   private OKeenProject m_keenProject = OKeenProject.getInstance();
    
    /**
     * Holds one tile per advertising photo that could be drawn, followed by the add tile;
     * loadPhotoPub empties and refills it on each call.
     */
    private JFlowPanel jPanelPub;
    /**
     * The advertising list as last read from dlSales; its size is the first number tried when
     * naming a new advertising file.
     */
    private List<PhotoDispaly> photosPub;

    /**
     * Same role as jPanelPub, for the photos read by getHomeBornePhoto and drawn by
     * loadPhotoHomeBorne.
     */
    private JFlowPanel jPanelHomeBorne;
    /**
     * The home list as last read from dlSales; it is null if reading the advertising list threw in
     * the constructor, because both reads share one try block.
     */
    private List<PhotoDispaly> photosHomeBorne;
    
    private DataLogicSystem dlSystem;
    /**
     * Passed as the start folder to every file chooser here; no code in this class assigns it, so
     * each chooser opens in the folder JFileChooser uses for a null directory.
     */
    private static File m_fCurrentDirectory = null;
    /**
     * Turns the relative folders "images/photosPub" and "images/photosBorne" into full files; it
     * is set in the constructor before any photo is loaded.
     */
    private FilerUtils m_FilerUtils = null;

    /**
     * Only the file name of the logo, such as "logo_borne.png"; the file itself sits in
     * images/logos under the user.home folder.
     */
    private String logo_borne;
    /**
     * A colour in the form "r,g,b", for example "137,196,244"; jColorActionPerformed writes it
     * this way and changeColorBorne paints the jColor button from it.
     */
    private String colorBorne;
    private String color_lightBorne;
    /**
     * Only the file name of the video, such as "video.mp4", kept in the same images/logos folder
     * as the logo.
     */
    private String video_borne;

    /**
     * Maps each price-position label to the index that is saved; being a LinkedHashMap, it keeps
     * insertion order, so the combo lists the labels as Gauche, Centre, Droit.
     */
    private LinkedHashMap<String, Integer> mapPositions;

    /**
     * Creates new form JPanelBorne
     */
    public JPanelBorne(DataLogicSales dlSales) {
        // Must run first, because every widget used below is created there.
        initComponents();
        mapPositions = new LinkedHashMap<String, Integer>();
        m_FilerUtils = FilerUtils.getInstance();
        this.dlSales = dlSales;

        jPanelHomeBorne = new JFlowPanel();
        // The viewports stay empty until loadPhotoPub and loadPhotoHomeBorne put their flow panels
        // back as the view at the end of each call.
        this.jScrollPhotosBorne.getViewport().setView(null);
        jPanelPub = new JFlowPanel();
        this.jScrollPhotoPub.getViewport().setView(null);
       
        try {
            
            // One try covers both lists, so an exception while reading or drawing the advertising
            // list means the home list is never read and its strip is never drawn.
            this.photosPub = dlSales.getPubPhoto();
            loadPhotoPub();
            
            this.photosHomeBorne = dlSales.getHomeBornePhoto();
            loadPhotoHomeBorne();
            
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

        // The index is what saveProperties stores under "position.price"; for example "Droit" is
        // written as "2".
        mapPositions.put("Gauche", 0);
        mapPositions.put("Centre", 1);
        mapPositions.put("Droit", 2);

        // The items are added before the listener of dirty is attached below. The first addItem
        // selects "Gauche" and fires an action event, and because dirty is not yet attached, this
        // does not count as a change.
        for (String position : mapPositions.keySet()) {
            this.positionPrice.addItem(position);
        }

        // any edit of the user marks the settings as changed
        nameBorne.getDocument().addDocumentListener(dirty);
        ipLabel.getDocument().addDocumentListener(dirty);
        // The colour, video and logo buttons are in this list too, so pressing one marks the
        // settings as changed even when its dialog is then cancelled.
        for (AbstractButton control : List.<AbstractButton>of(noBornePayment, hideCategories, hideProducts, fondBlocPrice,
                positionIngredients, hideButtonFooter, remoteSync, borne_lateral_bar, jColor, jColorLight, btnVideo,
                btnAddImage, btnUpdateImage)) {
            control.addActionListener(dirty);
        }
        // These combos fire on every selection made in code as well, for example the ones made in
        // loadProperties.
        for (JComboBox<String> control : List.of(positionPrice, jTypeBorne, listModel, media_home)) {
            control.addActionListener(dirty);
        }
    }

    JPanelBorne() {
    }

    @Override
    public boolean hasChanged() {
        // True after any edit or button press since the last loadProperties or saveProperties.
        return dirty.isDirty();
    }

    @Override
    public Component getConfigComponent() {
        // The settings window shows this panel directly; no wrapper is built.
        return this;
    }

    @Override
    public void loadProperties(AppConfig config) {

        // A missing property gives null, and JTextField.setText(null) leaves the field empty.
        this.nameBorne.setText(config.getProperty("name.borne"));

        // The raw strings are kept as they are; the two change calls then paint the buttons from
        // them, or grey when a string is empty or missing.
        this.colorBorne = config.getProperty("color.borne");
        this.color_lightBorne = config.getProperty("color_light.borne");
        this.changeColorBorne();
        this.changeColorLightBorne();

        // This key is the inverse of the checkbox: "no" means payment is off, so the box is
        // ticked; "yes", any other value or no value leaves it unticked.
        if (config.getProperty("payment.borne") != null && "no".equals(config.getProperty("payment.borne"))) {
            this.noBornePayment.setSelected(true);
        } else {
            this.noBornePayment.setSelected(false);
        }

        // Only the exact lower-case "yes" ticks a box here and in the blocks below; "Yes", "no" or
        // a missing key all untick it.
        if (config.getProperty("hide.name.categories") != null && "yes".equals(config.getProperty("hide.name.categories"))) {
            this.hideCategories.setSelected(true);
        } else {
            this.hideCategories.setSelected(false);
        }

        if (config.getProperty("hide.name.products") != null && "yes".equals(config.getProperty("hide.name.products"))) {
            this.hideProducts.setSelected(true);
        } else {
            this.hideProducts.setSelected(false);
        }

        if (config.getProperty("first.ingredient") != null && "yes".equals(config.getProperty("first.ingredient"))) {
            this.positionIngredients.setSelected(true);
        } else {
            this.positionIngredients.setSelected(false);
        }

        if (config.getProperty("remote.sync") != null && "yes".equals(config.getProperty("remote.sync"))) {
            this.remoteSync.setSelected(true);
        } else {
            this.remoteSync.setSelected(false);
        }
        
        // Defaults to "vertical" when unset. A stored value that is not one of the two items
        // leaves the current selection as it is, because the combo is not editable.
        if (config.getProperty("type.borne") == null) {
            this.jTypeBorne.setSelectedItem("vertical");
        } else {
            this.jTypeBorne.setSelectedItem(config.getProperty("type.borne"));
        }

        if (config.getProperty("lateral.bar") != null && "yes".equals(config.getProperty("lateral.bar"))) {
            this.borne_lateral_bar.setSelected(true);
        } else {
            this.borne_lateral_bar.setSelected(false);
        }

        // The media_home listener uses this selection to show either the video row or the home
        // photo strip.
        if (config.getProperty("type.media.home") == null) {
            this.media_home.setSelectedItem("Image");
        } else {
            this.media_home.setSelectedItem(config.getProperty("type.media.home"));
        }
        
        // Kept only in the field; the button label below is the one sign of it in the UI.
        this.video_borne = config.getProperty("video.borne");

        
        this.logo_borne = config.getProperty("logo.borne");

        // loadImage falls back to the add panel itself when the named file no longer exists, so
        // both branches end with one of the two logo views showing.
        if (this.logo_borne != null && !this.logo_borne.isEmpty()) {
            try {
                this.loadImage();
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else {
            this.loadPanelAdd();
        }

        if (video_borne != null && !video_borne.isEmpty()) {
            this.btnVideo.setText("Modifier Video");
        } else {
            this.btnVideo.setText("Ajouter Video");
        }



        // Defaults to "Droit" when unset.
        if (config.getProperty("position.price") == null) {
            this.positionPrice.setSelectedItem("Droit");
        } else {
            // the position is saved as its index, map it back to its label
            String position = config.getProperty("position.price");
            // Reverse lookup through the map: a stored "1" compares equal to String.valueOf(1) and
            // becomes "Centre". A value matching no index stays as it is and selects nothing new.
            for (String key : this.mapPositions.keySet()) {
                if (String.valueOf(this.mapPositions.get(key)).equals(position)) {
                    position = key;
                    break;
                }
            }
            this.positionPrice.setSelectedItem(position);
        }

        if (config.getProperty("hide.bg.price") != null && "yes".equals(config.getProperty("hide.bg.price"))) {
            this.fondBlocPrice.setSelected(true);
        } else {
            this.fondBlocPrice.setSelected(false);
        }

        if (config.getProperty("hide.footer.home") != null && "yes".equals(config.getProperty("hide.footer.home"))) {
            this.hideButtonFooter.setSelected(true);
        } else {
            this.hideButtonFooter.setSelected(false);
        }

        this.ipLabel.setText(config.getProperty("ip.label"));
        // When the model is missing or empty, the combo keeps its current item, which on a fresh
        // panel is the first item of its list.
        if (config.getProperty("model.label") != null && !config.getProperty("model.label").isEmpty()) {
            this.listModel.setSelectedItem(config.getProperty("model.label"));
        }

        // Last, because the setText and setSelectedItem calls above have already fired the
        // listeners of dirty.
        dirty.setDirty(false);
    }

    @Override
    public void saveProperties(AppConfig config) {

        // A missing colour is written as an empty string, which loadProperties and
        // changeColorBorne then read back as no colour.
        if (this.colorBorne == null) {
            this.colorBorne = "";
        }

        if (this.color_lightBorne == null) {
            this.color_lightBorne = "";
        }

        config.setProperty("color.borne", this.colorBorne);
        config.setProperty("color_light.borne", this.color_lightBorne);
        
        // Inverse mapping again: a ticked box is written as "no".
        if (this.noBornePayment.isSelected()) {
            config.setProperty("payment.borne", "no");
        } else {
            config.setProperty("payment.borne", "yes");
        }

        // comboValue turns a null selection into an empty string, so the property is always set to
        // text.
        config.setProperty("type.borne", comboValue(this.jTypeBorne.getSelectedItem()));
        config.setProperty("type.media.home", comboValue(this.media_home.getSelectedItem()));

        config.setProperty("name.borne", this.nameBorne.getText());

        if (this.remoteSync.isSelected()) {
            config.setProperty("remote.sync", "yes");
        } else {
            config.setProperty("remote.sync", "no");
        }

        if (this.borne_lateral_bar.isSelected()) {
            config.setProperty("lateral.bar", "yes");
        } else {
            config.setProperty("lateral.bar", "no");
        }

        if (this.hideCategories.isSelected()) {
            config.setProperty("hide.name.categories", "yes");
        } else {
            config.setProperty("hide.name.categories", "no");
        }

        if (this.hideProducts.isSelected()) {
            config.setProperty("hide.name.products", "yes");
        } else {
            config.setProperty("hide.name.products", "no");
        }

        if (this.positionIngredients.isSelected()) {
            config.setProperty("first.ingredient", "yes");
        } else {
            config.setProperty("first.ingredient", "no");
        }

        // The writes below only read widgets and fields and change no widget, so clearing the flag
        // here has the same effect as clearing it at the end.
        dirty.setDirty(false);

        // The fields are set to "" here as well as being written, so a later save finds them
        // non-null.
        if (this.logo_borne == null) {
            this.logo_borne = "";
        }

        config.setProperty("logo.borne", this.logo_borne);

        
        if (this.video_borne == null) {
            this.video_borne = "";
        }
        config.setProperty("video.borne", this.video_borne);

        
        // The label is turned back into its index through mapPositions; for example "Centre" is
        // written as "1".
        String position = comboValue(this.positionPrice.getSelectedItem());
        config.setProperty("position.price", String.valueOf(this.mapPositions.get(position)));

        if (this.fondBlocPrice.isSelected()) {
            config.setProperty("hide.bg.price", "yes");
        } else {
            config.setProperty("hide.bg.price", "no");
        }
        if (this.hideButtonFooter.isSelected()) {
            config.setProperty("hide.footer.home", "yes");
        } else {
            config.setProperty("hide.footer.home", "no");
        }

        config.setProperty("ip.label", this.ipLabel.getText());
        // The selected item is stored word for word, and loadProperties selects it again by the
        // same string.
        config.setProperty("model.label", comboValue(this.listModel.getSelectedItem()));
    }

    /**
     * "image" followed by the first number from this one that no file of the folder holds yet.
     */
    private static String newPhotoName(String url, int number, String ext) {
        // Example: with image3.png and image4.png present and a start of 3, the loop checks 3 and
        // then 4 and returns "image5.png". Free numbers below the start are never tried.
        while (new File(url + "/image" + number + "." + ext).exists()) {
            number++;
        }
        return "image" + number + "." + ext;
    }

    private String comboValue(Object value) {
        // Any item is written through its toString; these combos only hold Strings, so the item
        // itself is written.
        return value == null ? "" : value.toString();
    }

    /**
     * Rebuilds the advertising strip from photosPub, so callers refresh that list from dlSales
     * first. Each photo gets a 100x86 tile with a thumbnail and a delete button, and an add tile
     * goes last.
     */
    public void loadPhotoPub() throws IOException {

        // Emptying first lets every add and delete call this method again without leaving doubled
        // tiles.
        this.jPanelPub.removeAll();

        // final, so the delete listener of this tile can capture the photo and remove it by its
        // id.
        for (final PhotoDispaly photo : this.photosPub) {

            JPanel panelPhoto = new JPanel();
            panelPhoto.setLayout(new FlowLayout());
            panelPhoto.setPreferredSize(new Dimension(100, 86));

            JPanel panelFoooter = new JPanel();
            panelFoooter.setLayout(new BorderLayout());
            panelFoooter.setPreferredSize(new Dimension(100, 22));

            JButton btnDelete = new JButton();
            btnDelete.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png")));
            btnDelete.setPreferredSize(new Dimension(31, 31));

            btnDelete.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent ae) {
                    int dialogButton = JOptionPane.YES_NO_OPTION;
                    // A modal yes/no dialog; closing it or answering no leaves the photo
                    // untouched.
                    int dialogResult = JOptionPane.showConfirmDialog(new JFrame(), "vous voulez vraiment supprimer cet image ?", "Warning", dialogButton);
                    if (dialogResult == JOptionPane.YES_OPTION) {
                        try {
                            // The row is deleted, the list is read again and the strip is rebuilt.
                            // The rebuild drops this tile, including the button whose listener is
                            // running now.
                            dlSales.deletePubPhoto(photo.getId());
                            photosPub = dlSales.getPubPhoto();
                            loadPhotoPub();
                            new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "image supprimé.", 1500, NPosition.CENTER);
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "image non supprimée.", 1500, NPosition.CENTER);
                        }
                    }
                }
            });

            panelFoooter.add(btnDelete, BorderLayout.CENTER);

            try {
                JLabel labelImage = new JLabel();

                // The file is looked up by the path stored in the photo, below the
                // images/photosPub folder that FilerUtils resolves.
                File image = this.m_FilerUtils.getFileFullPath("images/photosPub/" + photo.getPath());

                // A photo whose file is missing gets no tile, so it stays in photosPub and in the
                // database but cannot be seen or deleted here.
                if (image.exists()) {
                    labelImage.setHorizontalAlignment(SwingConstants.CENTER);
                    labelImage.setPreferredSize(new Dimension(100, 60));

                    Image img = ImageIO.read(image);
                    // Both sides are fixed, so every thumbnail is stretched to 100x60 whatever its
                    // shape.
                    Image newImg = img.getScaledInstance(100, 60, java.awt.Image.SCALE_SMOOTH);
                    ImageIcon newImc = new ImageIcon(newImg);

                    labelImage.setIcon(newImc);

                    panelPhoto.add(labelImage);
                    panelPhoto.add(panelFoooter);

                    this.jPanelPub.add(panelPhoto);
                }
            } catch (Exception ex) {
                // The try sits inside the loop, so a file that fails to load costs only its own
                // tile and the loop goes on.
                LogToFile.log("sever", ex.getMessage(), ex);
            }

        }

        // The add tile is 150 wide against 100 for a photo tile, to fit its 140-wide button.
        JPanel panelAddPhoto = new JPanel();
        panelAddPhoto.setLayout(new FlowLayout());
        panelAddPhoto.setPreferredSize(new Dimension(150, 86));

        JButton btn = new JButton();
        btn.setText("Choisir Image");
        btn.setHorizontalAlignment(SwingConstants.CENTER);
        btn.setPreferredSize(new Dimension(140, 50));

        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // Only its path is set before it goes to addPubPhoto; the id used for deleting
                // comes from the list that is read again afterwards.
                final PhotoDispaly newPhoto = new PhotoDispaly();

                JFileChooser fc = new JFileChooser(JPanelBorne.m_fCurrentDirectory);
                fc.addChoosableFileFilter(new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        if (f.isDirectory()) {
                            return true;
                        } else {
                            String name = f.getName().toLowerCase();
                            return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".jpeg");
                        }
                    }

                    @Override
                    public String getDescription() {
                        return "Images";
                    }
                });
                // The "Images" filter is only offered; the accept-all filter is kept as well, so
                // any file can be chosen and copied.
                fc.setAcceptAllFileFilterUsed(true);
                if (fc.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {

                    try {
                        String path = fc.getSelectedFile().getAbsolutePath().toString();
                        String name = fc.getSelectedFile().getName();
                        // The text after the last dot: "Photo.final.JPG" gives "JPG", and a name
                        // with no dot gives the whole name.
                        String ext = name.substring(name.lastIndexOf(".") + 1);
                        if (path != null) {
                            File directory = m_FilerUtils.getFileFullPath("images/photosPub");
                            // Creates the folder and any missing parents, and throws if that
                            // fails; the catch below then logs the error and nothing is copied.
                            FileUtils.forceMkdir(directory);
                            String url = directory.getPath();
                            // The search starts at the current number of photos; for example, with
                            // three photos and image3.png already on disk, the new file is
                            // image4.png.
                            String photoName = newPhotoName(url, photosPub.size(), ext);
                            File dest = new File(url + "/" + photoName);

                            if (!dest.exists()) {
                                dest.createNewFile();
                            }

                            // The file is copied before the row is added, so a copy that fails
                            // adds no row.
                            FileUtils.copyFile(new File(path), dest);

                            newPhoto.setPath(photoName);

                            dlSales.addPubPhoto(newPhoto);
                            // Read again, not appended, so the strip gets the new photo with the
                            // id the database gave it.
                            photosPub = dlSales.getPubPhoto();
                            loadPhotoPub();

                        }
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);

                    }
                }

            }
        });
        panelAddPhoto.add(btn, BorderLayout.CENTER);

        this.jPanelPub.add(panelAddPhoto);
        this.jPanelPub.revalidate();
        this.jPanelPub.repaint();
        // Puts the rebuilt panel back as the view that the constructor had cleared.
        this.jScrollPhotoPub.getViewport().setView(this.jPanelPub);

    }

    
    /**
     * Works like loadPhotoPub, with the images/photosBorne folder and a size cap. It has no try
     * around each photo, so an IOException from ImageIO.read stops the rebuild and reaches the
     * caller, which means the add tile is not added on that call.
     */
    public void loadPhotoHomeBorne() throws IOException { 

        this.jPanelHomeBorne.removeAll();

        for (final PhotoDispaly photo : this.photosHomeBorne) {

            JPanel panelPhoto = new JPanel();
            panelPhoto.setLayout(new FlowLayout());
            panelPhoto.setPreferredSize(new Dimension(100, 86));

            JPanel panelFoooter = new JPanel();
            panelFoooter.setLayout(new BorderLayout());
            panelFoooter.setPreferredSize(new Dimension(100, 22));

            JButton btnDelete = new JButton();
            btnDelete.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png")));
            btnDelete.setPreferredSize(new Dimension(31, 31));

            btnDelete.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent ae) {
                    int dialogButton = JOptionPane.YES_NO_OPTION;
                    int dialogResult = JOptionPane.showConfirmDialog(new JFrame(), "vous voulez vraiment supprimer cet image ?", "Warning", dialogButton);
                    if (dialogResult == JOptionPane.YES_OPTION) {
                        try {
                          
                            dlSales.deleteHomeBornePhoto(photo.getId());
                            photosHomeBorne = dlSales.getHomeBornePhoto();
                            loadPhotoHomeBorne();
                            new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "image supprimé.", 1500, NPosition.CENTER);
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "image non supprimée.", 1500, NPosition.CENTER);
                        }
                    }
                }
            });

            panelFoooter.add(btnDelete, BorderLayout.CENTER);

            
            JLabel labelImage = new JLabel();

            File image = this.m_FilerUtils.getFileFullPath("images/photosBorne/" + photo.getPath());

            // 1048576 bytes is 1024 x 1024, that is 1 MB; a larger file gets no tile, just like a
            // missing one.
            if (image.exists() && (image.length() <= (1048576))) {
            
                    labelImage.setHorizontalAlignment(SwingConstants.CENTER);
                    labelImage.setPreferredSize(new Dimension(100, 60));

                    Image img = ImageIO.read(image);
                    // ImageIO.read returns null when no installed reader can decode the file;
                    // continue skips the tile for that photo.
                    if (img == null) {
                        continue;
                    }
                    Image newImg = img.getScaledInstance(100, 60, java.awt.Image.SCALE_SMOOTH);
                    ImageIcon newImc = new ImageIcon(newImg);

                    labelImage.setIcon(newImc);

                    panelPhoto.add(labelImage);
                    panelPhoto.add(panelFoooter);

                    this.jPanelHomeBorne.add(panelPhoto);
               
            }

        }

        JPanel panelAddPhoto = new JPanel();
        panelAddPhoto.setLayout(new FlowLayout());
        panelAddPhoto.setPreferredSize(new Dimension(150, 86));

        JButton btn = new JButton();
        btn.setText("Choisir Image");
        btn.setHorizontalAlignment(SwingConstants.CENTER);
        btn.setPreferredSize(new Dimension(140, 50));

        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                final PhotoDispaly newPhoto = new PhotoDispaly();

                
                JFileChooser fc = new JFileChooser(JPanelBorne.m_fCurrentDirectory);
                fc.addChoosableFileFilter(new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        if (f.isDirectory()) {
                            return true;
                        } else {
                            String name = f.getName().toLowerCase();
                            return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".jpeg");
                        }
                    }

                    @Override
                    public String getDescription() {
                        return "Images";
                    }
                });
                fc.setAcceptAllFileFilterUsed(true);

                if (fc.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {

                    try {
                        String path = fc.getSelectedFile().getAbsolutePath().toString();
                        String name = fc.getSelectedFile().getName();
                        String ext = name.substring(name.lastIndexOf(".") + 1);

                        // The size limit matches the one used when drawing the strip: a file of
                        // exactly 1048576 bytes is accepted, and one byte more is refused.
                        if (fc.getSelectedFile().length() > 1048576) {
                            // the list of the home photos shows none above 1 MB
                            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "L'image ne doit pas dépasser 1 Mo.", 1500, NPosition.CENTER);
                        } else if (path != null) {
                               File directory = m_FilerUtils.getFileFullPath("images/photosBorne");

                            FileUtils.forceMkdir(directory);
                            String url = directory.getPath();
                            // Numbered from the size of the home list, inside its own folder, so
                            // home and advertising files can share a name without clashing.
                            String photoName = newPhotoName(url, photosHomeBorne.size(), ext);
                            File dest = new File(url + "/" + photoName);

                            if (!dest.exists()) {
                                dest.createNewFile();
                            }

                            FileUtils.copyFile(new File(path), dest);

                            newPhoto.setPath(photoName);

                         
                            // The row is added only after the copy succeeds; reading the list
                            // again gives the new photo its id for the delete button.
                            dlSales.addHomeBornePhoto(newPhoto);
                            photosHomeBorne = dlSales.getHomeBornePhoto();
                            loadPhotoHomeBorne();

                        }
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);

                    }
                }

            }
        });
        panelAddPhoto.add(btn, BorderLayout.CENTER);

        this.jPanelHomeBorne.add(panelAddPhoto);
        this.jPanelHomeBorne.revalidate();
        this.jPanelHomeBorne.repaint();
        
        // Same view swap as at the end of loadPhotoPub.
        this.jScrollPhotosBorne.getViewport().setView(this.jPanelHomeBorne);

    }
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane2 = new JScrollPane();
        jPanel11 = new JPanel();
        jPanelNameBorne = new JPanel();
        jLabel7 = new JLabel();
        nameBorne = new JTextField();
        jPanelPaymentBorne = new JPanel();
        noBornePayment = new JCheckBox();
        paneHideCategories = new JPanel();
        hideCategories = new JCheckBox();
        paneHideProduct = new JPanel();
        hideProducts = new JCheckBox();
        paneFondBlocPrice = new JPanel();
        fondBlocPrice = new JCheckBox();
        panePositionprice = new JPanel();
        jLabel12 = new JLabel();
        positionPrice = new JComboBox<>();
        panePositionIngredient = new JPanel();
        positionIngredients = new JCheckBox();
        paneHideBouttonFooter = new JPanel();
        hideButtonFooter = new JCheckBox();
        jPanelSyncBorne = new JPanel();
        remoteSync = new JCheckBox();
        jPanelTypeBorne = new JPanel();
        jLabel6 = new JLabel();
        jTypeBorne = new JComboBox<>();
        jPanelBorneLatelBar = new JPanel();
        borne_lateral_bar = new JCheckBox();
        jPanelModeCaisse = new JPanel();
        jColor = new JButton();
        jColorLight = new JButton();
        labelIpLabel = new JLabel();
        ipLabel = new JTextField();
        labelModel = new JLabel();
        listModel = new JComboBox<>();
        jPanelTypeHome = new JPanel();
        jLabel11 = new JLabel();
        media_home = new JComboBox<>();
        jPanelVideo = new JPanel();
        btnVideo = new JButton();
        jPanelImageHome = new JPanel();
        jLabel9 = new JLabel();
        jScrollPhotosBorne = new JScrollPane();
        jPanel12 = new JPanel();
        jLabel8 = new JLabel();
        jScrollPhotoPub = new JScrollPane();
        jPanel14 = new JPanel();
        jPanel3 = new JPanel();
        jLabel10 = new JLabel();
        jPanelImage = new JPanel();
        jPanelAddImage = new JPanel();
        jPanel15 = new JPanel();
        btnAddImage = new JButton();
        jPanel16 = new JPanel();
        jPanelExistImage = new JPanel();
        jLabelImage = new JLabel();
        btnUpdateImage = new JButton();

        setFont(new Font("Arial", 0, 12));
        // The panel asks for 650x450; the inner content is taller, and jScrollPane2 scrolls over
        // it.
        setPreferredSize(new Dimension(650, 450));
        setLayout(new BorderLayout());

        // The scroll bar is always shown, so the viewport width stays the same as rows appear and
        // disappear.
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // The fixed height of 1010 is what gives the scroll pane its range; rows added here
        // without raising this height may fall outside the scrollable area.
        jPanel11.setPreferredSize(new Dimension(900, 1010));
        jPanel11.setLayout(new FlowLayout(FlowLayout.LEFT));

        // Each row is wider than half of jPanel11's 900 pixels, so FlowLayout puts one row per
        // line.
        jPanelNameBorne.setPreferredSize(new Dimension(1000, 40));
        jPanelNameBorne.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel7.setText("Nom Borne");
        jLabel7.setPreferredSize(new Dimension(200, 25));
        jPanelNameBorne.add(jLabel7);

        nameBorne.setPreferredSize(new Dimension(200, 30));
        jPanelNameBorne.add(nameBorne);

        jPanel11.add(jPanelNameBorne);

        jPanelPaymentBorne.setPreferredSize(new Dimension(900, 40));
        jPanelPaymentBorne.setLayout(new FlowLayout(FlowLayout.LEFT));

        noBornePayment.setText("Désactiver le paiment à la borne");
        noBornePayment.setPreferredSize(new Dimension(520, 30));
        jPanelPaymentBorne.add(noBornePayment);

        jPanel11.add(jPanelPaymentBorne);

        paneHideCategories.setPreferredSize(new Dimension(1000, 40));
        paneHideCategories.setLayout(new FlowLayout(FlowLayout.LEFT));

        hideCategories.setText("Cacher les noms des categories dans la borne");
        hideCategories.setPreferredSize(new Dimension(520, 30));
        paneHideCategories.add(hideCategories);

        jPanel11.add(paneHideCategories);

        paneHideProduct.setPreferredSize(new Dimension(1000, 40));
        paneHideProduct.setLayout(new FlowLayout(FlowLayout.LEFT));

        hideProducts.setText("Cacher les noms des produits dans la borne");
        hideProducts.setPreferredSize(new Dimension(520, 30));
        paneHideProduct.add(hideProducts);

        jPanel11.add(paneHideProduct);

        paneFondBlocPrice.setPreferredSize(new Dimension(1000, 40));
        paneFondBlocPrice.setLayout(new FlowLayout(FlowLayout.LEFT));

        fondBlocPrice.setText("Cacher le fond de bloc prix");
        fondBlocPrice.setPreferredSize(new Dimension(520, 30));
        paneFondBlocPrice.add(fondBlocPrice);

        jPanel11.add(paneFondBlocPrice);

        panePositionprice.setPreferredSize(new Dimension(1000, 40));
        panePositionprice.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel12.setText("Position prix de produit");
        jLabel12.setPreferredSize(new Dimension(200, 14));
        panePositionprice.add(jLabel12);

        positionPrice.setPreferredSize(new Dimension(200, 30));
        positionPrice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                positionPriceActionPerformed(evt);
            }
        });
        panePositionprice.add(positionPrice);

        jPanel11.add(panePositionprice);

        panePositionIngredient.setPreferredSize(new Dimension(1000, 40));
        panePositionIngredient.setLayout(new FlowLayout(FlowLayout.LEFT));

        positionIngredients.setText("mettre les ingredients avant les options");
        positionIngredients.setPreferredSize(new Dimension(520, 30));
        panePositionIngredient.add(positionIngredients);

        jPanel11.add(panePositionIngredient);

        paneHideBouttonFooter.setPreferredSize(new Dimension(1000, 40));
        paneHideBouttonFooter.setLayout(new FlowLayout(FlowLayout.LEFT));

        hideButtonFooter.setText("Cacher le boutton en bas de page home");
        hideButtonFooter.setPreferredSize(new Dimension(520, 30));
        paneHideBouttonFooter.add(hideButtonFooter);

        jPanel11.add(paneHideBouttonFooter);

        jPanelSyncBorne.setPreferredSize(new Dimension(1000, 40));
        jPanelSyncBorne.setLayout(new FlowLayout(FlowLayout.LEFT));

        remoteSync.setText("Synchronisation à distance");
        remoteSync.setPreferredSize(new Dimension(200, 30));
        jPanelSyncBorne.add(remoteSync);

        jPanel11.add(jPanelSyncBorne);

        jPanelTypeBorne.setPreferredSize(new Dimension(1000, 40));
        jPanelTypeBorne.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel6.setText("Type Borne");
        jLabel6.setPreferredSize(new Dimension(200, 14));
        jPanelTypeBorne.add(jLabel6);

        // These strings must match the stored "type.borne" values and the "vertical" test in
        // jTypeBorneActionPerformed.
        jTypeBorne.setModel(new DefaultComboBoxModel<>(new String[] { "vertical", "horizontal" }));
        jTypeBorne.setPreferredSize(new Dimension(200, 30));
        jTypeBorne.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTypeBorneActionPerformed(evt);
            }
        });
        jPanelTypeBorne.add(jTypeBorne);

        jPanel11.add(jPanelTypeBorne);

        jPanelBorneLatelBar.setPreferredSize(new Dimension(1000, 40));
        jPanelBorneLatelBar.setLayout(new FlowLayout(FlowLayout.LEFT));

        borne_lateral_bar.setText("Barre latérale ");
        borne_lateral_bar.setPreferredSize(new Dimension(200, 30));
        jPanelBorneLatelBar.add(borne_lateral_bar);

        jPanel11.add(jPanelBorneLatelBar);

        jPanelModeCaisse.setPreferredSize(new Dimension(1000, 35));
        jPanelModeCaisse.setLayout(new FlowLayout(FlowLayout.LEFT));

        jColor.setText("Color borne");
        jColor.setPreferredSize(new Dimension(200, 28));
        jColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jColorActionPerformed(evt);
            }
        });
        jPanelModeCaisse.add(jColor);

        jColorLight.setText("Color borne 2");
        jColorLight.setPreferredSize(new Dimension(200, 28));
        jColorLight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jColorLightActionPerformed(evt);
            }
        });
        jPanelModeCaisse.add(jColorLight);

        labelIpLabel.setText("ip etiquette ");
        labelIpLabel.setPreferredSize(new Dimension(100, 28));
        jPanelModeCaisse.add(labelIpLabel);

        ipLabel.setPreferredSize(new Dimension(150, 28));
        jPanelModeCaisse.add(ipLabel);

        labelModel.setText("Model");
        labelModel.setPreferredSize(new Dimension(80, 14));
        jPanelModeCaisse.add(labelModel);

        // The selected text is saved word for word as "model.label" and restored by matching the
        // same text.
        listModel.setModel(new DefaultComboBoxModel<>(new String[] { "SLCS(Bixolon)", "EPL(Zebra)" }));
        jPanelModeCaisse.add(listModel);

        jPanel11.add(jPanelModeCaisse);

        jPanelTypeHome.setPreferredSize(new Dimension(1000, 40));
        jPanelTypeHome.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel11.setText("Page home ");
        jLabel11.setPreferredSize(new Dimension(200, 14));
        jPanelTypeHome.add(jLabel11);

        // "Image" is the value that media_homeActionPerformed tests for; any other selection shows
        // the video row.
        media_home.setModel(new DefaultComboBoxModel<>(new String[] { "Image", "Video" }));
        media_home.setPreferredSize(new Dimension(200, 30));
        media_home.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                media_homeActionPerformed(evt);
            }
        });
        jPanelTypeHome.add(media_home);

        jPanel11.add(jPanelTypeHome);

        jPanelVideo.setPreferredSize(new Dimension(1000, 40));
        jPanelVideo.setLayout(new FlowLayout(FlowLayout.LEFT));

        btnVideo.setText("Ajouter Video");
        btnVideo.setPreferredSize(new Dimension(150, 30));
        btnVideo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVideoActionPerformed(evt);
            }
        });
        jPanelVideo.add(btnVideo);

        jPanel11.add(jPanelVideo);

        jPanelImageHome.setPreferredSize(new Dimension(900, 100));
        jPanelImageHome.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel9.setText("home borne");
        jLabel9.setPreferredSize(new Dimension(200, 30));
        jPanelImageHome.add(jLabel9);

        jScrollPhotosBorne.setPreferredSize(new Dimension(590, 95));
        jPanelImageHome.add(jScrollPhotosBorne);

        jPanel11.add(jPanelImageHome);

        jPanel12.setPreferredSize(new Dimension(900, 100));
        jPanel12.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel8.setText("image de publicité");
        jLabel8.setPreferredSize(new Dimension(200, 30));
        jPanel12.add(jLabel8);

        jScrollPhotoPub.setPreferredSize(new Dimension(590, 95));
        jPanel12.add(jScrollPhotoPub);

        jPanel11.add(jPanel12);

        jPanel14.setPreferredSize(new Dimension(900, 160));
        jPanel14.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel3.setPreferredSize(new Dimension(210, 160));

        jLabel10.setText("Logo borne");
        jLabel10.setPreferredSize(new Dimension(200, 30));
        jPanel3.add(jLabel10);

        jPanel14.add(jPanel3);

        jPanelImage.setPreferredSize(new Dimension(400, 150));
        jPanelImage.setLayout(new BorderLayout());

        jPanelAddImage.setLayout(new BorderLayout());

        jPanel15.setPreferredSize(new Dimension(250, 50));

        // A group layout with nothing in it, only a gap of up to 50 pixels in height, works as an
        // empty spacer above the add button; jPanel16 does the same below it.
        GroupLayout jPanel15Layout = new GroupLayout(jPanel15);
        jPanel15.setLayout(jPanel15Layout);
        jPanel15Layout.setHorizontalGroup(
            jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel15Layout.setVerticalGroup(
            jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 50, Short.MAX_VALUE)
        );

        jPanelAddImage.add(jPanel15, BorderLayout.PAGE_START);

        btnAddImage.setBackground(new Color(82, 179, 217));
        btnAddImage.setText("Ajouter Image");
        btnAddImage.setBorderPainted(false);
        btnAddImage.setFocusPainted(false);
        btnAddImage.setPreferredSize(new Dimension(250, 40));
        btnAddImage.setRequestFocusEnabled(false);
        btnAddImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddImageActionPerformed(evt);
            }
        });
        jPanelAddImage.add(btnAddImage, BorderLayout.CENTER);

        jPanel16.setPreferredSize(new Dimension(250, 50));

        GroupLayout jPanel16Layout = new GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout.setHorizontalGroup(
            jPanel16Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel16Layout.setVerticalGroup(
            jPanel16Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 50, Short.MAX_VALUE)
        );

        jPanelAddImage.add(jPanel16, BorderLayout.PAGE_END);

        // Both logo views are added to the CENTER of jPanelImage, and the later one takes the
        // slot; loadImage and loadPanelAdd then rebuild jPanelImage so that only the right one is
        // a child.
        jPanelImage.add(jPanelAddImage, BorderLayout.CENTER);

        jPanelExistImage.setLayout(new BorderLayout());
        jPanelExistImage.add(jLabelImage, BorderLayout.CENTER);

        btnUpdateImage.setBackground(new Color(129, 207, 224));
        btnUpdateImage.setText("Modifier Logo");
        btnUpdateImage.setBorderPainted(false);
        btnUpdateImage.setFocusPainted(false);
        btnUpdateImage.setPreferredSize(new Dimension(73, 40));
        btnUpdateImage.setRequestFocusEnabled(false);
        btnUpdateImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpdateImageActionPerformed(evt);
            }
        });
        jPanelExistImage.add(btnUpdateImage, BorderLayout.PAGE_END);

        jPanelImage.add(jPanelExistImage, BorderLayout.CENTER);

        jPanel14.add(jPanelImage);

        jPanel11.add(jPanel14);

        // jPanel11 holds every settings row and is the single view of the outer scroll pane.
        jScrollPane2.setViewportView(jPanel11);

        add(jScrollPane2, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void btnAddImageActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAddImageActionPerformed
        // Adding and replacing the logo follow the same path, because the file name is fixed.
        this.addImage();
    }//GEN-LAST:event_btnAddImageActionPerformed

    private void btnUpdateImageActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnUpdateImageActionPerformed
        this.addImage();
    }//GEN-LAST:event_btnUpdateImageActionPerformed

    private void jTypeBorneActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTypeBorneActionPerformed
        // The cast holds because the model of this combo contains only Strings.
        String typeBorne = (String) this.jTypeBorne.getSelectedItem();

        // The lateral-bar row is shown only for "vertical". When it is hidden, its checkbox is
        // still saved with whatever value it holds.
        if (typeBorne != null && typeBorne.equals("vertical")) {
            this.jPanelBorneLatelBar.setVisible(true);
        } else {
            this.jPanelBorneLatelBar.setVisible(false);
        }
    }//GEN-LAST:event_jTypeBorneActionPerformed

    private void jColorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jColorActionPerformed
        Color oldColor;
        if (this.colorBorne != null && !this.colorBorne.isEmpty()) {
            // Reads the stored "r,g,b" text, trimming each part, so "255, 0, 10" becomes
            // Color(255, 0, 10) as the start colour of the chooser.
            String[] tabColor = this.colorBorne.split(",");

            oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        } else {
            // With no stored colour, the chooser opens on 137,196,244.
            oldColor = new Color(137, 196, 244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de la borne", oldColor);
        if (newColor != null) {
            // Written without spaces, for example "12,34,56"; a cancelled chooser returns null and
            // the old string is kept.
            this.colorBorne = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();
        }
        // Runs whether or not a colour was chosen, so the button always shows the current value.
        this.changeColorBorne();
    }//GEN-LAST:event_jColorActionPerformed

    private void jColorLightActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jColorLightActionPerformed
        Color oldColor;
        if (this.color_lightBorne != null && !this.color_lightBorne.isEmpty()) {
            // Same parsing and default as jColorActionPerformed, applied to the second colour.
            String[] tabColor = this.color_lightBorne.split(",");

            oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        } else {
            oldColor = new Color(137, 196, 244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de la borne", oldColor);
        if (newColor != null) {
            // Same "r,g,b" format as colorBorne; it is saved as "color_light.borne".
            this.color_lightBorne = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();
        }
        this.changeColorLightBorne();
    }//GEN-LAST:event_jColorLightActionPerformed

    private void media_homeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_media_homeActionPerformed
        // A null selection goes to the else branch, so the video row is shown and the photo strip
        // is hidden.
        String typeMedia = (String) this.media_home.getSelectedItem();

        if (typeMedia != null && typeMedia.equals("Image")) {
            // Only one of the two home media rows is visible at any time.
            this.jPanelVideo.setVisible(false);
            this.jPanelImageHome.setVisible(true);
        } else {
            this.jPanelVideo.setVisible(true);
            this.jPanelImageHome.setVisible(false);
        }
    }//GEN-LAST:event_media_homeActionPerformed

    private void btnVideoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVideoActionPerformed
        // The video file name is only kept in video_borne and the button label; it is stored when
        // saveProperties runs.
        this.addVideo();
    }//GEN-LAST:event_btnVideoActionPerformed

    private void positionPriceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_positionPriceActionPerformed
    }//GEN-LAST:event_positionPriceActionPerformed

    // <editor-fold defaultstate="collapsed" desc="load image">
    private void loadImage() throws IOException {
        // The logo is read from images/logos under the user.home system property, a different root
        // from the photo folders that FilerUtils resolves.
        File image = new File(new File(System.getProperty("user.home")), "images/logos/" + this.logo_borne);

        if (image.exists()) {

            Image img = ImageIO.read(image);
            // Scaled to a fixed 400x110, so the logo is stretched to that box whatever its shape.
            Image newImg = img.getScaledInstance(400, 110, java.awt.Image.SCALE_SMOOTH);
            ImageIcon newImc = new ImageIcon(newImg);

            this.jLabelImage.setIcon(newImc);

            // Removing everything first leaves jPanelExistImage as the only child, so the add view
            // cannot stay in the CENTER slot.
            this.jPanelImage.removeAll();
            this.jPanelImage.add(jPanelExistImage, BorderLayout.CENTER);

            this.jPanelAddImage.setVisible(false);
            this.jPanelExistImage.setVisible(true);

            this.jPanelImage.revalidate();
            this.jPanelImage.repaint();
        } else {
            this.loadPanelAdd();
        }

    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="load panel add">
    private void loadPanelAdd() {
        // The opposite of the swap in loadImage: only the add view remains, with the existing-logo
        // view hidden.
        this.jPanelImage.removeAll();
        this.jPanelImage.add(jPanelAddImage, BorderLayout.CENTER);

        this.jPanelAddImage.setVisible(true);
        this.jPanelExistImage.setVisible(false);

        this.jPanelImage.revalidate();
        this.jPanelImage.repaint();

    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="add image">
    private void addImage() {
        // Uses the same image filter and accept-all option as the photo choosers, so any file can
        // be picked as a logo.
        JFileChooser fc = new JFileChooser(m_fCurrentDirectory);
        fc.addChoosableFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                } else {
                    String name = f.getName().toLowerCase();
                    return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".jpeg");
                }
            }

            @Override
            public String getDescription() {
                return "Images";
            }
        });
        fc.setAcceptAllFileFilterUsed(true);

        if (fc.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {

            try {
                String path = fc.getSelectedFile().getAbsolutePath().toString();
                String name = fc.getSelectedFile().getName();
                // The text after the last dot; a name without a dot gives the whole name as the
                // extension.
                String ext = name.substring(name.lastIndexOf(".") + 1);

                if (path != null) {

                    // The same folder that loadImage reads from, so the logo can be shown again
                    // right after the copy.
                    File directory = new File(new File(System.getProperty("user.home")), "images/logos");

                    FileUtils.forceMkdir(directory);

                    String url = directory.getPath();

                    // The name is fixed, so a new logo with the same extension overwrites the old
                    // file. One with a different extension is written next to it, and logo_borne
                    // then names the new one.
                    File dest = new File(url + "/logo_borne." + ext);

                    if (!dest.exists()) {
                        dest.createNewFile();

                    }

                    // A copy that throws skips the two steps below, so logo_borne keeps naming the
                    // previous logo.
                    FileUtils.copyFile(new File(path), dest);

                    // Only the field changes here; the name reaches AppConfig on the next
                    // saveProperties.
                    this.logo_borne = "logo_borne." + ext;

                    // Redraws the logo view from the file just copied.
                    this.loadImage();
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

        }
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="add Video">
    private void addVideo() {
        // The ".mp4" filter is only offered; with the accept-all filter kept, any file can be
        // chosen as the video.
        JFileChooser fc = new JFileChooser(m_fCurrentDirectory);
        fc.addChoosableFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                } else {
                    String name = f.getName().toLowerCase();
                    return name.endsWith(".mp4");
                }
            }

            @Override
            public String getDescription() {
                return "Video";
            }
        });
        fc.setAcceptAllFileFilterUsed(true);

        if (fc.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {

            try {
                String path = fc.getSelectedFile().getAbsolutePath().toString();
                String name = fc.getSelectedFile().getName();
                String ext = name.substring(name.lastIndexOf(".") + 1);

                if (path != null) {

                    // The video is kept in the images/logos folder, next to the logo.
                    File directory = new File(new File(System.getProperty("user.home")), "images/logos");

                    FileUtils.forceMkdir(directory);

                    String url = directory.getPath();

                    // Fixed name "video." plus the extension; choosing another file with the same
                    // extension overwrites the previous video.
                    File dest = new File(url + "/video." + ext);

                    if (!dest.exists()) {
                        dest.createNewFile();

                    }

                    FileUtils.copyFile(new File(path), dest);

                    // As with the logo, this name is stored only by saveProperties.
                    this.video_borne = "video." + ext;

                    this.btnVideo.setText("Modifier Video");
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

        }
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="change color">
    private void changeColorBorne() {

        // A non-empty string is turned into a colour by ColorUtils.getColorByString; an empty or
        // missing one gives the button a neutral 240,240,240.
        if (this.colorBorne != null && !this.colorBorne.isEmpty()) {
            this.jColor.setBackground(ColorUtils.getColorByString(this.colorBorne));
        } else {
            this.jColor.setBackground(new Color(240, 240, 240));
        }
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="change color light">
    private void changeColorLightBorne() {

        // Same rule as changeColorBorne, for the second colour button.
        if (this.color_lightBorne != null && !this.color_lightBorne.isEmpty()) {
            this.jColorLight.setBackground(ColorUtils.getColorByString(this.color_lightBorne));
        } else {
            this.jColorLight.setBackground(new Color(240, 240, 240));
        }
    }// </editor-fold>

    // Variables declaration//GEN-BEGIN:variables
    private JButton btnAddImage;
    /**
     * Shares addImage with btnAddImage; it sits at the bottom of the existing-logo view.
     */
    private JButton btnUpdateImage;
    /**
     * Its text changes between "Ajouter Video" and "Modifier Video" depending on whether
     * video_borne names a file.
     */
    private JButton btnVideo;
    private JCheckBox borne_lateral_bar;
    private JCheckBox fondBlocPrice;
    private JCheckBox hideButtonFooter;
    private JCheckBox hideCategories;
    private JCheckBox hideProducts;
    /**
     * Its text is stored as "ip.label" exactly as typed, with no format check.
     */
    private JTextField ipLabel;
    private JButton jColor;
    private JButton jColorLight;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabelImage;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel16;
    private JPanel jPanel3;
    /**
     * Shown when there is no logo, or when the named logo file is missing; it is built with empty
     * spacers above and below btnAddImage.
     */
    private JPanel jPanelAddImage;
    private JPanel jPanelBorneLatelBar;
    /**
     * Shown by loadImage once the logo file exists; jLabelImage in its centre holds the scaled
     * logo.
     */
    private JPanel jPanelExistImage;
    /**
     * Holds exactly one of jPanelAddImage and jPanelExistImage after loadImage or loadPanelAdd has
     * run.
     */
    private JPanel jPanelImage;
    /**
     * Visible only while media_home selects "Image"; it contains the home photo strip.
     */
    private JPanel jPanelImageHome;
    private JPanel jPanelModeCaisse;
    private JPanel jPanelNameBorne;
    private JPanel jPanelPaymentBorne;
    private JPanel jPanelSyncBorne;
    private JPanel jPanelTypeBorne;
    private JPanel jPanelTypeHome;
    /**
     * Visible only while media_home selects something other than "Image".
     */
    private JPanel jPanelVideo;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPhotoPub;
    /**
     * Its view is the jPanelHomeBorne strip, set again at the end of each loadPhotoHomeBorne.
     */
    private JScrollPane jScrollPhotosBorne;
    private JComboBox<String> jTypeBorne;
    private JLabel labelIpLabel;
    private JLabel labelModel;
    private JComboBox<String> listModel;
    private JComboBox<String> media_home;
    private JTextField nameBorne;
    private JCheckBox noBornePayment;
    private JPanel paneFondBlocPrice;
    private JPanel paneHideBouttonFooter;
    private JPanel paneHideCategories;
    private JPanel paneHideProduct;
    private JPanel panePositionIngredient;
    private JPanel panePositionprice;
    private JCheckBox positionIngredients;
    /**
     * Its items are the keys of mapPositions; saveProperties stores the index mapped to the
     * selected label, not the label itself.
     */
    private JComboBox<String> positionPrice;
    private JCheckBox remoteSync;
    // End of variables declaration//GEN-END:variables
}
