/*
 * Maps black-listed application entries to the applications_blacklist table through the generic
 * EntitiesDataManager. It supplies the table and column names and converts between rows and
 * BlackListApplication objects. A single lazily created instance is shared through getInstance.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.business.entities.BlackListApplication;
import net.welrora.os.mobile.android.data.dataaccess.managers.base.EntitiesDataManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class BlackListApplicationsDataManager extends EntitiesDataManager<BlackListApplication>
{
	public BlackListApplicationsDataManager() throws IOException, NonInitializedException
	{
		super();
	}
	
	private static BlackListApplicationsDataManager _instance = null;
	
	/**
	 * Builds the manager on the first call and returns that same object afterwards. If the
	 * constructor throws, _instance stays null and the next call tries again.
	 */
	public static BlackListApplicationsDataManager getInstance() throws IOException, NonInitializedException
	{
		if (_instance == null)
		{
			_instance = new BlackListApplicationsDataManager();
		}
		
		return _instance;
	}

	@Override
	protected String getTableName()
	{
		return "applications_blacklist";
	}

	@Override
	protected String getIdColumnName()
	{
		// Both the id and the title resolve to package_name, so the package name is the only field
		// that identifies an entry.
		return "package_name";
	}

	@Override
	protected String getTitleColumnName()
	{
		return "package_name";
	}

	@Override
	protected ArrayList<EntitiesDataManager<BlackListApplication>.ColumnValuePair> ObjectToValuePairList(BlackListApplication entity)
	{
		ArrayList<EntitiesDataManager<BlackListApplication>.ColumnValuePair> result = new ArrayList<EntitiesDataManager<BlackListApplication>.ColumnValuePair>();

		// The key column is also filled from PackageName, so key and package_name hold the same
		// text in every row written here.
		result.add(new EntitiesDataManager.ColumnValuePair("key", entity.PackageName));
		result.add(new EntitiesDataManager.ColumnValuePair("package_name",  entity.PackageName));

		return result;
	}

	@Override
	protected BlackListApplication CursorToObject(Cursor row)
	{
		BlackListApplication entity = new BlackListApplication();

		entity.Key = row.getString(row.getColumnIndex("key"));
		entity.PackageName = row.getString(row.getColumnIndex("package_name"));

		return entity;
	}

}
