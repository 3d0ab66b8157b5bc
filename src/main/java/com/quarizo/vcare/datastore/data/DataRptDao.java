/*
 * Extends BaseDao for DataRpt with queries limited to the current uid and ordered by the times or
 * reportid columns, plus single-row shortcuts that take the first element of those lists.
 */
package com.quarizo.vcare.datastore.data;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.entity.DataRpt;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DataRptDao extends BaseDao<DataRpt, Integer>{
	
	/**
	 * Implicitly calls BaseDao(), which takes its Context from VCare.get() and acquires the
	 * helper.
	 */
	public DataRptDao() {
    }
	
	public DataRptDao(Context context) {
		super(context);
	}

	@Override
	public Dao<DataRpt, Integer> getDao() throws SQLException {
		return getHelper().getDao(DataRpt.class);
	}
	
	/**
	 * Returns the current uid's rows sorted by times ascending, with appCreated breaking ties; an
	 * error gives an empty list.
	 */
	public List<DataRpt> queryAllA() {
	      List<DataRpt> list = null;
	      try {
	          QueryBuilder<DataRpt, Integer> queryBuilder = getDao().queryBuilder();
	          queryBuilder.orderBy("times", true);
	          queryBuilder.orderBy("appCreated", true);
	          queryBuilder.where().eq("appUid", VCare.get().getUid());
	          PreparedQuery<DataRpt> preparedQuery = queryBuilder.prepare();
	          list = query(preparedQuery);
	      } catch (SQLException e) {
	          LogUtils.e(e);
	          list = new ArrayList<DataRpt>();
	      }
	      return list;
	  }
	
	/**
	 * Returns the first row of queryOrderId, which is the one with the smallest reportid among
	 * them, or null.
	 */
	public DataRpt queryOneA() {
		List<DataRpt> list = queryOrderId();
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}
	
	/**
	 * Returns the row with the smallest times value for the current uid, or null.
	 */
	public DataRpt queryOneB() {
	      List<DataRpt> list = queryAllA();
	      return list != null && !list.isEmpty() ? list.get(0) : null;
	  }
	
	/**
	 * Returns the current uid's rows whose reportid is less than "0", ascending by reportid; an
	 * error gives an empty list.
	 */
	public List queryOrderId() {
		List<DataRpt> list = null;
		try {
			QueryBuilder<DataRpt, Integer> queryBuilder = getDao().queryBuilder();
			queryBuilder.where().eq("appUid", VCare.get().getUid()).and()
					.lt("reportid", "0");
			queryBuilder.orderBy("reportid", true);
			PreparedQuery<DataRpt> preparedQuery = queryBuilder.prepare();
			list = query(preparedQuery);
		} catch (SQLException e) {
			LogUtils.e(e);
			list = new ArrayList<DataRpt>();
		}
		return list;
	}

}
