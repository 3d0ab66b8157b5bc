/*
 * Generic ORMLite data access that each table DAO extends by supplying getDao(). Every call
 * fetches that DAO again from the DatabaseHelper, which is obtained through OpenHelperManager when
 * the object is built, and builds its SQL with query or delete builders. Many helpers quietly
 * limit rows to appUid equal to VCare.get().getUid() and order them by appCreated ascending. The
 * plain query, getAll and count methods apply no such limit. Raw methods throw SQLException, while
 * the convenience methods log it and return an empty list, -1 or 0.
 */
package com.quarizo.vcare.datastore.data;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.util.ArrayUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseDao<T, ID> {

	/**
	 * Used only to obtain the helper; the no-argument constructor takes it from VCare.get().
	 */
	protected final Context mContext;
	/**
	 * Fetched lazily and cached by getHelper. clearHelper sets it to null so that the next
	 * getHelper asks OpenHelperManager again.
	 */
	protected DatabaseHelper mDatabaseHelper;

	public BaseDao() {
		mContext = VCare.get();
		getHelper();
	}

	public BaseDao(Context context) {
		mContext = context;
		getHelper();
	}

	/**
	 * Drops the cached reference and releases one use back to OpenHelperManager, which counts
	 * getHelper and release calls. Any later getDao call reacquires the helper through getHelper.
	 */
	public void clearHelper() {
		mDatabaseHelper = null;
		OpenHelperManager.release();
	}

	/**
	 * Counts rows where attribute equals value across all uids. A SQLException is logged and 0 is
	 * returned, so 0 can also mean failure.
	 */
	public long countByAttr(String attribute, Object value) {
		long count = 0;
		try {
			QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
			queryBuilder.where().eq(attribute, value);
			queryBuilder.setCountOf(true);
			queryBuilder.orderBy("id", false);
			PreparedQuery<T> preparedQuery = queryBuilder.prepare();
			count = getDao().countOf(preparedQuery);
		} catch (SQLException e) {
			LogUtils.e(e);
		}
		return count;
	}

	public long countOf() throws SQLException {
		return getDao().countOf();
	}

	public int delete(PreparedDelete<T> preparedDelete) throws SQLException {
		return getDao().delete(preparedDelete);
	}

	public int delete(T t) throws SQLException {
		return getDao().delete(t);
	}

	public int delete(List<T> ts) throws SQLException {
		return getDao().delete(ts);
	}

	/**
	 * Deletes whatever query(args, values) finds. It returns 0 when nothing matches and throws
	 * InvalidParamsException when the arrays differ in length.
	 */
	public int delete(String[] args, String[] values)
		throws SQLException, InvalidParamsException {
		List<T> result = query(args, values);
		return result != null && !result.isEmpty() ? delete(result) : 0;
	}

	/**
	 * Deletes only rows whose appUid matches the current uid. It returns the deleted row count, or
	 * -1 when the SQLException was logged.
	 */
	public int deleteAll() {
		int result = -1;
		try {
			DeleteBuilder<T, ID> deleteBuilder = getDao().deleteBuilder();
			deleteBuilder.where().eq("appUid", VCare.get().getUid());
			PreparedDelete<T> preparedDelete = deleteBuilder.prepare();
			result = delete(preparedDelete);
		} catch (SQLException e) {
			LogUtils.e(e);
		}
		return result;
	}

	/**
	 * Deletes rows where attribute = value for the current uid only; -1 means a SQLException was
	 * logged.
	 */
	public int deleteByAttr(String attribute, Object value) {
		int result = -1;
		try {
			DeleteBuilder<T, ID> deleteBuilder = getDao().deleteBuilder();
			deleteBuilder.where().eq(attribute, value).and().eq("appUid", VCare.get().getUid());
			PreparedDelete<T> preparedDelete = deleteBuilder.prepare();
			result = delete(preparedDelete);
		} catch (SQLException e) {
			LogUtils.e(e);
		}
		return result;
	}

	/**
	 * Issues one deleteByAttr per element, each as its own statement. The return value is always
	 * -1 and carries no count, and a null or empty list deletes nothing.
	 */
	public int deleteByAttrSome(String attribute, List value) {
		if (value != null && !value.isEmpty()) {
			Object[] values = value.toArray(new Long[value.size()]);
			for (Object obj : values) {
				deleteByAttr(attribute, obj);
			}
		}
		return -1;
	}

	/**
	 * Varargs form of the same loop: one delete per value, with the result fixed at -1.
	 */
	public int deleteByAttrSome(String attribute, Object... values) {
		for (Object obj : values) {
			deleteByAttr(attribute, obj);
		}
		return -1;
	}

	/**
	 * The first argument goes to queryById as the column name and the second as the value. Only
	 * the first matching row is deleted, and 0 comes back when none matches.
	 */
	public int deleteById(String id, String canId)
			throws SQLException, InvalidParamsException {
		T result = queryById(id, canId);
		return result != null ? delete(result) : 0;
	}

	/**
	 * Each subclass returns the ORMLite DAO for its entity from getHelper(); every other method
	 * here goes through it.
	 */
	public abstract Dao<T, ID> getDao() throws SQLException;

	/**
	 * Returns every row for all uids. On error it logs and returns an empty list instead of null.
	 */
	public List<T> getAll() {
		List<T> result = null;
		try {
			result = getDao().queryForAll();
		} catch (SQLException e) {
			LogUtils.e(e);
			result = new ArrayList();
		}
		return result;
	}

	/**
	 * The constructors call this, so the helper is held from construction onward.
	 */
	public DatabaseHelper getHelper() {
		if (mDatabaseHelper == null) {
			mDatabaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
		}
		return mDatabaseHelper;
	}

	public boolean isTableExsits() throws SQLException {
		return getDao().isTableExists();
	}

	public List<T> query(PreparedQuery<T> query) throws SQLException {
		return getDao().query(query);
	}

	/**
	 * A single equality filter with no uid limit and no ordering.
	 */
	public List<T> query(String attribute, String value) throws SQLException {
		QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
		queryBuilder.where().eq(attribute, value);
		PreparedQuery<T> preparedQuery = queryBuilder.prepare();
		return query(preparedQuery);
	}

	/**
	 * ANDs one eq clause per map entry, and only the first clause has no and() before it; for
	 * example, {"a":1,"b":2} gives a = 1 AND b = 2. An empty map adds no WHERE and returns the
	 * whole table, and a null map throws NullPointerException.
	 */
	public List<T> query(Map<String, Object> whereParams) throws SQLException {
		QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
		if (!whereParams.isEmpty()) {
			Where where = queryBuilder.where();

			Set set = whereParams.keySet();
			ArrayList iter = new ArrayList();
			iter.addAll(set);

			for (int i = 0; i < iter.size(); i++) {
				if (i == 0) {
					where.eq((String) iter.get(i), whereParams.get(iter.get(i)));
				} else {
					where.and().eq((String) iter.get(i), whereParams.get(iter.get(i)));
				}
			}

		}
		PreparedQuery<T> preparedQuery = queryBuilder.prepare();
		return query(preparedQuery);
	}

	/**
	 * Joins three maps into one AND chain: equalities first, then greater-than, then less-than.
	 * All three maps must be non-null because isEmpty is called on each one.
	 */
	public List<T> query(Map<String, Object> whereEqual, Map<String, Object> whereGreaterThan, Map<String, Object> whereLessThan) throws SQLException {
		QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
		Where where = queryBuilder.where();
		if (!whereEqual.isEmpty()) {

			Set set = whereEqual.keySet();
			ArrayList iter = new ArrayList();
			iter.addAll(set);

			for (int i = 0; i < iter.size(); i++) {
				if (i == 0) {
					where.eq((String) iter.get(i), whereEqual.get(iter.get(i)));
				} else {
					where.and().eq((String) iter.get(i), whereEqual.get(iter.get(i)));
				}
			}
		}
		// A gt clause opens the chain only when whereEqual added nothing. For example, whereEqual
		// {} with {"t":5} gives t > 5, but whereEqual {"a":1} gives a = 1 AND t > 5.
		if (!whereGreaterThan.isEmpty()) {

			Set set = whereGreaterThan.keySet();
			ArrayList iter = new ArrayList();
			iter.addAll(set);

			for (int i = 0; i < iter.size(); i++) {
				// only the very first clause goes without and()
				if (whereEqual.isEmpty() && i == 0) {
					where.gt((String) iter.get(i), whereGreaterThan.get(iter.get(i)));
				} else {
					where.and().gt((String) iter.get(i), whereGreaterThan.get(iter.get(i)));
				}
			}
		}
		if (!whereLessThan.isEmpty()) {

			Set set = whereLessThan.keySet();
			ArrayList iter = new ArrayList();
			iter.addAll(set);

			for (int i = 0; i < iter.size(); i++) {
				// Follows the same rule: an lt clause opens the chain only when both earlier maps
				// were empty.
				if (whereEqual.isEmpty() && whereGreaterThan.isEmpty() && i == 0) {
					where.lt((String) iter.get(i), whereLessThan.get(iter.get(i)));
				} else {
					where.and().lt((String) iter.get(i), whereLessThan.get(iter.get(i)));
				}
			}
		}
		PreparedQuery<T> preparedQuery = queryBuilder.prepare();
		return query(preparedQuery);
	}

	public List<T> query(String[] args, String[] values)
		throws SQLException, InvalidParamsException {
		// The arrays pair up by index, so a length mismatch is rejected before any SQL is built.
		if (args.length != values.length) {
			throw new InvalidParamsException("params size is not equal");
		}
		QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
		Where<T, ID> where = queryBuilder.where();
		// Every pair except the last is followed by and(); for example, args {"a","b"} with values
		// {"1","2"} gives a = '1' AND b = '2'.
		for (int i = 0; i < args.length; i++) {
			if (i < args.length - 1) {
				where.eq(args[i], values[i]).and();
			} else {
				where.eq(args[i], values[i]);
			}
		}
		PreparedQuery<T> preparedQuery = queryBuilder.prepare();
		return query(preparedQuery);
	}

	/**
	 * Returns the current uid's rows, oldest appCreated first; an error gives an empty list.
	 */
	public List<T> queryAll() {
		List<T> list = null;
		try {
			QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
			queryBuilder.orderBy("appCreated", true);
			queryBuilder.where().eq("appUid", VCare.get().getUid());
			PreparedQuery<T> preparedQuery = queryBuilder.prepare();
			list = query(preparedQuery);
		} catch (SQLException e) {
			LogUtils.e(e);
			list = new ArrayList<T>();
		}
		return list;
	}

	public List queryByAttr(String attribute, Object value) {
		List<T> list = null;
		try {
			QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
			queryBuilder.where().eq(attribute, value).and().eq("appUid", VCare.get().getUid());
			queryBuilder.orderBy("appCreated", true);
			PreparedQuery<T> preparedQuery = queryBuilder.prepare();
			list = query(preparedQuery);
		} catch (SQLException e) {
			LogUtils.e(e);
			list = new ArrayList<T>();
		}
		return list;
	}

	/**
	 * Uses the same filter as queryByAttr, capped at limit rows taken in appCreated order.
	 */
	public List queryByAttr(String attribute, Object value, int limit) {
		List<T> list = null;
		try {
			QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
			queryBuilder.limit(limit);
			queryBuilder.where().eq(attribute, value).and().eq("appUid", VCare.get().getUid());
			queryBuilder.orderBy("appCreated", true);
			PreparedQuery<T> preparedQuery = queryBuilder.prepare();
			list = query(preparedQuery);
		} catch (SQLException e) {
			LogUtils.e(e);
			list = new ArrayList<T>();
		}
		return list;
	}

	/**
	 * Returns rows where attribute differs from value, for the current uid, oldest first;
	 * queryByAttrNe builds exactly the same query.
	 */
	public List queryByAttrN(String attribute, Object value) {
		List<T> list = null;
		try {
			QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
			queryBuilder.where().ne(attribute, value).and().eq("appUid", VCare.get().getUid());
			queryBuilder.orderBy("appCreated", true);
			PreparedQuery<T> preparedQuery = queryBuilder.prepare();
			list = query(preparedQuery);
		} catch (SQLException e) {
			LogUtils.e(e);
			list = new ArrayList<T>();
		}
		return list;
	}

	public List queryByAttrNe(String attribute, Object value) {
		List<T> list = null;
		try {
			QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
			queryBuilder.where().ne(attribute, value).and().eq("appUid", VCare.get().getUid());
			queryBuilder.orderBy("appCreated", true);
			PreparedQuery<T> preparedQuery = queryBuilder.prepare();
			list = query(preparedQuery);
		} catch (SQLException e) {
			LogUtils.e(e);
			list = new ArrayList<T>();
		}
		return list;
	}

	/**
	 * Builds the same query as queryByAttr.
	 */
	public List queryByAttrPrf(String attribute, Object value) {
		List<T> list = null;
		try {
			QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
			queryBuilder.where().eq(attribute, value).and().eq("appUid", VCare.get().getUid());
			queryBuilder.orderBy("appCreated", true);
			PreparedQuery<T> preparedQuery = queryBuilder.prepare();
			list = query(preparedQuery);
		} catch (SQLException e) {
			LogUtils.e(e);
			list = new ArrayList<T>();
		}
		return list;
	}

	/**
	 * Always filters on the current uid's appUid, then ANDs one equality per map entry; a null or
	 * empty map leaves only the uid filter.
	 */
	public List queryByAttrs(HashMap<String, Object> attrs) {
		List<T> list = null;
		try {
			QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
			Where<T, ID> where = queryBuilder.where().eq("appUid", VCare.get().getUid());
			if (attrs != null && attrs.size() > 0) {
				Set<String> keys = attrs.keySet();
				Object value = null;
				for (String key : keys) {
					value = attrs.get(key);
					where.and().eq(key, value);
				}
			}
			queryBuilder.orderBy("appCreated", true);
			PreparedQuery<T> preparedQuery = queryBuilder.prepare();
			list = query(preparedQuery);
		} catch (SQLException e) {
			LogUtils.e(e);
			list = new ArrayList<T>();
		}
		return list;
	}

	/**
	 * Returns the first row of query(field, id), or null. No ordering is set, so when several rows
	 * match, which one comes first depends on the database.
	 */
	public T queryById(String field, String id) throws SQLException {
		List<T> list = query(field, id);
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}

	/**
	 * Returns the current uid's row with the oldest appCreated, or null when there is none.
	 */
	public T queryOne() {
		List<T> list = queryAll();
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}

	public T queryOneByAttr(String attribute, Object value) {
		List<T> list = queryByAttr(attribute, value);
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}

	public T queryOneByAttrs(HashMap<String, Object> attrs) {
		List<T> list = queryByAttrs(attrs);
		return !ArrayUtils.isNullOrEmpty(list) ? (T) list.get(0) : null;
	}

	/**
	 * Logs and swallows SQLException, so the caller cannot tell whether the row was written.
	 */
	public void safeSave(T t) {
		try {
			saveOrUpdate(t);
		} catch (SQLException e) {
			LogUtils.e(e);
		}
	}
	
	/**
	 * Plain insert that returns the row count ORMLite reports.
	 */
	public int save(T t) throws SQLException {
		return getDao().create(t);
	}

    /**
     * createOrUpdate inserts when no row has the entity's id and updates the row otherwise.
     */
    public void saveOrUpdate(T t) throws SQLException {
        getDao().createOrUpdate(t);
    }
    
    public int update(T t) throws SQLException {
		return getDao().update(t);
	}
    
}
