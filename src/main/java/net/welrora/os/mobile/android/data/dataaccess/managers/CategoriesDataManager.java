/*
 * Stores categories in the categories table and also reads the category_types table directly,
 * converting rows to Category or CategoryType objects. Filtering by type calls
 * DatabaseManager.executeSelect, walks the cursor, and closes it in finally. Single-category
 * lookups go through the inherited get. The last_updated_content and new_content_type columns hold
 * per-category state: setCategoryLastUpdated writes them, and getCategoryHasNewContent and
 * getCategoryNewContentType read them back.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.business.entities.Category;
import net.welrora.os.mobile.android.business.entities.CategoryType;
import net.welrora.os.mobile.android.data.dataaccess.managers.base.EntitiesDataManager;
import net.welrora.os.mobile.android.data.datautilities.DatabaseManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class CategoriesDataManager extends EntitiesDataManager<Category>
{

	public CategoriesDataManager() throws IOException, NonInitializedException
	{
		super();
	}

	private static CategoriesDataManager _instance = null;

	public static CategoriesDataManager getInstance() throws IOException, NonInitializedException
	{
		if (_instance == null)
		{
			_instance = new CategoriesDataManager();
		}

		return _instance;
	}

	@Override
	protected String getTableName()
	{
		return "categories";
	}

	@Override
	protected String getIdColumnName()
	{
		return "title";
	}
	
	@Override
	protected String getTitleColumnName()
	{
		return "title";
	}
	
	/**
	 * Returns an empty list, never null, when no row matches or executeSelect yields no cursor. An
	 * exception from the query still propagates.
	 */
	public ArrayList<Category> getByCategoryType(String category_type)
	{
		String select_key = null;
		String[] select_parameters = null;
		
		select_key = "category_type_key = ?";
		select_parameters = new String[] { category_type };
		
		ArrayList<Category> result = new ArrayList<Category>();
		
		Cursor rs = null;

		try
		{
			rs = DatabaseManager.getInstance().executeSelect(getTableName(), null, select_key, select_parameters, getTitleColumnName());

			if (rs != null)
			{

				// On an empty cursor, moveToFirst leaves it after the last row. isAfterLast is
				// then true at once and the loop adds nothing.
				rs.moveToFirst();
				while (!(rs.isAfterLast()))
				{
					result.add(CursorToObject(rs));
					rs.moveToNext();
				}
			}
		}
		finally
		{
			// Closing in finally releases the cursor even if converting a row throws.
			if (rs != null)
			{
				rs.close();
			}
		}
		
		return result;
	}
	
	/**
	 * This is the same table name that CategoryTypesDataManager uses; it is read here without
	 * going through that manager.
	 */
	protected String getTypeTableName()
	{
		return "category_types";
	}
	
	/**
	 * Reads every row, with no filter or ordering argument. Returns an empty list when the table
	 * is empty or no cursor comes back.
	 */
	public ArrayList<CategoryType> getCategoryTypes()
	{
		ArrayList<CategoryType> result = new ArrayList<CategoryType>();
		
		Cursor rs = null;

		try
		{
			rs = DatabaseManager.getInstance().executeSelect(getTypeTableName(), null, null, null, null);

			if (rs != null)
			{

				rs.moveToFirst();
				while (!(rs.isAfterLast()))
				{
					result.add(CursorToCategoryType(rs));
					rs.moveToNext();
				}
			}
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Reads only key and title, the same two columns that CategoryTypesDataManager.CursorToObject
	 * reads.
	 */
	private CategoryType CursorToCategoryType(Cursor row)
	{
		CategoryType entity = new CategoryType();

		entity.Key = row.getString(row.getColumnIndex("key"));
		entity.Title = row.getString(row.getColumnIndex("title"));

		return entity;
	}

	@Override
	protected Category CursorToObject(Cursor row)
	{
		Category entity = new Category();

		entity.Key = row.getString(row.getColumnIndex("key"));
		entity.Title = row.getString(row.getColumnIndex("title"));
		entity.CategoryTypeKey = row.getString(row.getColumnIndex("category_type_key"));
		entity.lastUpdatedContent = row.getString(row.getColumnIndex("last_updated_content"));
		entity.newContentType = row.getString(row.getColumnIndex("new_content_type"));
		
		return entity;
	}

	/**
	 * The key and id columns differ here: the key column is key, while getIdColumnName returns
	 * title.
	 */
	@Override
	protected String getKeyColumnName()
	{
		return "key";
	}

	@Override
	protected ArrayList<EntitiesDataManager<Category>.ColumnValuePair> ObjectToValuePairList(Category entity)
	{
		ArrayList<EntitiesDataManager<Category>.ColumnValuePair> result = new ArrayList<EntitiesDataManager<Category>.ColumnValuePair>();
		
		result.add(new EntitiesDataManager.ColumnValuePair("key", entity.Key) );
		result.add(new EntitiesDataManager.ColumnValuePair("title", entity.Title) );
		result.add(new EntitiesDataManager.ColumnValuePair("category_type_key", entity.CategoryTypeKey) );
		result.add(new EntitiesDataManager.ColumnValuePair("last_updated_content", entity.lastUpdatedContent) );
		result.add(new EntitiesDataManager.ColumnValuePair("new_content_type", entity.newContentType) );
		
		return result;
	}
	
	/**
	 * Falls back to false when no category has this key; otherwise the result comes from
	 * Category.hasNewContent.
	 */
	public boolean getCategoryHasNewContent(String key)
	{
		Category cat = this.get(key);
		
		if(cat != null)
			return cat.hasNewContent();
		
		return false;
	}
	
	/**
	 * Returns "apps" only when the category is missing. A category that exists but has no stored
	 * type yields null.
	 */
	public String getCategoryNewContentType(String key)
	{
		Category cat = this.get(key);
		
		if(cat != null)
			return cat.newContentType;
		
		return "apps";
	}
	
	/**
	 * Issues two separate modify calls, one per column, with no transaction around them in this
	 * method.
	 */
	public void setCategoryLastUpdated(String key, String lastUpdated, String newContentType)
	{
		modify(key, "last_updated_content" , lastUpdated);
		modify(key, "new_content_type", newContentType);
	}
}
