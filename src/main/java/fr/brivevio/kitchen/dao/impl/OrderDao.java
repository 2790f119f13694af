/*
 * Cancels kitchen orders in bulk: every Orders row with the given idTicket gets canceled=1 and
 * sourceCancel 'caisse' through one HQL update, using the Hibernate session held in the inherited
 * field s.
 */
package fr.brivevio.kitchen.dao.impl;

import com.telvozo.pos.util.DBUtils;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.config.HibernateTools;
import fr.brivevio.kitchen.dao.entities.Orders;

import org.hibernate.Transaction;

public class OrderDao extends DaoConfig<Orders> {

    @Override
    protected Class<Orders> classType() {
        return Orders.class;
    }
    
    /**
     * Does nothing when no session can be obtained; the update runs in its own transaction that is
     * rolled back and rethrown on a runtime failure, and the session is closed in every case, so
     * the next call finds it closed and reopens it.
     */
    public void cancelOrder(String idTicket){
        if(this.s==null){
            DBUtils.initDB();
            this.s=HibernateTools.getSession();
        }
        if(this.s!=null){
            if(!this.s.isOpen()){
                 this.openSession();
            }
            String hqlUpdate="update Orders O set O.canceled =1,O.sourceCancel='caisse' where O.idTicket = :idTicket ";
            Transaction tx = this.s.beginTransaction();
            try {
                this.s.createQuery( hqlUpdate )
                    .setString( "idTicket", idTicket )
                    .executeUpdate();
                tx.commit();
            } catch (RuntimeException ex) {
                tx.rollback();
                throw ex;
            } finally {
                this.s.close();
            }
        }
    }
}
