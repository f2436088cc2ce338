/*
 * Links entities of type T to category keys through a separate link table of
 * resource-key/category-key rows, on top of the single-table reads and writes inherited from
 * EntitiesDataManager. Subclasses name the link table and its two columns. Every query goes
 * through the DatabaseManager singleton, and each cursor is closed in a finally block.
 * getUncategorized and getAllWithCategories read entities from the main table and then run one
 * link-table query per entity, so their cost grows with the row count.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers.base;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.business.entities.base.CategoryBase;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.datautilities.DatabaseManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public abstract class CategorizedEntitiesDataManager<T extends CategoryBase>
		extends EntitiesDataManager<T>
		implements ICategorizedEntitiesDataManager<T>
{
	protected abstract String getCategoryTableName();

	protected abstract String getResourceKeyColumnName();

	protected abstract String getCategoryKeyColumnName();

	public CategorizedEntitiesDataManager() throws IOException, NonInitializedException {
	}

	// Doubles single quotes so the value can be embedded in a SQL string literal
	private static String escapeLiteral(String value)
	{
		// Example: it's becomes it''s; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * True when at least one link row exists for the key; a null cursor counts as no category.
	 */
	public boolean getResourceHasCategory(String resourceKey)
	{
		Cursor cursor = null;
		boolean hasCategory = false;
		try
		{
			cursor = DatabaseManager.getInstance().executeSelect(
					getCategoryTableName(),
					new String[] { getCategoryKeyColumnName() },
					getResourceKeyColumnName() + " = ?",
					new String[] { resourceKey },
					null
			);

			if (cursor == null)
				return false;
			if (cursor.getCount() > 0)
				hasCategory = true;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return hasCategory;
	}

	/**
	 * True when the resource has any category outside notInKeys. Values are inlined as escaped
	 * literals rather than bound, one clause per excluded key: resource r1 with {a, b} gives WHERE
	 * resource_key = 'r1' AND category_key <> 'a' AND category_key <> 'b' under the default column
	 * names.
	 */
	public boolean getResourceHasCategory(String resourceKey, String[] notInKeys)
	{
		Cursor cursor = null;
		boolean hasCategory = false;
		try
		{
			String query = "SELECT "+ getCategoryKeyColumnName() + " FROM " + getCategoryTableName() + " WHERE " + getResourceKeyColumnName() + " = '" + escapeLiteral(resourceKey) + "'";
			// A null or empty array adds no clause, so the result matches the one-argument
			// overload.
			if (notInKeys != null && notInKeys.length > 0)
			{
				for (String key : notInKeys)
					query += " AND " + getCategoryKeyColumnName() + " <> '" + escapeLiteral(key) + "'";
			}

			cursor = DatabaseManager.getInstance().executeRawSelect(
					query,
					null,
					getCategoryTableName()
			);

			int rows = cursor.getCount();
			if (rows > 0)
				hasCategory = true;

		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return hasCategory;
	}

	/**
	 * True only when this exact resource/category pair has a link row.
	 */
	public boolean hasCategory(String resourceKey, String categoryKey)
	{
		Cursor cursor = null;
		boolean hasCategory = false;
		try
		{
			cursor = DatabaseManager.getInstance().executeSelect(
					getCategoryTableName(),
					new String[] { getCategoryKeyColumnName() },
					getResourceKeyColumnName() + " = ? and " + getCategoryKeyColumnName() + " = ?",
					new String[] { resourceKey , categoryKey },
					null
			);

			if (cursor == null)
				return false;
			if (cursor.getCount() > 0)
				hasCategory = true;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return hasCategory;
	}

	/**
	 * Collects the category key of every link row for the resource; the list is empty, never null,
	 * when there are no rows or the cursor is null.
	 */
	public ArrayList<String> getResourceCategories(String resourceKey)
	{
		ArrayList<String> data = new ArrayList<String>();
		Cursor cursor = null;
		try
		{
			cursor = DatabaseManager.getInstance().executeSelect(
					getCategoryTableName(),
					new String[] { getCategoryKeyColumnName() },
					getResourceKeyColumnName() + " = ?",
					new String[] { resourceKey },
					null
			);

			if (cursor != null && cursor.moveToFirst())
			{
				int colIndex = cursor.getColumnIndex(getCategoryKeyColumnName());
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
					data.add(cursor.getString(colIndex));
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
	 * Loads all entities in title order, then fills each one's categories in place.
	 */
	public ArrayList<T> getAllWithCategories()
	{
		ArrayList<T> data = getAll();
		for (T item : data)
			setCategories(item);
		return data;
	}

	/**
	 * Adds each linked category object to the item; a failure on one category is logged and
	 * skipped, so the rest are still added.
	 */
	public void setCategories(T item)
	{
		ArrayList<String> categories = getResourceCategories(item.Key);
		if (categories != null)
		{
			for (String category : categories)
			{
				try {
					item.addCategory(Storage.Categories().get(category));
				} catch (NonInitializedException | IOException | SQLException e) {
					Log.error(e);
				}
			}
		}
	}

	/**
	 * Reads resource keys from matching link rows and loads each entity with get; a link whose
	 * entity row is missing yields a null element.
	 */
	public ArrayList<T> getByCategory(String categoryKey)
	{
		ArrayList<T> data = new ArrayList<T>();
		Cursor cursor = null;
		try
		{
			cursor = DatabaseManager.getInstance().executeSelect(
					getCategoryTableName(),
					null,
					getCategoryKeyColumnName() + " = ?",
					new String[] { categoryKey },
					null
			);

			if (cursor != null && cursor.moveToFirst())
			{
				int colIndex = cursor.getColumnIndex(getResourceKeyColumnName());
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
					data.add(get(cursor.getString(colIndex)));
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
	 * Scans the main table in title order and keeps rows whose key has no link row, building each
	 * entity from the current cursor row.
	 */
	public ArrayList<T> getUncategorized()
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

			if (cursor != null && cursor.moveToFirst())
			{
				int colIndex = cursor.getColumnIndex(getKeyColumnName());
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					if (!getResourceHasCategory(cursor.getString(colIndex)))
						data.add(CursorToObject(cursor));
				}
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
	 * A row is kept when all of its categories, if any, are in categoriesNot: with {a}, an entity
	 * linked only to a is returned, one linked to a and b is not.
	 */
	public ArrayList<T> getUncategorized(String[] categoriesNot)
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

			if (cursor != null && cursor.moveToFirst())
			{
				int colIndex = cursor.getColumnIndex(getKeyColumnName());
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					if (!getResourceHasCategory(cursor.getString(colIndex), categoriesNot))
						data.add(CursorToObject(cursor));
				}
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
	 * Inserts one link row; a null or empty key on either side makes this a no-op.
	 */
	public void addToCategory(String resourceKey, String categoryKey)
	{
		if (resourceKey == null || resourceKey.isEmpty() || categoryKey == null || categoryKey.isEmpty())
			return;

		ContentValues values = new ContentValues();
		values.put(getResourceKeyColumnName(), resourceKey);
		values.put(getCategoryKeyColumnName(), categoryKey);
		DatabaseManager.getInstance().executeInsert(getCategoryTableName(), values);
	}

	/**
	 * With a null or empty list the resource gets the fixed default category instead. A list
	 * holding only null or empty keys adds nothing, because addToCategory skips them and the
	 * fallback only checks list emptiness.
	 */
	public void addToCategories(String resourceKey, ArrayList<String> categoryKeys)
	{
		if (categoryKeys != null)
		{
			for (String categoryKey : categoryKeys)
				addToCategory(resourceKey, categoryKey);
		}

		if (categoryKeys == null || categoryKeys.isEmpty())
			addToCategory(resourceKey, "educar_library");
	}

	/**
	 * Deletes the link row for the pair, with the same null/empty no-op rule as addToCategory.
	 */
	public void removeFromCategory(String resourceKey, String categoryKey)
	{
		if (resourceKey == null || resourceKey.isEmpty() || categoryKey == null || categoryKey.isEmpty())
			return;

		DatabaseManager.getInstance().executeDelete(
				getCategoryTableName(),
				getResourceKeyColumnName() + " = ? and " + getCategoryKeyColumnName() + " = ?",
				new String[] { resourceKey, categoryKey }
		);
	}

	/**
	 * One delete per current category key; a null key does nothing.
	 */
	public void removeFromCategories(String resourceKey)
	{
		if (resourceKey != null)
		{
			ArrayList<String> categories = getResourceCategories(resourceKey);
			for (String category : categories)
				removeFromCategory(resourceKey, category);
		}
	}

	/**
	 * Deletes with no where clause, clearing links for all entities while leaving the main table
	 * untouched.
	 */
	public void removeAllCategories()
	{
		DatabaseManager.getInstance().executeDelete(getCategoryTableName(), null, null);
	}
}
