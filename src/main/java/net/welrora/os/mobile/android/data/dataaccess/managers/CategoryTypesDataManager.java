/*
 * Maps the category_types table to CategoryType objects through the generic EntitiesDataManager.
 * It uses key as both the key and id column and title as the title column. One lazily created
 * instance is shared.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.business.entities.CategoryType;
import net.welrora.os.mobile.android.data.dataaccess.managers.base.EntitiesDataManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class CategoryTypesDataManager extends EntitiesDataManager<CategoryType>
{
	public CategoryTypesDataManager() throws IOException, NonInitializedException
	{
		super();
	}
	
	private static CategoryTypesDataManager _instance = null;
	
	/**
	 * The first call builds the manager; later calls return the same object. A failed construction
	 * leaves _instance null, so the next call retries.
	 */
	public static CategoryTypesDataManager getInstance() throws IOException, NonInitializedException
	{
		if (_instance == null)
		{
			_instance = new CategoryTypesDataManager();
		}
		
		return _instance;
	}
	
	@Override
	protected String getTableName()
	{
		return "category_types";
	}

	@Override
	protected String getKeyColumnName()
	{
		return "key";
	}

	@Override
	protected String getIdColumnName()
	{
		return "key";
	}
	
	@Override
	protected String getTitleColumnName()
	{
		return "title";
	}

	@Override
	protected CategoryType CursorToObject(Cursor row)
	{
		CategoryType entity = new CategoryType();
		
		// Reads the same two columns that ObjectToValuePairList writes, so Key and Title come back
		// exactly as they were saved.
		entity.Key = row.getString(row.getColumnIndex("key"));
		entity.Title = row.getString(row.getColumnIndex("title"));

		return entity;		
	}

	@Override
	protected ArrayList<EntitiesDataManager<CategoryType>.ColumnValuePair> ObjectToValuePairList(CategoryType entity)
	{
		ArrayList<EntitiesDataManager<CategoryType>.ColumnValuePair> result = new ArrayList<EntitiesDataManager<CategoryType>.ColumnValuePair>();

		result.add(new EntitiesDataManager.ColumnValuePair("key", entity.Key));
		result.add(new EntitiesDataManager.ColumnValuePair("title",  entity.Title));

		return result;	
	}
}
