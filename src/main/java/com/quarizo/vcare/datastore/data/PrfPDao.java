/*
 * Binds BaseDao to the PrfP entity; its no-argument constructor passes VCare.get() to the Context
 * constructor explicitly.
 */
package com.quarizo.vcare.datastore.data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.table.PrfP;

import java.sql.SQLException;

public class PrfPDao extends BaseDao<PrfP, Integer> {

	public PrfPDao() {
		super(VCare.get());
	}

	public PrfPDao(Context context) {
		super(context);
	}

	@Override
	public Dao<PrfP, Integer> getDao() throws SQLException {
		return getHelper().getDao(PrfP.class);
	}
	
}
