/*
 * Wraps a JavaFX Stage that shows the view loaded from the resource mUrlFileXml, owned by a parent
 * scene's window, with a chosen modality (application-modal by default) and style (utility by
 * default). Each public constructor stores its settings and then applies owner, modality and style
 * through initStageProperties. load() builds the view, passes the stage and caller parameters to
 * its controller, shows it, adds the stage to the shared AppLocal.listPopUp list and installs a
 * hidden handler. When the window hides, either the EventHiddenModal callback receives the loader
 * or, with no callback, the wrapper drops its loader and stage. destroyEvents resets and drops
 * them directly.
 */
package com.telvozo.components;

import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.base.AppLoaderComponent;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.pos.forms.AppLocal;

import java.awt.Dimension;
import java.io.IOException;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

public class LazyModal implements Serializable {

    private static final long serialVersionUID = 1L;
    private Stage modalStage;
    private String mUrlFileXml;
    private Dimension mDimension;
    private EventHiddenModal mEventHiddenModal;
    private AppLoaderBuilder mLoadder;
    private Scene mParentScene;
    private StageStyle mStageStyle = StageStyle.UTILITY;
    private Modality mModality = Modality.APPLICATION_MODAL;
    /**
     * Set by the hidden handler or destroyEvents; load() reads it together with modalStage to
     * decide whether to build a new stage.
     */
    private boolean isDetroyed = false;

    /**
     * Does not apply stage properties itself, so that each public constructor can first replace
     * the default style or modality and then call initStageProperties.
     */
    private LazyModal(Scene pParentScene, String pUrlFileXml, Dimension pDimension, EventHiddenModal pEventHiddenModal) {
        this.mParentScene = pParentScene;
        this.mUrlFileXml = pUrlFileXml;
        this.mDimension = pDimension;
        this.mEventHiddenModal = pEventHiddenModal;
        modalStage = new Stage();
    }

    public LazyModal(StageStyle pStageStyle, Scene pParentScene, String pUrlFileXml, Dimension pDimension, EventHiddenModal pEventHiddenModal) {
        this(pParentScene, pUrlFileXml, pDimension, pEventHiddenModal);
        this.mStageStyle = pStageStyle;
        initStageProperties();
    }

    public LazyModal(StageStyle pStageStyle, Scene pParentScene, String pUrlFileXml, Dimension pDimension) {
        this(pParentScene, pUrlFileXml, pDimension, null);
        this.mStageStyle = pStageStyle;
        initStageProperties();
    }

    public LazyModal(Modality pModality, Scene pParentScene, String pUrlFileXml, Dimension pDimension, EventHiddenModal pEventHiddenModal) {
        this(pParentScene, pUrlFileXml, pDimension, pEventHiddenModal);
        this.mModality = pModality;
        initStageProperties();
    }

    public LazyModal(Modality pModality, Scene pParentScene, String pUrlFileXml, Dimension pDimension) {
        this(pParentScene, pUrlFileXml, pDimension, null);
        this.mModality = pModality;
        initStageProperties();
    }

    public LazyModal(Modality pModality, StageStyle pStageStyle, Scene pParentScene, String pUrlFileXml, Dimension pDimension, EventHiddenModal pEventHiddenModal) {
        this(pParentScene, pUrlFileXml, pDimension, pEventHiddenModal);
        this.mModality = pModality;
        this.mStageStyle = pStageStyle;
        initStageProperties();
    }
    
    public void setEventHiddenModal(EventHiddenModal pEventHiddenModal) {
        this.mEventHiddenModal = pEventHiddenModal;
    }

    public AppLoaderBuilder getLoadder() {
        return mLoadder;
    }

    public Stage getModalStage() {
        return modalStage;
    }
    
    /**
     * JavaFX accepts owner, modality and style only before a stage is first shown, so this runs on
     * new stages only.
     */
    private void initStageProperties() {
        modalStage.initOwner(mParentScene.getWindow());
        modalStage.initModality(mModality);
        modalStage.initStyle(mStageStyle);
    }

    public void load(Object ...params) {

        // A new stage, with properties reapplied, is built unless a stage exists and the destroyed
        // flag is set. After destroyEvents the stage is null, so the next load still builds one.
        if (modalStage == null || !isDetroyed) {
            modalStage = new Stage();
            initStageProperties();
        }
        
        try {
            // Width and height come from mDimension as doubles; the resource is resolved relative
            // to this class, and a null loader skips showing entirely.
            mLoadder = AppLoaderComponent.build(getClass().getResource(mUrlFileXml), mDimension.getWidth(), mDimension.getHeight());

            if (mLoadder != null) {
                modalStage.setResizable(false);
                modalStage.setScene(mLoadder.getScene());

                modalStage.setAlwaysOnTop(true);

                // The controller receives the stage and the parameters given to load before the
                // stylesheet is added and the window is shown.
                mLoadder.getController().init(modalStage,params);
                mLoadder.getScene().getStylesheets().add("/styles/styles.css");

                // Showing, registering in the shared pop-up list and installing the hidden handler
                // happen in that order on each load.
                show();
                appendToList();
                onHideAction();
            }
        } catch (IOException ex) {
            Logger.getLogger(LazyModal.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    

    public void show() {
        if (modalStage != null) {
            modalStage.show();
        }
    }

    public void hide() {
        if (modalStage != null) {
            modalStage.hide();
        }
    }

    public void appendToList() {
        if (modalStage != null) {
            AppLocal.listPopUp.add(modalStage);
        }
    }

    /**
     * Hides the window first when it is showing, then removes the stage from the shared list only
     * if it is present there.
     */
    public void removeFromList() {
        if (modalStage != null) {
            if (modalStage.isShowing()) {
                hide();
            }
            if (AppLocal.listPopUp.contains(modalStage)) {
                AppLocal.listPopUp.remove(modalStage);
            }
        }
    }

    private void onHideAction() {
        if (modalStage != null) {
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    // With a callback, state is kept so the callback can still use the loader;
                    // without one, the next load starts from a new stage.
                    if (mEventHiddenModal != null) {
                        mEventHiddenModal.onHidden(mLoadder);
                    } else {
                        mLoadder = null;
                        modalStage = null;
                        isDetroyed = true;
                    }
                }
            });
        }
    }

    
    
    /**
     * Resets the loader before dropping it; afterwards getLoadder and getModalStage return null
     * until load is called again.
     */
    public void destroyEvents() {
        if(mLoadder != null) {
            mLoadder.reset();
        }
          
        mLoadder = null;
        modalStage = null;
        isDetroyed = true;
    }

}
