/*
 * Binds the generic DaoConfig base to the Screen entity by returning Screen.class.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Screen;

public class ScreenDao extends DaoConfig<Screen> {

    @Override
    protected Class<Screen> classType() {
        return Screen.class;
    }
}
