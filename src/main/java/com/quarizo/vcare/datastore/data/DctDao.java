/*
 * Binds the shared BaseDao queries, saves and deletes to the Dct entity through the helper's
 * ORMLite DAO.
 */
package com.quarizo.vcare.datastore.data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.quarizo.vcare.datastore.table.Dct;

import java.sql.SQLException;

public class DctDao extends BaseDao<Dct, Integer> {

	public DctDao() {
		super();
	}

	public DctDao(Context context) {
		super(context);
	}

	@Override
	public Dao<Dct, Integer> getDao() throws SQLException {
		return getHelper().getDao(Dct.class);
	}

}
