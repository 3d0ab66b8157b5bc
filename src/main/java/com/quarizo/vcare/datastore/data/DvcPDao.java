/*
 * Adds to the DvcP DAO a lookup limited to rows that carry the current uid in both appUid and
 * creator, plus a single-row variant built on it.
 */
package com.quarizo.vcare.datastore.data;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.table.DvcP;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DvcPDao extends BaseDao<DvcP, Integer> {

	public DvcPDao() {
		super();
	}

	public DvcPDao(Context context) {
		super(context);
	}

	@Override
	public Dao<DvcP, Integer> getDao() throws SQLException {
		return getHelper().getDao(DvcP.class);
	}

	/**
	 * Filters on attribute = value AND appUid = uid AND creator = uid, oldest appCreated first,
	 * where both columns are compared with the same VCare.get().getUid() value. An error is logged
	 * and gives an empty list.
	 */
	public List queryByAttrMe(String attribute, Object value) {
		List<DvcP> list = null;
		try {
			QueryBuilder<DvcP, Integer> queryBuilder = getDao().queryBuilder();
			queryBuilder.where().eq(attribute, value).and().eq("appUid", VCare.get().getUid())
					.and().eq("creator", VCare.get().getUid());
			queryBuilder.orderBy("appCreated", true);
			PreparedQuery<DvcP> preparedQuery = queryBuilder.prepare();
			list = query(preparedQuery);
		} catch (SQLException e) {
			LogUtils.e(e);
			list = new ArrayList<DvcP>();
		}
		return list;
	}

	/**
	 * Returns the earliest matching row from queryByAttrMe, or null when none matches.
	 */
	public DvcP queryOneByAttrMe(String attribute, Object value) {
		List list = queryByAttrMe(attribute, value);
		return list != null && !list.isEmpty() ? (DvcP) list.get(0) : null;
	}

}
