/*
 * Address picker popup backed by the place-prediction client. Each text change of three or more
 * characters cancels any pending lookup and schedules a new one one second later on a single
 * background thread. That thread queries predictions for "France, " plus the typed text, then
 * hands the places to the JavaFX thread to fill the list. Selecting a list entry stores the Place
 * in result[0] and closes the stage. Hiding the window shuts the scheduler down.
 */
package com.telvozo.controllers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import se.walkercrou.places.GoogleServices;
import se.walkercrou.places.Place;
import se.walkercrou.places.Prediction;

public class GeoController {

  @FXML
  TextField autoComplete ;

  @FXML
  ListView listView ;

  @FXML
  GridPane pane_geo ;

  private Stage stage ;
  private Object[] result ;

  private GoogleServices client;
  private Place         placeCurrent;

  private ScheduledFuture scheduledFuture;
  private ScheduledExecutorService scheduler;

  private ObservableList<Place> data;
  private List<Place> items;

  public void init(Stage stage) {
    pane_geo.requestFocus();
    this.stage = stage ;
    // result[0] holds the chosen Place, or null if the window closes without a choice. result[1]
    // is true on both paths.
    result = new Object[2];
    result[0] = null ;
    result[1] = true ;
    items = new ArrayList<>();
    client = new GoogleServices();
    data = FXCollections.observableArrayList();
    scheduler = Executors.newSingleThreadScheduledExecutor();
    // shutdownNow interrupts any pending or running lookup so the scheduler thread does not
    // outlive the popup.
    stage.addEventHandler(WindowEvent.WINDOW_HIDDEN, event -> scheduler.shutdownNow());
    autoComplete.getProperties().put("vkType",6);
    autoComplete.getProperties().put("vkSize",2);

    listView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Place>() {
      @Override
      public void changed(ObservableValue<? extends Place> observable, Place oldValue, Place newValue) {
        Place place = newValue;
        // Clearing the list can fire this listener with null, which must not close the window.
        if (place != null) {
          result[0] = place;
          result[1] = true ;
          stage.close();
        }
      }
    });

    autoComplete.textProperty().addListener(new ChangeListener<String>() {

      @Override

      public void changed(final ObservableValue<? extends String> observable, final String oldValue, final String newValue) {
        callUpdate();

      }

      private void callUpdate() {

        // Fewer than three characters clears all lists and cancels the pending lookup instead of
        // searching.
        if (autoComplete.getText().length() >= 3) {

          if (scheduledFuture != null) {
            // Debounce: typing "Par" and then "Pari" within a second cancels the "Par" task, so
            // only the latest text is queried.
            scheduledFuture.cancel(true);
          }

          // The text is captured now, so the task queries what was typed when it was scheduled,
          // not later edits.
          final String inputText = autoComplete.getText();

          if (!inputText.isEmpty()) {
            scheduledFuture = scheduler.schedule(new Runnable() {

              @Override

              public void run() {

                //get all address

                final List<Prediction> predictions = client.getPlacePredictions("France, " + inputText);


                // List updates must run on the JavaFX thread. items is a staging list that is
                // cleared and refilled before data is replaced in one step.
                Platform.runLater(new Runnable() {
                  @Override
                  public void run() {
                    if (items.size() > 0) {
                      items.clear();
                    }
                    // With null predictions, items is still emptied, but data and the shown list
                    // keep their previous entries.
                    if (predictions != null) {
                      for (Prediction adr : predictions) {

                        items.add(adr.getPlace());
                      }
                      data.setAll(items);
                      listView.setItems(data);
                    }
                  }
                });
              }
            }, 1, TimeUnit.SECONDS);
          }
        } else {
          listView.getItems().clear();
          data.clear();
          items.clear();
          if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
          }
        }
      }
    });
  }


  public Object[] getResult() {
    return result;
  }
}
