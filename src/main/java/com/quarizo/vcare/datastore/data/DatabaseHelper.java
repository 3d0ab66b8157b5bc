/*
 * ORMLite open helper that keeps the database as a file in the directory from DataStore.ensureDir,
 * by overriding the readable and writable getters to open that path directly. The constructor
 * creates or checks the file itself. A new file gets every entity table from
 * Settings.ENTITY_CLASSES, and an existing one goes through onUpgrade against DATABASE_VERSION.
 * Any version change drops and recreates all tables, so stored rows are not kept.
 */
package com.quarizo.vcare.datastore.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.apkfuns.logutils.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quarizo.vcare.datastore.file.FileUtils;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.ui.ble.DataStore;

import java.io.File;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper{
	
	private static final String DATABASE_NAME = Settings.DB_NAME;
	private static final String DATABASE_POSTFIX = "-journal";
	private static final int DATABASE_VERSION = 43;
	private final Object[] tables = Settings.ENTITY_CLASSES;
	/**
	 * These fields are static and shared by all instances; each constructor overwrites both paths
	 * with the ensured directory before any file is opened.
	 */
	private static String DATABASE_PATH = 
			Environment.getExternalStorageDirectory() + File.separator + DATABASE_NAME;
	private static String DATABASE_PATH_JOURN = 
			Environment.getExternalStorageDirectory() + File.separator + DATABASE_NAME + DATABASE_POSTFIX;
	private final Context mContext;
	private SQLiteDatabase mReadableDb;
	private SQLiteDatabase mWritableDb;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
		// Must run before the file checks below, or they would use the external-storage default
		// path.
		initDtaBasePath();
		try {
			File database = new File(DATABASE_PATH);
			if(!database.exists()){
				// The one-argument onCreate and onUpgrade here are the helper's own callbacks,
				// which hand off to the two-argument overrides below.
				SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH, null);
				onCreate(sqLiteDatabase);
				sqLiteDatabase.close();
				FileUtils.scanMediaFile(DATABASE_PATH);
			}else{
				SQLiteDatabase sqliteDB = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH, null);
				// A file already at DATABASE_VERSION only gets its missing tables created; any
				// other stored version has every table dropped first.
				onUpgrade(sqliteDB, sqliteDB.getVersion(), DATABASE_VERSION);
				sqliteDB.close();
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}

	@SuppressLint("SdCardPath")
	private void initDtaBasePath(){
		String dbPath = DataStore.ensureDir("database");
		LogUtils.e("data_base" + dbPath);
		DATABASE_PATH = dbPath  + File.separator + DATABASE_NAME;
		DATABASE_PATH_JOURN = dbPath  + File.separator + DATABASE_NAME + DATABASE_POSTFIX;
	}

	@Override
	public void close() {
		super.close();
		// The lock matches the synchronized getters, so a handle cannot be reopened while it is
		// being closed.
		synchronized (this) {
			if (mReadableDb != null && mReadableDb.isOpen()) {
				mReadableDb.close();
			}
			mReadableDb = null;
			if (mWritableDb != null && mWritableDb.isOpen()) {
				mWritableDb.close();
			}
			mWritableDb = null;
		}
	}

	public void deleteDB() {
		if (mContext != null) {
			File db = mContext.getDatabasePath(DATABASE_NAME);
			if (db.exists()) {
				db.delete();
			}else{
				mContext.deleteDatabase(DATABASE_NAME);
			}
			db = mContext.getDatabasePath(DATABASE_PATH);
			if (db.exists()) {
				db.delete();
			}
			db = mContext.getDatabasePath(DATABASE_PATH_JOURN);
			if (db.exists()) {
				db.delete();
			}
		}
	}

	/**
	 * Opens DATABASE_PATH read-only, caching the handle and reopening it only after it has been
	 * closed.
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		if (mReadableDb == null || !mReadableDb.isOpen()) {
			mReadableDb = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);
		}
		return mReadableDb;
	}

	/**
	 * Applies the same caching to the read-write handle on DATABASE_PATH.
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mWritableDb == null || !mWritableDb.isOpen()) {
			mWritableDb = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		}
		return mWritableDb;
	}

	/**
	 * Creates each entity table only if it is absent, then stamps the file's version so the next
	 * constructor check treats it as current. A SQLException stops creation and is rethrown
	 * unchecked.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			Class entityClass;
			for (Object table : tables) {
				entityClass = (Class) table;
				TableUtils.createTableIfNotExists(connectionSource, entityClass);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		database.setVersion(DATABASE_VERSION);
	}

	/**
	 * Errors dropping a single table are logged and skipped; any other failure, including one from
	 * onCreate, is logged and swallowed.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			if (newVersion != oldVersion) {
				LogUtils.e("test-dboldversion!=newversion");
				Class entityClass;
				for (Object table : tables) {
					entityClass = (Class) table;
					try {
						TableUtils.dropTable(connectionSource, entityClass, true);
					} catch (Throwable t) {
						LogUtils.e(t);
					}
				}
			} else {
			    LogUtils.e("test-dboldversion==newversion");
			}

			onCreate(database, connectionSource);
		} catch (Throwable t) {
			LogUtils.e(t);
		}
	}

}
