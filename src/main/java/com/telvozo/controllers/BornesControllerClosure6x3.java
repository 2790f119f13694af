package com.telvozo.controllers;

// Updates the block button label according to the borne's blocked state.
class BornesControllerClosure6x3 implements Runnable {

    final BornesController$6 owner;

    BornesControllerClosure6x3(BornesController$6 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.borne.isBlocked()) {
            owner.btnBlock.setText("Activer");
        } else {
            owner.btnBlock.setText("Désactiver");
        }
    }
}
