package com.telvozo.components.base;

import java.io.IOException;
import java.net.URL;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

/**
 * Loads an FXML pop-up whose controller is a RootController.
 */
public class AppLoaderComponent {

    /**
     * The loaded pop-up, null when the FXML is missing.
     */
    public static AppLoaderBuilder build(URL fxml, double width, double height) throws IOException {
        if (fxml == null) {
            return null;
        }
        FXMLLoader loader = new FXMLLoader(fxml);
        Parent root = loader.load();
        return new AppLoaderBuilder(new Scene(root, width, height), loader.getController());
    }
}
