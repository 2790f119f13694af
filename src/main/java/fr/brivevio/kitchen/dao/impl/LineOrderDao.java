/*
 * Binds the generic DaoConfig base to the LinesOrder entity by returning LinesOrder.class from
 * classType.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.LinesOrder;

public class LineOrderDao extends DaoConfig<LinesOrder> {

    @Override
    protected Class<LinesOrder> classType() {
        return LinesOrder.class;
    }
}
