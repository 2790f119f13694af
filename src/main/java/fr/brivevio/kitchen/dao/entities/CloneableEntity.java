package fr.brivevio.kitchen.dao.entities;

/**
 * Kitchen entities copied before they are saved (OrderService): a copy shares the
 * references of its original.
 */
abstract class CloneableEntity implements Cloneable {

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
