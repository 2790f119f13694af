/*
 * Reads and updates the single OrderNum row with id 1, which holds a running kitchen order counter
 * and the time it was last reset. Each method runs HQL on the inherited session s, opening a
 * session first when needed; none begins or commits a transaction, so callers wrap them in one.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.OrderNum;

import org.hibernate.query.Query;

public class OrderNumDao extends DaoConfig<OrderNum> {

    @Override
    protected Class<OrderNum> classType() {
        return OrderNum.class;
    }
    
    public OrderNum getNumerOrderKitchen(){
        if(!this.s.isOpen()){
            this.openSession();
        }
        // The counter lives only in the row with id 1; if that row is missing, getSingleResult
        // throws rather than returning.
        String hql = "SELECT O from OrderNum O where O.id = 1";
        Query q = this.s.createQuery(hql);
        Object o = q.getSingleResult();
        if(o!=null){
            return (OrderNum)o;
        }else{
            return null;
        }
    }
    
    public void initializDate(){
        // Opens a session even when one is already open, unlike the other two methods.
        this.openSession();
        if(this.s!=null && this.s.isOpen()){
            // Resets the counter to 1 and stamps the reset with the database clock.
            String hql = "UPDATE OrderNum o SET o.initializdAt = CURRENT_TIMESTAMP, o.numOrder = 1 WHERE o.id = 1";
            Query q = this.s.createQuery(hql);
            q.executeUpdate();
        }
    }
    
    public void incrementNumOrder(){
        if(!this.s.isOpen()){
            this.openSession();
        }
        // The increment is computed by the database from the stored value, not from any loaded
        // entity.
        String hql = "UPDATE OrderNum o SET o.numOrder = o.numOrder +1 WHERE o.id = 1";
        Query q = this.s.createQuery(hql);
        q.executeUpdate();
    }
    
}
