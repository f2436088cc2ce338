/*
 * Wraps the DatabaseHelper singleton with per-table locking, a reference-counted connection and an
 * in-memory result cache. Every statement locks on the interned table name, so operations on the
 * same table run one at a time. Selects are copied into MatrixCursor objects keyed by a hash of
 * the query text and arguments, and cacheByTables records which keys belong to which table. An
 * insert, update or delete on a table first drops and closes that table's cached cursors, while
 * createDataBase and deleteDataBase empty the whole cache. initializeInstance must run before
 * getInstance.
 */
package net.welrora.os.mobile.android.data.datautilities;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class DatabaseManager {

	public static boolean debug = false;

	/**
	 * Counts nested openDatabase calls; the connection is opened when the count goes from 0 to 1
	 * and closed when it returns to 0.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();

	private static DatabaseManager instance;
	private static DatabaseHelper mDatabaseHelper;
	private SQLiteDatabase mDatabase;
	@SuppressLint("UseSparseArrays")
	private static ConcurrentHashMap<Integer, MatrixCursor> cacheByCursors = new ConcurrentHashMap<Integer, MatrixCursor>();
	/**
	 * Maps each table name to the cache keys whose results belong to it, so a write can invalidate
	 * them.
	 */
	private static ConcurrentHashMap<String, ArrayList<Integer>> cacheByTables = new ConcurrentHashMap<String, ArrayList<Integer>>();
	
	public static synchronized void initializeInstance()
			throws NonInitializedException {
		if (instance == null) {
			instance = new DatabaseManager();
			mDatabaseHelper = DatabaseHelper.getInstance();
		}
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DatabaseManager.class
					.getSimpleName()
					+ " is not initialized, call initializeInstance(..) method first.");
		}
		return instance;
	}

	private synchronized SQLiteDatabase openDatabase() {
		if (mOpenCounter.incrementAndGet() == 1) {
			// The helper methods fetch their own database, so holding this one open keeps a single
			// connection alive across the call.
			mDatabase = mDatabaseHelper.getWritableDatabase();
			log("DATABASE open");
		} else {
			log("DATABASE not open");
		}
		return mDatabase;
	}

	private synchronized void closeDatabase() {
		if (mOpenCounter.decrementAndGet() == 0) {
			mDatabase.close();
			log("DATABASE close");
		} else {
			log("DATABASE not close");
		}
	}

	public File getDataBaseFile() throws NonInitializedException {
		return mDatabaseHelper.getDataBaseFile();
	}

	public void deleteDataBase() throws IOException {
		log("DATABASE delete");
		mDatabaseHelper.deleteDataBase();
		clearCache();
	}

	public void createDataBase() throws IOException {
		log("DATABASE create");
		mDatabaseHelper.createDataBase();
		clearCache();
	}

	public long executeInsert(String table, ContentValues values) {
		// Interning makes equal table names share one monitor, so writes and selects on the same
		// table exclude each other while other tables proceed.
		synchronized (table.intern()) {
			log("DATABASE execute insert (" + serialize(table, values) + ")");
			openDatabase();
			try {
				// Invalidation runs before the write and under the same table lock, so no select
				// on this table can cache a result in between.
				clearCache(table);
				return mDatabaseHelper.executeInsert(table, values);
			} finally {
				closeDatabase();
			}
		}
	}

	public long executeUpdate(String table, ContentValues values,
			String where, String[] whereArgs) {
		synchronized (table.intern()) {
			log("DATABASE execute update ("
					+ serialize(table, values, where, whereArgs) + ")");
			openDatabase();
			try {
				clearCache(table);
				return mDatabaseHelper.executeUpdate(table, values, where,
						whereArgs);
			} finally {
				closeDatabase();
			}
		}
	}

	public long executeDelete(String table, String where,
			String[] whereArgs) {
		synchronized (table.intern()) {
			log("DATABASE execute delete ("
					+ serialize(table, where, whereArgs) + ")");
			openDatabase();
			try {
				clearCache(table);
				return mDatabaseHelper.executeDelete(table, where, whereArgs);
			} finally {
				closeDatabase();
			}
		}
	}

	public Cursor executeSelect(String table, String[] columns, String where,
			String[] whereArgs, String orderBy) {
		synchronized (table.intern()) {
			log("DATABASE execute select ("
					+ serialize(table, columns, where, whereArgs, orderBy) + ")");
			// Example: table apps, columns {id}, where id=?, args {5} and orderBy null serialise
			// to apps[id]id=?[5]null, and the key is that string's hashCode.
			int cacheKey = getCacheKey(table, columns, where, whereArgs, orderBy);
			if (!existsInCache(cacheKey)) {
				openDatabase();
				Cursor records = null;
				try {
					records = mDatabaseHelper.executeSelect(table, columns, where,
							whereArgs, orderBy);
					// The live cursor is copied into memory and then closed in finally, so callers
					// only ever receive the copy.
					addToCache(cacheKey, table, records);
				} finally {
					if (records != null) {
						records.close();
					}
					closeDatabase();
				}
			}
			// Callers get the cached MatrixCursor itself, the same object for every caller with
			// this key, until a write on the table closes and removes it.
			return getFromCache(cacheKey);
		}
	}

	public Cursor executeRawSelect(String sql, String[] selectionArgs,
			String table) {
		// The lock and the cache entry use the table argument, so only writes to that table
		// invalidate this result.
		synchronized (table.intern()) {
			log("DATABASE execute raw select ("
					+ serialize(sql, selectionArgs) + ")");
			int cacheKey = getCacheKey(sql, selectionArgs);
			if (!existsInCache(cacheKey)) {
				openDatabase();
				Cursor records = null;
				try {
					records = mDatabaseHelper.executeRawSelect(sql,
							selectionArgs);
					addToCache(cacheKey, table, records);
				} finally {
					if (records != null) {
						records.close();
					}
					closeDatabase();
				}
			}
			return getFromCache(cacheKey);
		}
	}

	private void log(String text) {
		if (debug) {
			Log.debug(text);
		}
	}

	private void clearCache() {
		synchronized (cacheByCursors) {
			cacheByCursors.clear();
			cacheByTables.clear();
		}
	}

	private void clearCache(String table) {
		synchronized (cacheByCursors) {
			if (cacheByTables.containsKey(table)) {
				log("DATABASE clear cache " + table);
				for (Integer cacheKey : cacheByTables.get(table)) {
					// Each key listed for the table is present in cacheByCursors, because
					// addToCache fills both maps together and the clear methods empty them
					// together.
					cacheByCursors.remove(cacheKey).close();
				}
				// The table keeps an empty list rather than being removed, so later additions
				// reuse the entry.
				cacheByTables.replace(table, new ArrayList<Integer>());
			}
		}
	}

	private MatrixCursor getFromCache(int cacheKey) {
		synchronized (cacheByCursors) {
			log("DATABASE get from cache " + cacheKey);
			return cacheByCursors.get(cacheKey);
		}
	}

	private boolean existsInCache(int cacheKey) {
		synchronized (cacheByCursors) {
			return cacheByCursors.containsKey(cacheKey);
		}
	}

	private void addToCache(int cacheKey, String table, Cursor records) {
		synchronized (cacheByCursors) {
			// An existing key is left untouched, so the first stored result wins and a key is
			// listed under only one table.
			if (!cacheByCursors.containsKey(cacheKey)) {
				log("DATABASE add to cache " + cacheKey + " " + table);
				cacheByCursors.put(cacheKey, cursorToMatrixCursor(records));
				if (!cacheByTables.containsKey(table)) {
					cacheByTables.put(table, new ArrayList<Integer>());
				}
				if (!cacheByTables.get(table).contains((Integer) cacheKey)) {
					cacheByTables.get(table).add(cacheKey);
				}
			}
		}
	}

	private Integer getCacheKey(String table, String[] columns, String where,
			String[] whereArgs, String orderBy) {
		return serialize(table, columns, where, whereArgs, orderBy).hashCode();
	}

	private Integer getCacheKey(String sql, String[] selectionArgs) {
		return serialize(sql, selectionArgs).hashCode();
	}

	private String serialize(String sql, String[] selectionArgs) {
		return sql
				+ Arrays.deepToString(selectionArgs);
	}

	private String serialize(String table, String[] columns, String where,
			String[] whereArgs, String orderBy) {
		// Null arrays and null strings both render as null, so missing arguments still yield a
		// stable key.
		return table + Arrays.deepToString(columns) + where
				+ Arrays.deepToString(whereArgs) + orderBy;
	}

	private String serialize(String table, ContentValues values,
			String where, String[] whereArgs) {
		return table + values.toString() + where
				+ Arrays.deepToString(whereArgs);
	}

	private String serialize(String table, String where, String[] whereArgs) {
		return table + where + Arrays.deepToString(whereArgs);
	}

	private String serialize(String table, ContentValues values) {
		return table + values.toString();
	}

	private MatrixCursor cursorToMatrixCursor(Cursor c) {
		MatrixCursor result = new MatrixCursor(c.getColumnNames());
		// Every value is read with getString, so numbers come back as text and NULL as null; an
		// empty result yields a cursor with its columns and no rows.
		if (c.moveToFirst()) {
			do {
				ArrayList<String> columnValues = new ArrayList<String>();
				int nOfColumns = c.getColumnCount();
				for (int col = 0; col < nOfColumns; col++) {
					columnValues.add(c.getString(col));
				}
				result.addRow(columnValues);
			} while (c.moveToNext());
		}
		return result;
	}
}
