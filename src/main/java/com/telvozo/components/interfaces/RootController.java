package com.telvozo.components.interfaces;

import javafx.stage.Stage;

/**
 * Controller of a pop-up opened by LazyModal.
 */
public interface RootController {

    void init(Stage stage);

    void init(Stage stage, Object arg);

    void init(Stage stage, Object... args);
}
