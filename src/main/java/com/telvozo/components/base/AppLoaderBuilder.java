/*
 * Holds the scene and controller produced by AppLoaderComponent.build, whose package-private
 * constructor only this package can call. reset drops both references, after which both getters
 * return null.
 */
package com.telvozo.components.base;

import com.telvozo.components.interfaces.RootController;

import javafx.scene.Scene;

/**
 * A loaded FXML pop-up: its scene and its controller.
 */
public class AppLoaderBuilder {

    private Scene scene;
    private RootController controller;

    AppLoaderBuilder(Scene scene, RootController controller) {
        this.scene = scene;
        this.controller = controller;
    }

    public Scene getScene() {
        return scene;
    }

    public RootController getController() {
        return controller;
    }

    public void reset() {
        scene = null;
        controller = null;
    }
}
