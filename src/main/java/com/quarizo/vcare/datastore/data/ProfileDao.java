/*
 * Binds BaseDao to the Prf entity, with a no-argument constructor that passes VCare.get() as the
 * Context to the helper lookup.
 */
package com.quarizo.vcare.datastore.data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.table.Prf;

import java.sql.SQLException;

public class ProfileDao extends BaseDao<Prf, Integer> {

	public ProfileDao() {
		super(VCare.get());
	}

	public ProfileDao(Context context) {
		super(context);
	}

	@Override
	public Dao<Prf, Integer> getDao() throws SQLException {
		return getHelper().getDao(Prf.class);
	}
	
}
