/*
 * Gives BaseDao the ORMLite Dao for Rpt rows, keyed by Integer, so the inherited query and save
 * helpers work on the Rpt table.
 */
package com.quarizo.vcare.datastore.data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.quarizo.vcare.datastore.table.Rpt;

import java.sql.SQLException;

public class RptDao extends BaseDao<Rpt, Integer> {

    public RptDao() {
        super();
    }

    public RptDao(Context cxt) {
        super(cxt);
    }

    @Override
    public Dao<Rpt, Integer> getDao() throws SQLException {
        return getHelper().getDao(Rpt.class);
    }
}
