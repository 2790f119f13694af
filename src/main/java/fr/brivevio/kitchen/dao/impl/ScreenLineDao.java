/*
 * Binds the generic DaoConfig base to the ScreenLine entity by returning ScreenLine.class from
 * classType.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.ScreenLine;

public class ScreenLineDao extends DaoConfig<ScreenLine> {

    @Override
    protected Class<ScreenLine> classType() {
        return ScreenLine.class;
    }
}
