/*
 * Home screen of the kiosk. It fills the centre pane with either a looping photo slideshow or a
 * video, chosen by the `type.media.home` property, and styles or hides the footer. `initialize`
 * reads the settings and loads the media. A daemon `Timer` then advances `indexPhoto` on the
 * JavaFX thread every five seconds, and decoded photos are cached as soft references in
 * `AppLocal.refPhotos`, keyed by list index. `showNext` replaces the panel's scene with the
 * order-type page, then cancels the timer and disposes the player so neither keeps running behind
 * the new screen.
 */
package com.telvozo.controllers.borne;

import com.telvozo.animation.AnimationImage;
import com.telvozo.animation.AnimationNode;
import com.telvozo.animation.AnimationType;
import com.telvozo.animation.AnimationsUtils;
import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.Dimension;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.KeyFrame;
import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyBoardPopupBuilder;

public class MainController {

    private JRootApp m_App;
    private Scene scene;

    @FXML
    ImageView logo;

    @FXML
    GridPane main_pane;

    @FXML
    Button btn_touch;
    @FXML
    Button btn_image;

    @FXML
    GridPane pane_center;

    @FXML
    AnchorPane mediapane;

    @FXML
    MediaView media_view;

    @FXML
    GridPane pane_footer;
    @FXML
    Button btn_transparent;

    private MediaPlayer media_player;
    private Media media_movie;

    private Timer timer;
    private TimerTask task;
    private List<PhotoDispaly> listPhoto;
    private DataLogicSales dlSales;
    /**
     * Index of the photo the next timer tick shows; it is read and advanced only inside the
     * `Platform.runLater` block and wraps back to 0 after the last photo.
     */
    private int indexPhoto = 0;

    private double height;
    private double width;

    /**
     * Screen size, read once when the controller is constructed; its height becomes the fit height
     * of both the photo and the video view.
     */
    Dimension dim = AppVarUtils.getScreenDimension();
    private FilerUtils m_FilerUtils = null;

    /**
     * True only when more than one photo is loaded, so a single photo is shown without a
     * transition.
     */
    private boolean animate_image;
    private String mediaType;
    private String video_name;
    private boolean hide_footer;

    /**
     * Transitions handed to `AnimationsUtils.getKeyFrames` to build the key frames of each slide
     * animation.
     */
    protected AnimationType[] types = new AnimationType[]{AnimationType.TRANSITION_LEFT};
    protected AnimationNode anim;

    /**
     * Must run after FXML injection, because it clears and refills `pane_center` and styles the
     * footer controls. The DAO bean and the properties are read before `loadMovie` or
     * `loadPictures`, because both of them depend on those values.
     */
    public void initialize(JRootApp app, Scene scene) throws BasicException {

        m_FilerUtils = FilerUtils.getInstance();

        m_App = app;

        height = dim.getHeight();
        width = dim.getWidth();

        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");

        video_name = m_App.getProperties().getProperty("video.borne");
        mediaType = m_App.getProperties().getProperty("type.media.home");

        // Only the exact, case-sensitive value "yes" hides the footer; an absent key or "Yes"
        // keeps it.
        hide_footer = m_App.getProperties().getProperty("hide.footer.home") != null
                && "yes".equals(m_App.getProperties().getProperty("hide.footer.home"));

        // Any value other than "Video" (in any letter case), including a missing property, falls
        // back to the photo slideshow.
        if (mediaType != null && mediaType.equalsIgnoreCase("Video")) {

            loadMovie();
        } else {
            loadPictures();
        }

        this.scene = scene;

        // Builds an on-screen keyboard with the English number-block layer and registers it for
        // focus changes across the application.
        KeyBoardPopup popup = KeyBoardPopupBuilder.create()
                .initLocale(Locale.ENGLISH)
                .layer(DefaultLayer.NUMBLOCK)
                .build();

        popup.addGlobalFocusListener();

        // With the footer removed, the transparent button takes the full screen height; otherwise
        // it takes 90% of it, e.g. 972 of 1080 pixels, leaving room for the coloured footer
        // button.
        if (hide_footer) {
            pane_footer.getChildren().clear();
            btn_transparent.setPrefHeight(AppVarUtils.getScreenDimension().getHeight());
        } else {
            String color_hex = ColorUtils.getColor(AppLocal.color_borne);

            btn_touch.setStyle("-fx-background-color: " + color_hex + ";");

            btn_transparent.setPrefHeight(AppVarUtils.getScreenDimension().getHeight() * 0.90);

        }
    }

