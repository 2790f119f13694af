/*
 * Saves a kitchen order together with its tree of lines, screen lines, supplements, items and item
 * supplements in one transaction, and hands out daily kitchen order numbers. A lazily created
 * singleton owns one DAO per entity. addOrder opens orderDao's session, begins a transaction,
 * saves each level parent first, and bumps the counter through OrderNumDao before committing.
 * getLastNumOrder resets the counter to 1 whenever the stored reset date is not today, and
 * getLastNumOrderKitchen wraps that check in its own transaction with retries.
 */
package fr.brivevio.kitchen.services;

import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.dao.entities.Items;
import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.OrderNum;
import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.ScreenLine;
import fr.brivevio.kitchen.dao.entities.ScreenSupplement;
import fr.brivevio.kitchen.dao.entities.Supplements;
import fr.brivevio.kitchen.dao.impl.ItemDao;
import fr.brivevio.kitchen.dao.impl.LineOrderDao;
import fr.brivevio.kitchen.dao.impl.OrderDao;
import fr.brivevio.kitchen.dao.impl.OrderNumDao;
import fr.brivevio.kitchen.dao.impl.ScreenDao;
import fr.brivevio.kitchen.dao.impl.ScreenLineDao;
import fr.brivevio.kitchen.dao.impl.ScreenSupplementDao;
import fr.brivevio.kitchen.dao.impl.SupplementDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Transaction;

/**
 * The constructor is private, so instances come only from getInstance.
 */
public class OrderService {
    // instance of order service
    private static OrderService m_instance;
    
    // order dao for queries
    private OrderDao orderDao ;
    
    // line order dao
    private LineOrderDao lineOrderDao;
    
    // supplement dao for queries
    private SupplementDao supplementDao;
    
    // screen dao for queries
    private ScreenDao screenDao;
    
    // screen supplement dao for queries
    private ScreenSupplementDao screenSupplementDao;
    
    // item dao for queries
    private ItemDao itemDao;
    
    // screen line dao for queries
    private ScreenLineDao screenLineDao;
    
    // orderNum
    private OrderNumDao orderNumDao;

    /**
     * Each DAO is built once and reused for every call on the singleton.
     */
    private OrderService() {
        orderDao = new OrderDao(); 
        lineOrderDao = new LineOrderDao();
        supplementDao = new SupplementDao();
        screenDao = new ScreenDao();
        screenSupplementDao = new ScreenSupplementDao();
        itemDao = new ItemDao();
        screenLineDao = new ScreenLineDao();
        orderNumDao = new OrderNumDao();
    }
    
    // allow to refer instance always
    public static OrderService getInstance(){
       // Created on the first call and returned unchanged on later calls.
       if(m_instance == null)
          m_instance = new OrderService();
       return m_instance;
    }
    
