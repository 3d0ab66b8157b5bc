/*
 * Points every inherited BaseDao operation at the Dvc entity, using the ORMLite DAO the helper
 * returns.
 */
package com.quarizo.vcare.datastore.data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.quarizo.vcare.datastore.table.Dvc;

import java.sql.SQLException;

public class DvcDao extends BaseDao<Dvc, Integer> {

	public DvcDao() {
		super();
	}

	public DvcDao(Context context) {
		super(context);
	}

	@Override
	public Dao<Dvc, Integer> getDao() throws SQLException {
		return getHelper().getDao(Dvc.class);
	}

}