    /**
     * Loads the order-type FXML and gives its controller the app and a new full-screen scene
     * carrying both stylesheets before showing that scene. On any exception the error is logged
     * and the current screen, timer and player stay as they are, because the cleanup runs only
     * after `setScene` succeeds.
     */
    public void showNext() {

        try {

            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/typeOrder_page.fxml"));

            Parent rootNode = loader.load();

            TypeOrdercontroller controller = loader.getController();

            //Creating a scene object 
            Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());

            scene.getStylesheets().add("/styles/styles.css");
            scene.getStylesheets().add("/styles/app.css");
            
            controller.initialize(m_App, scene);

            m_App.getFxPanel().setScene(scene);

            // the home screen is left: stop its slideshow and video
            if (timer != null) {
                timer.cancel();
            }
            if (media_player != null) {
                media_player.dispose();
            }

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);

        }

    }

    /**
     * Hands control to `m_App.showCaisse`.
     */
    private void exit() {

       m_App.showCaisse();

    }

    /**
     * Shows photo `i`: it tries the soft-referenced image first and decodes the file only when
     * there is no cached image. `i` must be a valid index into `listPhoto`. If the file is
     * missing, nothing changes and the previous image stays on screen.
     */
    private void showPhoto(int i) {

        Image image_pub = null;
        File image = null;

        if (AppLocal.refPhotos.containsKey(i) && AppLocal.refPhotos.get(i) != null) {
            // A soft reference can be cleared by the garbage collector, so `get()` may return null
            // even when the key is present.
            image_pub = AppLocal.refPhotos.get(i).get();
        }
        if (image_pub == null) {

            image = m_FilerUtils.getFileFullPath("images/photosBorne/" + listPhoto.get(i).getPath());

            if (image.exists()) {

                image_pub = new Image(image.toURI().toString());

                // A new reference is stored only when the key is absent or mapped to null; a
                // cleared reference is left in place, so that photo is decoded again each time it
                // is shown.
                if (!AppLocal.refPhotos.containsKey(i)) {
                    AppLocal.refPhotos.put(i, new SoftReference<>(image_pub));
                } else if (AppLocal.refPhotos.get(i) == null) {
                    AppLocal.refPhotos.replace(i, new SoftReference<>(image_pub));
                }

            }
        }

        if (image_pub != null) {

            logo.setImage(image_pub);

            logo.setFitHeight(height);
            logo.setPreserveRatio(true);
            logo.setSmooth(true);
            logo.setCache(true);

            if (animate_image) {

                // A fresh `AnimationImage` is built for every slide, so its key-frame list starts
                // empty and is filled from `types` before playing.
                anim = new AnimationImage(btn_image);

                if (anim.getKeyFrames().isEmpty()) {

                    KeyFrame[] f = AnimationsUtils.getKeyFrames(types, anim);
                    if (f != null) {
                        anim.getKeyFrames().addAll(f);
                    }

                }

                AnimationsUtils.animate(anim);
            }
        }

    }

    /**
     * Puts the media pane in the centre and plays the file named by `video.borne` from
     * `images/logos` under the user's home directory. An empty name or a missing file leaves the
     * pane empty, with no player created.
     */
    private void loadMovie() {

        pane_center.getChildren().clear();
        pane_center.add(mediapane, 0, 0);

        if (video_name != null && !video_name.isEmpty()) {

            File file = new File(new File(System.getProperty("user.home")), "images/logos/" + video_name);
            if (file.exists()) {

                System.out.println("file exist");

                String source = file.toURI().toString();

                try {
                    media_movie = new Media(source);
                    media_player = new MediaPlayer(media_movie);
                    media_view.setMediaPlayer(media_player);
                    media_view.setFitHeight(height);
                    media_view.setPreserveRatio(true);
                    media_view.setSmooth(true);
                    media_view.setCache(true);
                    media_view.setVisible(true);
                    media_player.play();
                    // Playback errors arrive asynchronously and are only printed to standard
                    // output.
                    media_player.setOnError(() -> System.out.println("media error" + media_player.getError().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Puts the image button in the centre and loads the photo list from the database. With photos,
     * the last one is shown at once; when there are two or more, a timer takes over at once. With
     * no photos, a logo is shown instead.
     */
    private void loadPictures() {

        pane_center.getChildren().clear();
        pane_center.add(btn_image, 0, 0);

        try {
            listPhoto = dlSales.getHomeBornePhoto();

            if (listPhoto.size() > 0) {

                animate_image = listPhoto.size() > 1;
                // Example with three photos: index 2 appears first, then the timer's immediate
                // first tick shows 0, followed by 1, 2, 0 and so on every 5 seconds.
                showPhoto(listPhoto.size() - 1);
                if (listPhoto.size() > 1) {

                    // Daemon timer, so a running slideshow does not keep the JVM alive.
                    timer = new Timer(true);
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            // Timer ticks run on the timer thread; the scene-graph update and the
                            // index change are pushed onto the JavaFX thread.
                            Platform.runLater(() -> {
                                showPhoto(indexPhoto);
                                indexPhoto++;
                                if (indexPhoto >= listPhoto.size()) {
                                    indexPhoto = 0;
                                }
                            });
                        }
                    };

                    //Running the above task every 5000 milliseconds or 5 seconds 
                    timer.scheduleAtFixedRate(task, 0, 5000);

                }
            } else {

                // No photos: show `AppLocal.logo_main` from `images/logos` under the home
                // directory if it is set and exists, else the bundled `/images/chef.png`.
                try {

                    boolean exist_logo = true;
                    Image image;

                    if (AppLocal.logo_main != null && !AppLocal.logo_main.isEmpty()) {

                        String path = AppLocal.logo_main;

                        File image_file = new File(new File(System.getProperty("user.home")), "images/logos/" + path);

                        if (image_file.exists()) {

                            image = new Image(image_file.toURI().toString());

                            logo.setImage(image);

                            logo.setFitHeight(height);
                            logo.setPreserveRatio(true);
                            logo.setSmooth(true);

                            logo.setCache(true);
                        } else {
                            exist_logo = false;
                        }
                    } else {
                        exist_logo = false;
                    }

                    if (!exist_logo) {
                        Image img_logo = new Image(getClass().getResource("/images/chef.png").toURI().toString());
                        logo.setImage(img_logo);

                        logo.setFitHeight(height);
                        logo.setPreserveRatio(true);
                        logo.setSmooth(true);

                        logo.setCache(true);
                    }

                } catch (Exception ex) {
                   LogToFile.log("sever", ex.getMessage(), ex); 
                }
            }
        } catch (BasicException ex) {
            // A failure to read the photo list is only logged; the centre then holds the image
            // button with no image set.
            Logger.getLogger(MainController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