    // add order with line orders
    public boolean addOrder(Orders order, List<LinesOrder> lines){
        // The session opened here is closed in the finally block whether the commit succeeds or
        // fails.
        orderDao.openSession();
        Transaction tx = orderDao.getCurrentSession().beginTransaction();
        try {
            // add num order kitchen
            if(order.getNumOrderKitchen()==-1){
              // -1 marks an order with no kitchen number yet. Example: the counter holds 7 and was
              // last reset yesterday, so the order gets 1 and the row is reset to 1; the increment
              // at the end then leaves it at 2.
              order.setNumOrderKitchen(getLastNumOrder());
            }
            
            // save order
            orderDao.save(order);
            for(LinesOrder line:lines){
                // collect the related data into lists and clear the
                // collections of the line before persisting it
                List<ScreenLine> screenLines = new ArrayList<ScreenLine>();
                if(line.getScreenLineCollection()!=null){
                    for(ScreenLine screenLine:line.getScreenLineCollection()){
                        screenLines.add((ScreenLine)screenLine.clone());
                    }
                    line.getScreenLineCollection().clear();
                }
                
                // add supplement of single item
                List<Supplements> supplements = new ArrayList<Supplements>();
                if(line.getSupplementsCollection()!=null){
                    for(Supplements supplement:line.getSupplementsCollection()){
                        supplements.add((Supplements)supplement.clone());
                    }
                    line.getSupplementsCollection().clear();
                }
                
                // add items
                List<Items> items = new ArrayList<Items>();
                if(line.getItemsCollection()!=null){
                    for(Items item:line.getItemsCollection()){
                        items.add((Items)item.clone());
                    }
                    line.getItemsCollection().clear();
                }
                
                // persist line
                line.setIdOrder(order);
                lineOrderDao.save(line);
                
                // persist screen of line
                for(ScreenLine screenLine:screenLines){
                    screenLine.setIdLine(line);
                    screenLineDao.save(screenLine);
                }
                
                // persist supplements
                for(Supplements supplement:supplements){
                    supplement.setIdLine(line);
                    // The same clone, clear, save, attach sequence one level down: the supplement
                    // is saved without its screens, then each cloned screen points at it.
                    List<ScreenSupplement> screens = new ArrayList<ScreenSupplement>();
                    if(supplement.getScreenSupplementCollection()!=null){
                        for(ScreenSupplement screen : supplement.getScreenSupplementCollection()){
                            screens.add((ScreenSupplement)screen.clone());
                        }
                        supplement.getScreenSupplementCollection().clear();
                    }
                    supplementDao.save(supplement);
                    for(ScreenSupplement screen : screens){
                        screen.setIdSupplement(supplement);
                        screenSupplementDao.save(screen);
                    }
                }
                
                // persist items
                for(Items item:items){
                    List<Supplements> supplements_items = new ArrayList<Supplements>();
                    // An item's supplements collection must be non-null here; a null one throws,
                    // which the catch turns into a rollback and a false return.
                    for(Supplements supplement:item.getSupplementsCollection()){
                        supplements_items.add((Supplements)supplement.clone());
                    }
                    item.getSupplementsCollection().clear();
                    item.setIdLine(line);
                    itemDao.save(item);
                    for(Supplements supplement_item:supplements_items){
                        // A supplement belonging to an item points at both the item and its line.
                        supplement_item.setIdItem(item);
                        supplement_item.setIdLine(line);
                        List<ScreenSupplement> screens = new ArrayList<ScreenSupplement>();
                        if(supplement_item.getScreenSupplementCollection()!=null){
                            for(ScreenSupplement screen : supplement_item.getScreenSupplementCollection()){
                                screens.add((ScreenSupplement)screen.clone());
                            }
                            supplement_item.getScreenSupplementCollection().clear();
                        }
                        supplementDao.save(supplement_item);
                        for(ScreenSupplement screen : screens){
                            screen.setIdSupplement(supplement_item);
                            screenSupplementDao.save(screen);
                        }
                    }
                }
            }
            
            // increment order num
            orderNumDao.incrementNumOrder();
            
            tx.commit();
            return true;
        } catch (Exception e) {
            // Any exception, including one from numbering, is logged, rolled back and reported as
            // false instead of propagating.
            LogToFile.log("sever", e.getMessage(), e);
            e.printStackTrace();
            tx.rollback();
            return false;
        }finally {
            orderDao.close();
        }
    }
    
    // method alowed to cancel a order in kitchen
    public void cancelOrder(String id_ticket){
        orderDao.cancelOrder(id_ticket);
    }
    
    // get last order of kitchen
    private int getLastNumOrder(){
        OrderNum orderNum = orderNumDao.getNumerOrderKitchen();
        // The stored number is the next one to use; it is not incremented here, since addOrder
        // does that after saving.
        int num_order = orderNum.getNumOrder();
        Date date_now = new Date();
        // Compares the day of month, year and month of the last reset with now, using the Date
        // getters that read the JVM default time zone; any difference resets the row and returns
        // 1. Callers run this inside a transaction because the reset is an update query.
        if((date_now.getDate()!=orderNum.getInitializdAt().getDate())
                || (date_now.getYear()!=orderNum.getInitializdAt().getYear())
                || (date_now.getMonth()!=orderNum.getInitializdAt().getMonth()))
        {
            orderNumDao.initializDate();
            num_order = 1;
        }
        return num_order;
    }
    
    /**
     * NumberCall is the number of retries left. Each failure rolls back and calls again with one
     * less, so 2 allows up to three attempts. At 0 the failure returns num_order, which is -1
     * unless the error came after the number was read, as in a failed commit.
     */
    public int getLastNumOrderKitchen(int NumberCall){
        Transaction tx = null;
        int num_order = -1;
         try {
            // Begins a transaction on orderNumDao's current session; getNumerOrderKitchen opens a
            // session only when s is closed.
            tx = orderNumDao.getCurrentSession().beginTransaction();
            num_order = getLastNumOrder();
            tx.commit();
        } catch (Exception e) {
            LogToFile.log("sever", e.getMessage(), e);
            e.printStackTrace();
            if(tx!=null){
                tx.rollback();
            }
            if(NumberCall==0){
                return(num_order);
            }else{
                NumberCall--;
                return getLastNumOrderKitchen(NumberCall);
            }
        }finally {
            // Runs after any recursive retry has returned, so the session is closed once per
            // attempt as the calls unwind, innermost first.
            orderNumDao.close();
        }
         
         return num_order;
    }
    
}
