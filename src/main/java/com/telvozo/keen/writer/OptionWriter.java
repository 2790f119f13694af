/*
 * Persists a list of Option objects through the base writer, manages the Option table schema, and
 * fetches the options of one order for one user under the current licence. Writing ends by closing
 * the session. Lookups run on whatever session is current.
 */
package com.telvozo.keen.writer;

import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.querybuilder.BuiltStatement;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.telvozo.keen.pojo.Option;
import com.telvozo.pos.forms.AppLocal;

import java.util.ArrayList;
import java.util.List;

public class OptionWriter extends AbstractWriter {

    /**
     * List written by writeList; it is shared with whoever passed it in, not copied.
     */
    private List<Option> mList;

    public OptionWriter() {
        super.init();
        mList = new ArrayList<>();
    }

    public OptionWriter(List<Option> mList) {
        super.init();
        this.mList = mList;
    }

    public List<Option> getList() {
        return mList;
    }

    public void setList(List<Option> mList) {
        this.mList = mList;
    }


    @Override
    public boolean writeList() {
        if (mList != null && mList.size() > 0) {
            System.out.println("WriteList " + mList.size());
            for (Option m : mList) {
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
                session.execute(Option.dropTable());
            }
            session.execute(Option.createTable());
        }
    }

    @Override
    protected Class getClassType() {
        return Option.class;
    }

    /**
     * The licence id filter comes from Long.valueOf on the licence text and throws for non-numeric
     * text. Each result row is copied into a new Option through fromRow. A query with no rows
     * yields null instead of a list.
     */
    public List<Option> findByIdOrderAndUserKeen(String userKeenId, String idOrder) {
        List<Option> mResult = null;

        BuiltStatement mQuery = QueryBuilder.select()
                .from(Option.TABLE_NAME)
                .where(QueryBuilder.eq("procaisse_licence_id", Long.valueOf(AppLocal.licenseText.getLicenseID())))
                .and(QueryBuilder.eq("keenio_user_id", userKeenId))
                .and(QueryBuilder.eq("order_id", idOrder)).allowFiltering();
        ResultSet rs = session.execute(mQuery);
        if (rs != null) {
            List<Row> mList = rs.all();
            if (mList != null && mList.size() > 0) {
                mResult = new ArrayList<>();
                for (Row row : mList) {
                    Option mObject = new Option();
                    mObject.fromRow(row);
                    mResult.add(mObject);
                }
            }
        }
        return mResult;
    }
}
