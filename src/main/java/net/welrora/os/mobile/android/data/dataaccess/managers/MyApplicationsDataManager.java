/*
 * Maps the my_applications table to MyApplication objects through the generic EntitiesDataManager,
 * with package_name as both the id and the title column. It writes and reads key, title, cover and
 * package_name. A single instance is created on first use and shared.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.business.entities.MyApplication;
import net.welrora.os.mobile.android.data.dataaccess.managers.base.EntitiesDataManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class MyApplicationsDataManager extends EntitiesDataManager<MyApplication>
{
	public MyApplicationsDataManager() throws IOException, NonInitializedException
	{
		super();
	}
	
	private static MyApplicationsDataManager _instance = null;
	
	/**
	 * The first call builds the manager, and later calls return that object. A constructor failure
	 * leaves _instance null, so the next call retries.
	 */
	public static MyApplicationsDataManager getInstance() throws IOException, NonInitializedException
	{
		if (_instance == null)
		{
			_instance = new MyApplicationsDataManager();
		}
		
		return _instance;
	}

	@Override
	protected String getTableName()
	{
		return "my_applications";
	}

	@Override
	protected String getIdColumnName()
	{
		return "package_name";
	}

	@Override
	protected String getTitleColumnName()
	{
		return "package_name";
	}

	@Override
	protected ArrayList<EntitiesDataManager<MyApplication>.ColumnValuePair> ObjectToValuePairList(MyApplication entity)
	{
		ArrayList<EntitiesDataManager<MyApplication>.ColumnValuePair> result = new ArrayList<EntitiesDataManager<MyApplication>.ColumnValuePair>();

		// The key is written from PackageName rather than entity.Key, so a row's key always equals
		// its package name, and any other Key value set on the entity is not saved.
		result.add(new EntitiesDataManager.ColumnValuePair("key", entity.PackageName));
		result.add(new EntitiesDataManager.ColumnValuePair("title", entity.Title));
		result.add(new EntitiesDataManager.ColumnValuePair("cover", entity.Cover));
		result.add(new EntitiesDataManager.ColumnValuePair("package_name",  entity.PackageName));

		return result;
	}

	@Override
	protected MyApplication CursorToObject(Cursor row)
	{
		MyApplication entity = new MyApplication();

		// Key is read from the key column, so after a save and reload it holds the package name.
		entity.Key = row.getString(row.getColumnIndex("key"));
		entity.Title = row.getString(row.getColumnIndex("title"));
		entity.Cover = row.getString(row.getColumnIndex("cover"));
		entity.PackageName = row.getString(row.getColumnIndex("package_name"));

		return entity;
	}

}
