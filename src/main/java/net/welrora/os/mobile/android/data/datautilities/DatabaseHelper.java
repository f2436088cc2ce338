/*
 * Opens a single SQLite database whose file comes from ExecutionContext. If that file is missing,
 * it is copied from an app asset of the same name, and columns are added when upgrading from
 * schema version 1. One lazily created instance, obtained through getInstance, serves all callers.
 * The execute methods are thin wrappers: each call takes a writable or readable database from
 * SQLiteOpenHelper and passes its arguments straight through.
 */
package net.welrora.os.mobile.android.data.datautilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version, and
	 * onUpgrade only handles a stored version of 1.
	 */
	private static final int DATABASE_VERSION = 2;
	private File databaseFile;
	private SQLiteDatabase database;
	private final Context dontext;

	private static DatabaseHelper _instance;

	/**
	 * Builds the instance on first call from the application context and database file, so
	 * ExecutionContext must already be set up or NonInitializedException propagates.
	 */
	public static DatabaseHelper getInstance() throws NonInitializedException {
		if (_instance == null) {
			_instance = new DatabaseHelper(
					ExecutionContext.getApplicationContext(),
					ExecutionContext.getDatabaseFile());
		}
		return _instance;
	}

	private DatabaseHelper(Context context, File database) {
		// Only the file name reaches SQLiteOpenHelper; the full File is kept for the existence
		// check and as the target of the asset copy.
		super(context, database.getName(), null, DATABASE_VERSION);
		this.dontext = context;
		this.databaseFile = database;
	}

	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();

		if (!dbExist) {
			// Opening and closing once lets SQLiteOpenHelper create the database under this name
			// before the asset bytes are written to databaseFile.
			this.getReadableDatabase().close();

			try {
				copyDataBase();

			} catch (IOException e) {

				// A failed copy surfaces as an unchecked Error, so callers that catch IOException
				// will not see it.
				throw new Error("Error copying database");

			}
		}
	}

	public void deleteDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		if (dbExist) {
			try {
				// Deletion goes through the context by file name; if the context is unavailable,
				// the failure is only logged and the file stays.
				ExecutionContext.getApplicationContext().deleteDatabase(
						this.databaseFile.getName());
			} catch (NonInitializedException e) {
				Log.error("No se ha podido eliminar la base de datos.", e);
			}
		}
	}

	public File getDataBaseFile() throws NonInitializedException {
		boolean dbExist = checkDataBase();
		if (dbExist) {
			return ExecutionContext.getApplicationContext().getDatabasePath(
					this.databaseFile.getName());
		} else {
			// Null means databaseFile does not exist yet, for example before createDataBase has
			// copied it.
			return null;
		}
	}

	private boolean checkDataBase() {
		File dbFile = new File(this.databaseFile.getAbsolutePath());
		return dbFile.exists();
	}

	private void copyDataBase() throws IOException {
		// Open your local db as the input stream
		InputStream myInput = this.dontext.getAssets().open(
				this.databaseFile.getName());
		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(this.databaseFile.getAbsoluteFile());

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1 KB chunks until read stops returning bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a stored version of 1 is migrated: it adds last_update and content columns and a
		// fav column to four tables, all as TEXT.
		if (oldVersion == 1) {
			db.execSQL("ALTER TABLE store_library ADD COLUMN last_update TEXT");
			db.execSQL("ALTER TABLE store_applications ADD COLUMN last_update TEXT");
			db.execSQL("ALTER TABLE categories ADD COLUMN last_updated_content TEXT");
			db.execSQL("ALTER TABLE categories ADD COLUMN new_content_type TEXT");
			
			db.execSQL("ALTER TABLE store_library ADD COLUMN fav TEXT");
			db.execSQL("ALTER TABLE store_applications ADD COLUMN fav TEXT");
			db.execSQL("ALTER TABLE library ADD COLUMN fav TEXT");
			db.execSQL("ALTER TABLE applications ADD COLUMN fav TEXT");
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.error("ERROR: Se intento hacer downgrade de la base de datos de version "
				+ oldVersion + " a version " + newVersion);
	}

	public long executeInsert(String table, ContentValues values) {
		// CONFLICT_IGNORE makes a constraint clash skip the row and return -1 instead of throwing.
		return this.getWritableDatabase().insertWithOnConflict(table, null,
				values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public long executeUpdate(String table, ContentValues values,
			String where, String[] whereArgs) {
		return this.getWritableDatabase().update(table, values, where,
				whereArgs);
	}

	public long executeDelete(String table, String where,
			String[] whereArgs) {
		return this.getWritableDatabase().delete(table, where, whereArgs);
	}

	public Cursor executeSelect(String table, String[] columns, String where,
			String[] whereArgs, String orderBy) {
		// Grouping is not offered, so both clauses are passed as null.
		String groupBy = null;
		String having = null;
		return this.getReadableDatabase().query(table, columns, where,
				whereArgs, groupBy, having, orderBy);
	}

	public Cursor executeRawSelect(String sql, String[] selectionArgs) {
		return this.getReadableDatabase().rawQuery(sql, selectionArgs);
	}
}
