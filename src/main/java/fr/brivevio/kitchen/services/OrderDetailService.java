/*
 * Turns a register ticket into a kitchen order on a background thread and hands it to OrderService
 * for storage. For each eligible ticket line it builds item, ingredient and supplement entries,
 * then works out which kitchen screens the line goes to from the product, ingredient and
 * option-group screen links supplied by DataLogicProduct. The screen list loaded at the start of
 * the task is kept in a field that addIngredient and addSupplement read. When the connection is
 * missing, the insert fails or an exception is thrown, the whole ticket is appended to a shared
 * queue in AppVarUtils.
 */
package fr.brivevio.kitchen.services;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.ScreenProduct;
import com.telvozo.pos.ticket.ScreenSupplementInfo;
import com.telvozo.pos.ticket.ScreenSupplementItem;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.DBUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.dao.entities.Items;
import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.Screen;
import fr.brivevio.kitchen.dao.entities.ScreenLine;
import fr.brivevio.kitchen.dao.entities.ScreenSupplement;
import fr.brivevio.kitchen.dao.entities.Supplements;
import fr.brivevio.kitchen.dao.impl.OrderDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The screens field is reassigned by every task this instance starts and read by addIngredient and
 * addSupplement, so those helpers see whichever list was loaded last.
 */
public class OrderDetailService {
    // screen service
    private ScreenService screenService = ScreenService.getInstance();
    
    // data logic sales for ingredients
    private DataLogicSales dlSales;
    
    // data logic product sales for screens
    private DataLogicProduct dlProduct;
    
    // list screens
    private List<Screen> screens;

    /**
     * dlSales supplies product lookups for the send-colour flag, and dlProduct supplies the screen
     * links for products, ingredients and option groups.
     */
    public OrderDetailService( DataLogicSales dlSales,DataLogicProduct dlProduct) {
        this.dlSales = dlSales;
        this.dlProduct = dlProduct;
    }
    
