/*
 * Binds the shared BaseDao queries, saves and deletes to the Cmt entity, fetching its ORMLite DAO
 * from the helper on each call.
 */
package com.quarizo.vcare.datastore.data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.quarizo.vcare.datastore.table.Cmt;

import java.sql.SQLException;

public class CmtDao extends BaseDao<Cmt, Integer> {

	public CmtDao() {
		super();
	}

	public CmtDao(Context context) {
		super(context);
	}

	@Override
	public Dao<Cmt, Integer> getDao() throws SQLException {
		return getHelper().getDao(Cmt.class);
	}
	
}
