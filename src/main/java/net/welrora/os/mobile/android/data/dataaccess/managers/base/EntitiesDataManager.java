/*
 * Implements generic single-table CRUD for entity type T over the DatabaseManager singleton,
 * leaving table and column names and the row mapping to subclasses. Reads turn cursor rows into
 * entities through CursorToObject, writes turn entities into column/value pairs through
 * ObjectToValuePairList, and every cursor opened here is closed in a finally block.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers.base;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.data.datautilities.DatabaseManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public abstract class EntitiesDataManager<T> implements IEntitiesDataManager<T>
{

	protected abstract String getTableName();

	protected abstract String getTitleColumnName();

	/**
	 * Subclasses may override this; every key-based lookup, update and delete here uses it.
	 */
	protected String getKeyColumnName()
	{
		return "key";
	}

	protected abstract String getIdColumnName();

	public EntitiesDataManager() throws IOException, NonInitializedException {
	}

	/**
	 * Exact match on the key column; a null cursor yields false.
	 */
	@Override
	public Boolean exists(String key)
	{
		Cursor cursor = null;
		try
		{
			cursor = DatabaseManager.getInstance().executeSelect(
					getTableName(),
					new String[] { getKeyColumnName() },
					getKeyColumnName() + " = ?",
					new String[] { key },
					getTitleColumnName()
			);

			if (cursor != null)
				if (cursor.getCount() == 0)
					return false;
				else
					return true;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return false;
	}

	/**
	 * Matches the id column with LIKE, so % and _ in the argument act as wildcards and may match
	 * several rows; any match counts.
	 */
	public Boolean existsById(String key)
	{
		Cursor cursor = null;
		try
		{
			cursor = DatabaseManager.getInstance().executeSelect(
					getTableName(),
					new String[] { getKeyColumnName() },
					getIdColumnName() + " LIKE ?",
					new String[] { key },
					null
			);

			if (cursor != null)
				if (cursor.getCount() == 0)
					return false;
				else
					return true;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return false;
	}

	/**
	 * Returns every row mapped to T in title order; on an empty cursor moveToFirst leaves it past
	 * the end, so the loop adds nothing.
	 */
	@Override
	public ArrayList<T> getAll()
	{
		ArrayList<T> data = new ArrayList<T>();
		Cursor cursor = null;
		try
		{
			cursor = DatabaseManager.getInstance().executeSelect(
					getTableName(),
					null,
					null,
					null,
					getTitleColumnName()
			);

			if (cursor != null)
			{
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
					data.add(CursorToObject(cursor));
			}
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return data;
	}

	/**
	 * Maps only the first matching row, or returns null when nothing matches or the cursor is
	 * null.
	 */
	@Override
	public T get(String key)
	{
		T item = null;
		Cursor cursor = null;
		try
		{
			cursor = DatabaseManager.getInstance().executeSelect(
					getTableName(),
					null,
					getKeyColumnName() + " = ?",
					new String[] { key },
					null
			);

			if (cursor != null && cursor.moveToFirst())
			{
				item =  CursorToObject(cursor);
			}
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return item;
	}

	/**
	 * Like get but matched with LIKE on the id column, so with wildcards the first of several
	 * matches is returned.
	 */
	@Override
	public T getById(String key)
	{
		T item = null;
		Cursor cursor = null;
		try
		{
			cursor = DatabaseManager.getInstance().executeSelect(
					getTableName(),
					null,
					getIdColumnName() + " LIKE ?",
					new String[] { key },
					null
			);

			if (cursor != null && cursor.moveToFirst())
			{
				item =  CursorToObject(cursor);
			}
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return item;
	}

	protected abstract T CursorToObject(Cursor cursor);

	/**
	 * Writes one column as a string on the row with the given key; the property name is used
	 * directly as the column name.
	 */
	@Override
	public void modify(String entityKey, String property, String value)
	{
		ContentValues values = new ContentValues();
		values.put(property, value);
		DatabaseManager.getInstance().executeUpdate(
				getTableName(),
				values,
				getKeyColumnName() + " = ?",
				new String[] { entityKey }
		);
		return;
	}

	/**
	 * ContentValues keeps one value per column, so if a pair list repeats a column the later pair
	 * wins.
	 */
	@Override
	public void add(T entity)
	{
		ContentValues values = new ContentValues();
		ArrayList<ColumnValuePair> pairs = ObjectToValuePairList(entity);
		for (ColumnValuePair pair : pairs)
		{
			values.put(pair.Column, pair.Value);
		}
		DatabaseManager.getInstance().executeInsert(getTableName(), values);
		return;
	}

	protected abstract ArrayList<ColumnValuePair> ObjectToValuePairList(T entity);

	@Override
	public void remove(String key)
	{
		DatabaseManager.getInstance().executeDelete(
				getTableName(),
				getKeyColumnName() + " = ?",
				new String[] { key }
			);
	}

	@Override
	public void removeAll()
	{
		DatabaseManager.getInstance().executeDelete(getTableName(), null, null);
	}

	/**
	 * Selects all rows only to test whether the count is above zero.
	 */
	@Override
	public Boolean hasData()
	{
		Cursor cursor = null;
		try
		{
			cursor = DatabaseManager.getInstance().executeSelect(
					getTableName(),
					null,
					null,
					null,
					null
			);
			if (cursor != null) {
				if (cursor.getCount() > 0)
					return true;
			}
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return false;
	}

	/**
	 * An inner, non-static class, so each instance needs an enclosing manager, as inside a
	 * subclass's ObjectToValuePairList.
	 */
	public class ColumnValuePair
	{
		public ColumnValuePair(String column, String value)
		{
			Column = column;
			Value = value;
		}

		public String Column;
		public String Value;
	}
}
