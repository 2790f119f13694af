/*
 * Binds the generic DaoConfig base to the ScreenSupplement entity by returning
 * ScreenSupplement.class from classType.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.ScreenSupplement;

public class ScreenSupplementDao extends DaoConfig<ScreenSupplement> {

    @Override
    protected Class<ScreenSupplement> classType() {
        return ScreenSupplement.class;
    }
}