    /**
     * Returns as soon as the task is submitted; the order is built and stored on a new
     * single-thread executor, so callers get no result and learn of a failure only through the
     * queue. after_restart is copied onto the order as is.
     */
    public void sendOrderToKitchen(TicketInfo ticket,boolean after_restart){
        
        // Execute task in a single-thread executor
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                OrderDao orderDao = new OrderDao();
                // When the DAO has no session, the database is initialised and a session set, then
                // the check is repeated so a still-missing session sends the ticket to the queue
                // instead.
                if(orderDao.getCurrentSession()==null){
                    DBUtils.initDB();
                    orderDao.setSession();
                }
                if(orderDao.getCurrentSession() != null){
                    try {
                        // get all screens
                        screens = screenService.getScreens();
                        
                        // add order
                        Orders order = new Orders();
                        // The header takes the ticket's order number, bipper, type and id; status
                        // starts as "pending", created is the current time and source falls back
                        // to an empty string when getCaisse() is null.
                        order.setNumberOrder(ticket.getNumero_order());
                        order.setBipper(ticket.getBipper());
                        order.setSource(ticket.getCaisse()!=null?ticket.getCaisse():"");
                        order.setType(ticket.getType());
                        order.setStatus("pending");
                        order.setCreated(new Date());
                        order.setAfterRestart(after_restart);
                        order.setIdTicket(ticket.getId());

                        
                        // create lines of order
                        int numline = 0;
                        List<LinesOrder> lines = new ArrayList<LinesOrder>();
                        for(TicketLineInfo line:ticket.getLines()){
                            // Only lines that are neither next nor diver become kitchen lines, and
                            // numline counts kept lines alone, so ticket lines A, next B, C are
                            // numbered 1 and 2.
                            if(!line.isNext() &&    ! line.isDiver()){
                                // set color to line
                                String color_line = null;
                                boolean send_color = false;
                                // The product lookup supplies the send-colour flag set on the
                                // line; a product that is not found leaves it false.
                                ProductInfoExt product_line = dlSales.getProductInfoById(line.getProductID());
                                if(product_line!=null){
                                    if(product_line.getColor() != null){
                                        color_line = ColorUtils.getColor(product_line.getColor());
                                    }
                                    send_color = product_line.isSend_color();
                                }
                                
                                // supplements_kitchen holds line-level entries, items holds one
                                // entry per product of the line, and items_to_add keeps only those
                                // items that end up with at least one supplement or ingredient.
                                List<Supplements> supplements_kitchen = new ArrayList<Supplements>();
                                List<Items> items_to_add = new ArrayList<Items>();
                                List<Items> items = new ArrayList<Items>();
                                
                                // create items from the products of the line
                                for(ProductTicket product:line.getListProducts()){
                                    items.add(new Items(
                                            product.getNameProduct(),
                                            product.getNumberProduct(),
                                            "pending",
                                            product.getIdProduct(),
                                            product.getIdCarte()
                                    ));
                                }
                                
                                // add ingredients and supplements to items
                                for(Items item:items){
                                    // Each item gets a fresh list with every ingredient of the
                                    // line plus only the supplements whose product id and carte id
                                    // both match it, so a line with two products and one
                                    // ingredient yields two item-level "Sans " entries besides the
                                    // line-level one built below.
                                    List<Supplements> supplements_items = new ArrayList<Supplements>();
                                    
                                    // add ingredients in single product
                                    for(ItemOrderInfo ingredient:line.getListIngredients()){
                                        Supplements ingredient_to_add = addIngredient(ingredient);
                                        if(ingredient_to_add!=null){
                                            supplements_items.add(ingredient_to_add);
                                        }
                                    }
                                    
                                    // fetch ingredients of the product (result unused)
                                    dlSales.getIngredientsByProducts(item.getId_item());
                                    
                                    // supplements belonging to this item
                                    for(OptionItemOrder supplement:line.getListSupplements()){
                                        if((supplement.getIdProduct() == item.getId_item()) && (supplement.getIdCarte() == item.getId_carte())){
                                            Supplements supplement_to_add = addSupplement(supplement);
                                            if(supplement_to_add!=null){
                                                supplements_items.add(supplement_to_add);
                                            }
                                        }
                                    }
                                    
                                    // set supplements to items
                                    item.setSupplementsCollection(supplements_items);
                                }
                                
                                // add ingredients in single product
                                for(ItemOrderInfo ingredient:line.getListIngredients()){
                                    // The same ingredients are built again as line-level entries,
                                    // each call creating new Supplements objects and querying
                                    // their screens again.
                                    Supplements ingredient_to_add = addIngredient(ingredient);
                                    if(ingredient_to_add!=null){
                                        supplements_kitchen.add(ingredient_to_add);
                                    }
                                }
                                
                                // add supplements to single item
                                for(OptionItemOrder supplement:line.getListSupplements()){
                                    // Supplements flagged display_screen_sorti go to line level
                                    // directly, alias over name and colour passed through as is,
                                    // and no screen collection is set for them here, so they add
                                    // nothing to the screen count below.
                                    if(supplement.isDisplay_screen_sorti()){
                                        String name_suppelement =supplement.getNameSupplement();
                                        if(supplement.getAlias_name_supplement()!=null && ! supplement.getAlias_name_supplement().isEmpty()){
                                            name_suppelement = supplement.getAlias_name_supplement();
                                        }
                                        supplements_kitchen.add(new Supplements(true,supplement.getColor(),name_suppelement,supplement.getNumberOption(),false,"","start",supplement.getWeight())); 
                                    }else if(supplement.getIdProduct() == -1){
                                        Supplements supplement_to_add = addSupplement(supplement);
                                        if(supplement_to_add!=null){
                                            supplements_kitchen.add(supplement_to_add);
                                        }
                                    }
                                }
                                
                                // add items with supplements or ingredients
                                for(Items item:items){
                                    // Every item received a list above, so this keeps items by
                                    // whether that list ended up non-empty.
                                    if(item.getSupplementsCollection()!=null && !item.getSupplementsCollection().isEmpty()){
                                        items_to_add.add(item);
                                    }
                                }
                                
                                // add screen to line
                                List<ScreenLine> screens_to_add = new ArrayList<ScreenLine>();
                                // Product screen links count only for screens present in the
                                // loaded screens list, each match adding a ScreenLine of kind
                                // "line"; with no loaded list the line gets no product screens.
                                List<ScreenProduct> screens_line = dlProduct.getScreenByProduct(line.getProductID());
                                if(screens!=null){
                                    for(Screen screen:screens){
                                        for(ScreenProduct screenProduct:screens_line){
                                            if(screenProduct.getId_screen()==screen.getId()){
                                                screens_to_add.add(new ScreenLine("start",screen,"line"));
                                            }
                                        }
                                    }
                                }

                                
                                // add line
                                numline++;
                                // A null size becomes an empty string, and a non-empty alias
                                // replaces the product name.
                                String size_product = line.getSizeProduct()==null?"":line.getSizeProduct();
                                String name_product = line.getNameProduct();
                                if(line.getAlias_name_product()!=null && !line.getAlias_name_product().isEmpty()){
                                    name_product = line.getAlias_name_product();
                                }
                                LinesOrder newLine = new LinesOrder(name_product,"pending",line.getMultiply(),size_product,numline,line.getPlace_served(),line.getTime_served(),line.getNote());
                                // Line colour comes from the ticket line, while the send-colour
                                // flag comes from the product lookup above.
                                newLine.setPrintWarning(false);
                                newLine.setColor(line.getColor_product());
                                newLine.setSendColor(send_color);
                                
                                // add line ingredients and supplements and screens
                                int number_screens_of_supplemnts = 0;
                                // Sums the sizes of the screen collections of the line-level
                                // supplements, so one supplement linked to screens 2 and 5 counts
                                // 2.
                                for(Supplements supplement:supplements_kitchen){
                                    if(supplement.getScreenSupplementCollection()!=null){
                                        number_screens_of_supplemnts+=supplement.getScreenSupplementCollection().size();
                                    }
                                }
                                // A line is marked lineSuivi when no line-level supplement has a
                                // screen link, no item kept a supplement and the product has no
                                // screen; it can still carry line-level supplements without
                                // screens, since the next test only checks that the lists are
                                // non-empty.
                                if(number_screens_of_supplemnts==0 && items_to_add.isEmpty() && screens_to_add.isEmpty()){
                                    newLine.setLineSuivi(true);
                                }
                                if(!supplements_kitchen.isEmpty() || !items_to_add.isEmpty() || !screens_to_add.isEmpty()){
                                    if(!supplements_kitchen.isEmpty()){
                                        newLine.setSupplementsCollection(supplements_kitchen);
                                    }
                                    if(!items_to_add.isEmpty()){
                                        newLine.setItemsCollection(items_to_add);
                                    }
                                    
                                    // add screens to line from items
                                    if(newLine.getItemsCollection()!=null){
                                        for(Items item:newLine.getItemsCollection()){
                                            if(item.getSupplementsCollection()!=null && !item.getSupplementsCollection().isEmpty()){
                                                for(Supplements supplement:item.getSupplementsCollection()){
                                                    if(supplement.getScreenSupplementCollection()!=null && !supplement.getScreenSupplementCollection().isEmpty()){
                                                        for(ScreenSupplement screenSupplement:supplement.getScreenSupplementCollection()){
                                                            int found = -1;
                                                            for(ScreenLine screenLine:screens_to_add){
                                                                if(Objects.equals(screenLine.getIdScreen().getId(), screenSupplement.getIdScreen().getId())){
                                                                    found = 1;
                                                                }
                                                            }
                                                            if(found == -1){
                                                                // New entries take a clone of the supplement's
                                                                // Screen, whereas product screens above reuse the
                                                                // Screen object from the loaded list.
                                                                screens_to_add.add(new ScreenLine("start",(Screen)screenSupplement.getIdScreen().clone(),"supplement"));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // add screens to line from supplements
                                    if(newLine.getSupplementsCollection()!=null && !newLine.getSupplementsCollection().isEmpty()){
                                        // Line-level supplements are merged the same way after the
                                        // item pass, so a screen already added for an item is not
                                        // added a second time.
                                        for(Supplements supplement:newLine.getSupplementsCollection()){
                                            if(supplement.getScreenSupplementCollection()!=null && !supplement.getScreenSupplementCollection().isEmpty()){
                                                for(ScreenSupplement screenSupplement:supplement.getScreenSupplementCollection()){
                                                            int found = -1;
                                                            for(ScreenLine screenLine:screens_to_add){
                                                                if(Objects.equals(screenLine.getIdScreen().getId(), screenSupplement.getIdScreen().getId())){
                                                                    found = 1;
                                                                }
                                                            }
                                                            if(found == -1){
                                                                screens_to_add.add(new ScreenLine("start",(Screen)screenSupplement.getIdScreen().clone(),"supplement"));
                                                            }
                                                        }
                                            }
                                        }
                                    }
                                    // With no screens at all, the line's screen collection is left
                                    // unset.
                                    if(!screens_to_add.isEmpty()){
                                        newLine.setScreenLineCollection(screens_to_add);
                                    }
                                }
                                
                                // add lines to order
                                lines.add(newLine);
                            }
                        }

                        // add order to database
                        if(lines.size()>0){
                            // An order is stored only when at least one line was kept; a ticket
                            // made only of next or diver lines is neither stored nor queued.
                            OrderService orderService = OrderService.getInstance();
                            // The kitchen order number is copied only here, just before the
                            // insert, and a false result from addOrder queues the whole ticket.
                            order.setNumOrderKitchen(ticket.getNum_order_kitchen());
                            boolean result = orderService.addOrder(order, lines);
                            if(!result){
                                // ORDER NOT INSERTED IN KITCHEN DATABASE
                                addTicketToQUEUE(ticket);
                            }
                        }

                    }catch (BasicException ex) {
                        // Since addIngredient and addSupplement rethrow BasicException, any lookup
                        // failure stops the ticket before addOrder is called and queues it; other
                        // exceptions are printed and logged, then queued the same way.
                        LogToFile.log("sever", ex.getMessage(), ex);
                        addTicketToQUEUE(ticket);
                    }catch (Exception e) {
                        e.printStackTrace();
                        LogToFile.log("sever", e.getMessage(), e);
                        addTicketToQUEUE(ticket);
                    } 
                }else{
                    // DATABASE CONNECTION DOWN
                    addTicketToQUEUE(ticket);
                }
            }
        });
        // shutdown lets the submitted task run to completion and then ends the executor's only
        // thread; it does not wait, so this method returns at once.
        executor.shutdown();
    }
    
    /**
     * Builds a "Sans " entry named by the ingredient's alias when non-empty, otherwise its name,
     * and links it to the loaded screens mapped to that ingredient. On success it returns a new
     * object with a possibly empty screen list; a BasicException is logged and rethrown.
     */
    private Supplements addIngredient(ItemOrderInfo ingredient) throws BasicException {
        try {
            // add ingredients in single product
            String name_ingredient = ingredient.getNameSupplement();
            if(ingredient.getAlias_name_ingredient()!=null && !ingredient.getAlias_name_ingredient().isEmpty()){
                name_ingredient = ingredient.getAlias_name_ingredient();
            }
            Supplements supplement_kitchen = new Supplements("Sans "+name_ingredient, 1, true, "", "start",false,false,false,0,"","");

            // add screen to supplement of item
            List<ScreenSupplement> screens_to_add = new ArrayList<ScreenSupplement>();
            // Links come from the ingredient's supplement id; a link counts only if its screen id
            // equals that of a screen in the loaded list, and with no list loaded the ingredient
            // gets an empty screen list.
            List<ScreenSupplementItem> screen_ingredient = dlProduct.getScreenByIngredient(ingredient.getSupplement());
            if(screens!=null){
                for(Screen screen:screens){
                    for(ScreenSupplementItem screenSupplement:screen_ingredient){
                        if(screenSupplement.getId_screen()==screen.getId()){
                            screens_to_add.add(new ScreenSupplement(screen,"start"));
                        }
                    }
                }

            }

            // add screens to ingredient
            supplement_kitchen.setScreenSupplementCollection(screens_to_add);
            return supplement_kitchen;
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            throw ex;
        }
    }
    
    /**
     * Builds a kitchen entry for a chosen option, alias over name, an empty colour when none is
     * set, and the option's count, bold flag, send-colour flag, getNumber_flame value and weight.
     */
    private Supplements addSupplement(OptionItemOrder supplement) throws BasicException {
        try {
            String name_supplement = supplement.getNameSupplement();
            if(supplement.getAlias_name_supplement()!=null && !supplement.getAlias_name_supplement().isEmpty()){
                name_supplement = supplement.getAlias_name_supplement();
            }
            String color = "";
            if(supplement.getColor()!=null){
                color = supplement.getColor();
            }
            Supplements supplement_kitchen = new Supplements(name_supplement, supplement.getNumberOption(), false, "", "start",false,supplement.getIsBold(),supplement.isSend_color(),supplement.getNumber_flame(),color,supplement.getWeight());

            // add screen to supplement of item
            List<ScreenSupplement> screens_to_add = new ArrayList<ScreenSupplement>();
            // Screens come from the option's group id, not its own id, so every option of one
            // group reaches the same screens; matching against the loaded list works as in
            // addIngredient, and BasicException is logged and rethrown.
            List<ScreenSupplementInfo> screen_supplement = dlProduct.getScreenByGoption(supplement.getId_groupe_option());
            if(screens!=null){
                for(Screen screen:screens){
                    for(ScreenSupplementInfo screenSupplement:screen_supplement){
                        if(screenSupplement.getId_screen()==screen.getId()){
                            screens_to_add.add(new ScreenSupplement(screen,"start"));
                        }
                    }
                }
            }
            
            // add screens to supplements
            supplement_kitchen.setScreenSupplementCollection(screens_to_add);
            return supplement_kitchen;
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            throw ex;
        }
    }
    
    // add ticket to QUEUE 
    private static synchronized void addTicketToQUEUE(TicketInfo ticket){
         // Static and synchronized, so tasks started from any instance append under the class
         // lock; the shared list is created on first use.
         if(AppVarUtils.QUEUE_TICKET_KITCHEN==null){
            AppVarUtils.QUEUE_TICKET_KITCHEN = new ArrayList<TicketInfo>();
        }
        AppVarUtils.QUEUE_TICKET_KITCHEN.add(ticket);
    }
}
