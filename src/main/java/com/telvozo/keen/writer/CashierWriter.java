/*
 * Writes a list of Cashier objects to Cassandra, creates or recreates their table, and reads back
 * the cashiers of one order. The session, its opening and closing, and the per-item write come
 * from the base writer. Each constructor calls init before setting the list.
 */
package com.telvozo.keen.writer;

import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.querybuilder.BuiltStatement;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.telvozo.keen.pojo.Cashier;
import com.telvozo.pos.forms.AppLocal;

import java.util.ArrayList;
import java.util.List;

public class CashierWriter extends AbstractWriter<Cashier> {

    /**
     * Held by reference: the one-argument constructor and setList keep the caller's list itself.
     */
    private List<Cashier> mList;

    public CashierWriter() {
        super.init();
        mList = new ArrayList<>();
    }

    public CashierWriter(List<Cashier> mList) {
        super.init();
        this.mList = mList;
    }

    public List<Cashier> getList() {
        return mList;
    }

    public void setList(List<Cashier> mList) {
        this.mList = mList;
    }


    @Override
    public boolean writeList() {
        if (mList != null && mList.size() > 0) {
            System.out.println("WriteList " + mList.size());
            for (Cashier mCashier : mList) {
                write(mCashier);
                System.out.println(mCashier);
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
                session.execute(Cashier.dropTable());
            }
            session.execute(Cashier.createTable());
        }
    }

    @Override
    protected Class getClassType() {
        return Cashier.class;
    }

    /**
     * Uses the current session as is, so a session must be open. The licence id is parsed with
     * Long.valueOf, which throws NumberFormatException on non-numeric licence text. ALLOW
     * FILTERING lets Cassandra accept the three equality conditions together. Returns null, not an
     * empty list, when nothing matches.
     */
    public List<Cashier> findByIdOrderAndUserKeen(String userKeenId, String idOrder) {
        List<Cashier> mResult = null;

        BuiltStatement mQuery = QueryBuilder.select()
                .from(Cashier.TABLE_NAME)
                .where(QueryBuilder.eq("procaisse_licence_id", Long.valueOf(AppLocal.licenseText.getLicenseID())))
                .and(QueryBuilder.eq("keenio_user_id", userKeenId))
                .and(QueryBuilder.eq("order_id", idOrder)).allowFiltering();
        ResultSet rs = session.execute(mQuery);
        if (rs != null) {
            List<Row> mList = rs.all();
            if (mList != null && mList.size() > 0) {
                mResult = new ArrayList<>();
                for (Row row : mList) {
                    Cashier mCashier = new Cashier();
                    mCashier.fromRow(row);
                    mResult.add(mCashier);
                }
            }
        }
        return mResult;
    }
}
