package com.telvozo.controllers;

import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.ArrayList;

// Adds the miscellaneous line entered in the "divers" pop-up to the ticket once it is closed.
class ControllerClosure16x1 implements EventHiddenModal {

    Object[] result;
    final Controller$16 owner;

    ControllerClosure16x1(Controller$16 owner) {
        this.owner = owner;
    }

    @Override
    public void onHidden() {
        if (result != null && result.length >= 5) {
            TaxInfo taxe = (TaxInfo) result[0];
            double priceProduct = (Double) result[1];
            double quantity = (Double) result[3];
            String nameProdut = (String) result[2];
            if ((Boolean) result[4]) {
                owner.controller.listChoiceSupplement = new ArrayList<>();
                owner.controller.listChoiceIngredient = new ArrayList<>();
                owner.controller.listProducts = new ArrayList<>();
                TicketLineInfo line = new TicketLineInfo(
                        nameProdut,
                        quantity,
                        priceProduct,
                        taxe,
                        Double.valueOf(taxe.getRate()),
                        true,
                        owner.controller.listChoiceIngredient,
                        owner.controller.listChoiceSupplement,
                        owner.controller.listProducts);
                owner.controller.ticket.addLine(
                        line
                );
                owner.controller.loadPanier();
            }
        }
        owner.controller.mLazyModalPopUpDivers.destroyEvents();
        owner.controller.mActionEventPopUpDivers = null;
    }

    @Override
    public void onHidden(AppLoaderBuilder mBuilder) {
        if (mBuilder != null && mBuilder.getController() != null) {
            DiversController mController = (DiversController) mBuilder.getController();
            result = mController.getResult();
        }
        onHidden();
    }
}
