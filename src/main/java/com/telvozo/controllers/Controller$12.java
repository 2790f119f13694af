package com.telvozo.controllers;

import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

import se.walkercrou.places.Place;

/**
 * Closing of the address pop-up: keeps the chosen address on the order, then
 * shows the travel time on the route button.
 */
class Controller$12 implements EventHandler<WindowEvent> {

    final Controller controller;
    private final GeoController geo;

    Controller$12(Controller controller, GeoController geo) {
        this.controller = controller;
        this.geo = geo;
    }

    @Override
    public void handle(WindowEvent event) {
        Object[] result = geo.getResult();
        if (result[0] != null) {
            Place place = (Place) result[0];
            controller.address = new AddressInfo(place.getAddress(), place.getLatitude(), place.getLongitude());
            Executors.newSingleThreadExecutor().execute(() -> Platform.runLater(new ControllerClosure12x1(this)));
        }
    }
}
