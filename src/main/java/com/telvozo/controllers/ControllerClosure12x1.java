package com.telvozo.controllers;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;

// Computes the travel time from the restaurant to the delivery address and shows it on the route button.
class ControllerClosure12x1 implements Runnable {

    final Controller$12 owner;

    ControllerClosure12x1(Controller$12 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String duration = null;
        try {
            if (owner.controller.address != null && owner.controller.address.getAddress() != null && !owner.controller.address.getAddress().isEmpty()
                    && AppLocal.addressResto != null && AppLocal.lat != null && !AppLocal.lat.equals("") && AppLocal.lon != null && !AppLocal.lon.equals("")) {
                duration = owner.controller.client.duration(
                        Double.parseDouble(AppLocal.lat),
                        Double.parseDouble(AppLocal.lon),
                        owner.controller.address.getLat(),
                        owner.controller.address.getLon());
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        if (duration != null && !"error".equals(duration)) {
            owner.controller.btn_trajet.setText("Trajet " + duration);
        }
    }
}
