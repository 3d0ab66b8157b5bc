package com.quarizo.vcare.datastore.data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.quarizo.vcare.datastore.table.Tip;

import java.sql.SQLException;

/**
 * DAO for Tip rows keyed by Integer; the ORMLite DAO comes from the shared helper.
 */
public class TipDao extends BaseDao<Tip, Integer> {

    public TipDao() {
        super();
    }

    public TipDao(Context cxt) {
        super(cxt);
    }

    @Override
    public Dao<Tip, Integer> getDao() throws SQLException {
        return getHelper().getDao(Tip.class);
    }
}
