/*
 * Binds the generic DaoConfig base to the Items entity by returning Items.class.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Items;

public class ItemDao extends DaoConfig<Items> {

    @Override
    protected Class<Items> classType() {
        return Items.class;
    }
}
