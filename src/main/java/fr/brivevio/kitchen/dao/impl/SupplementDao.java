/*
 * Binds the generic DaoConfig base to the Supplements entity by returning Supplements.class from
 * classType.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Supplements;

public class SupplementDao extends DaoConfig<Supplements> {

    @Override
    protected Class<Supplements> classType() {
        return Supplements.class;
    }
}
