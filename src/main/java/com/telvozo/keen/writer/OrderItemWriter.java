/*
 * Writes OrderItem lists to Cassandra, manages the OrderItem table, and returns the items of one
 * order for a user under the current licence. The base writer owns the session and the per-item
 * write. Unlike the other writers, writeList here logs only the item count, not each item.
 */
package com.telvozo.keen.writer;

import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.querybuilder.BuiltStatement;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.telvozo.keen.pojo.OrderItem;
import com.telvozo.pos.forms.AppLocal;

import java.util.ArrayList;
import java.util.List;

public class OrderItemWriter extends AbstractWriter {

    /**
     * Caller-supplied list kept by reference, so later changes the caller makes to it are seen by
     * writeList.
     */
    private List<OrderItem> mList;

    public OrderItemWriter() {
        super.init();
        mList = new ArrayList<>();
    }

    public OrderItemWriter(List<OrderItem> mList) {
        super.init();
        this.mList = mList;
    }

    public List<OrderItem> getList() {
        return mList;
    }

    public void setList(List<OrderItem> mList) {
        this.mList = mList;
    }


    @Override
    public boolean writeList() {
        if (mList != null && mList.size() > 0) {
            System.out.println("WriteList " + mList.size());
            for (OrderItem m : mList) {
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
                session.execute(OrderItem.dropTable());
            }
            session.execute(OrderItem.createTable());
        }
    }

    @Override
    protected Class getClassType() {
        return OrderItem.class;
    }

    /**
     * Assumes an open session. The three equality filters plus ALLOW FILTERING select the rows,
     * and each row becomes an OrderItem through fromRow. The caller must handle a null return when
     * no row matches.
     */
    public List<OrderItem> findByIdOrderAndUserKeen(String userKeenId, String idOrder) {
        List<OrderItem> mResult = null;

        BuiltStatement mQuery = QueryBuilder.select()
                .from(OrderItem.TABLE_NAME)
                .where(QueryBuilder.eq("procaisse_licence_id", Long.valueOf(AppLocal.licenseText.getLicenseID())))
                .and(QueryBuilder.eq("keenio_user_id", userKeenId))
                .and(QueryBuilder.eq("order_id", idOrder)).allowFiltering();
        ResultSet rs = session.execute(mQuery);
        if (rs != null) {
            List<Row> mList = rs.all();
            if (mList != null && mList.size() > 0) {
                mResult = new ArrayList<>();
                for (Row row : mList) {
                    OrderItem mObject = new OrderItem();
                    mObject.fromRow(row);
                    mResult.add(mObject);
                }
            }
        }
        return mResult;
    }
}
