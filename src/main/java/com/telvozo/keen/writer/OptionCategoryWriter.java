/*
 * Stores OptionCategory objects held in a list, creates or recreates their table, and looks them
 * up by user and order under the current licence. The base writer supplies init, write,
 * openSession, closeSession and the session field. The class extends the raw AbstractWriter type,
 * so writes are not type-checked against OptionCategory.
 */
package com.telvozo.keen.writer;

import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.querybuilder.BuiltStatement;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.telvozo.keen.pojo.OptionCategory;
import com.telvozo.pos.forms.AppLocal;

import java.util.ArrayList;
import java.util.List;

public class OptionCategoryWriter extends AbstractWriter {

    /**
     * The pending list; setList and the one-argument constructor share the caller's list rather
     * than copying it.
     */
    private List<OptionCategory> mList;

    public OptionCategoryWriter() {
        super.init();
        mList = new ArrayList<>();
    }

    public OptionCategoryWriter(List<OptionCategory> mList) {
        super.init();
        this.mList = mList;
    }

    public List<OptionCategory> getList() {
        return mList;
    }

    public void setList(List<OptionCategory> mList) {
        this.mList = mList;
    }


    @Override
    public boolean writeList() {
        if (mList != null && mList.size() > 0) {
            System.out.println("WriteList " + mList.size());
            for (OptionCategory m : mList) {
                write(m);
                System.out.println(m);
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
                session.execute(OptionCategory.dropTable());
            }
            session.execute(OptionCategory.createTable());
        }
    }

    @Override
    protected Class getClassType() {
        return OptionCategory.class;
    }

    /**
     * Requires an open session. Matches rows by the licence id from the app's licence text, the
     * given user id and the order id, with ALLOW FILTERING added. All rows are loaded into memory
     * by rs.all(), and the result is null when there are none.
     */
    public List<OptionCategory> findByIdOrderAndUserKeen(String userKeenId, String idOrder) {
        List<OptionCategory> mResult = null;

        BuiltStatement mQuery = QueryBuilder.select()
                .from(OptionCategory.TABLE_NAME)
                .where(QueryBuilder.eq("procaisse_licence_id", Long.valueOf(AppLocal.licenseText.getLicenseID())))
                .and(QueryBuilder.eq("keenio_user_id", userKeenId))
                .and(QueryBuilder.eq("order_id", idOrder)).allowFiltering();
        ResultSet rs = session.execute(mQuery);
        if (rs != null) {
            List<Row> mList = rs.all();
            if (mList != null && mList.size() > 0) {
                mResult = new ArrayList<>();
                for (Row row : mList) {
                    OptionCategory mObject = new OptionCategory();
                    mObject.fromRow(row);
                    mResult.add(mObject);
                }
            }
        }
        return mResult;
    }
}
