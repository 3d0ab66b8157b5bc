/*
 * Static helpers that act across DAOs: a batched save-or-update of a list through one BaseDao, and
 * a sweep that builds each DAO class listed in Settings.DAO_CLASSES and deletes the rows tied to
 * the current uid from each one.
 */
package com.quarizo.vcare.datastore;

import android.app.Activity;

import com.j256.ormlite.dao.Dao;
import com.quarizo.vcare.datastore.data.BaseDao;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.util.SLog;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class DbUtils {

	public static void prepareActivity(Activity activity) {
	};

	
	// 批量保存或更新列表中的数据
	public static void saveOrUpdateBatch(final BaseDao dao, final List list) {
		// A null DAO, a null list or an empty list returns at once, before the database is
		// touched.
		if (dao == null || list == null || list.isEmpty())
			return;
		try {
			final Dao ormDao = dao.getDao();
			if (ormDao == null) {
				return;
			}
			// callBatchTasks runs every saveOrUpdate inside one batch call on the ORMLite DAO
			// rather than as separate writes; an exception from any item ends the batch and is
			// printed and swallowed, so the caller gets no failure signal.
			ormDao.callBatchTasks(new Callable<Void>() {
				public Void call() throws Exception {
					Iterator iterator = list.iterator();
					while (iterator.hasNext()) {
						Object item = iterator.next();
						dao.saveOrUpdate(item);
					}
					return null;
				}

			});
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	//删除表所有数据
	public static void deleteAllTables() {
		Class clz = null;
		for (Object daoClass : Settings.DAO_CLASSES) {
			clz = (Class) daoClass;
			try {
				// Each class needs a public no-argument constructor. deleteAll removes only rows
				// whose appUid equals the current uid, and a failure for one class is logged while
				// the loop moves on to the next.
				BaseDao dao = (BaseDao) clz.getConstructor().newInstance();
				dao.deleteAll();
			} catch (NoSuchMethodException e) {
				SLog.logException(e);
			} catch (InstantiationException e) {
				SLog.logException(e);
			} catch (IllegalAccessException e) {
				SLog.logException(e);
			} catch (InvocationTargetException e) {
				SLog.logException(e);
			} catch (Throwable t){
				SLog.logException(t);
			}
		}
	}
}
