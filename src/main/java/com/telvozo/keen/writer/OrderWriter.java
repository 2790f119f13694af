/*
 * Writes a list of Order objects, manages the Order table schema, and fetches a single order by
 * user and order id under the current licence. The session and the write itself come from the base
 * writer. Writing ends by closing the session.
 */
package com.telvozo.keen.writer;

import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.querybuilder.BuiltStatement;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.telvozo.keen.pojo.Order;
import com.telvozo.pos.forms.AppLocal;

import java.util.ArrayList;
import java.util.List;

public class OrderWriter extends AbstractWriter {

    private List<Order> mList;

    public OrderWriter() {
        super.init();
        mList = new ArrayList<>();
    }

    public OrderWriter(List<Order> mList) {
        super.init();
        this.mList = mList;
    }

    public List<Order> getList() {
        return mList;
    }

    public void setList(List<Order> mList) {
        this.mList = mList;
    }


    @Override
    public boolean writeList() {
        if (mList != null && mList.size() > 0) {
            System.out.println("WriteList " + mList.size());
            for (Order m : mList) {
                System.out.println(m);
                write(m);
            }
            closeSession();
            return true;
        } else {
            closeSession();
            return false;
        }
    }

    @Override
    public void migrate(boolean dropIfExist) {

        if (session == null) {
            openSession();
        }

        if (session != null) {
            if (dropIfExist) {
                session.execute(Order.dropTable());
            }
            session.execute(Order.createTable());
        }
    }

    @Override
    protected Class getClassType() {
        return Order.class;
    }

    /**
     * limit(1) with rs.one() gives the first matching Order, or null when no row matches. The
     * licence id comes from Long.valueOf on the licence text, and an open session is required.
     */
    public Order findByIdOrderAndUserKeen(String userKeenId, String idOrder) {
        Order mOrder = null;

        BuiltStatement mQuery = QueryBuilder.select()
                .from(Order.TABLE_NAME)
                .where(QueryBuilder.eq("procaisse_licence_id", Long.valueOf(AppLocal.licenseText.getLicenseID())))
                .and(QueryBuilder.eq("keenio_user_id", userKeenId))
                .and(QueryBuilder.eq("order_id", idOrder)).limit(1).allowFiltering();
        ResultSet rs = session.execute(mQuery);
        Row row = rs.one();
        if (row != null) {
            mOrder = new Order();
            mOrder.fromRow(row);
        }
        return mOrder;
    }
}
