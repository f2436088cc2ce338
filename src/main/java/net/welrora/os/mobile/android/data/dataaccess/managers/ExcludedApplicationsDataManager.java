/*
 * Maps excluded application entries to the applications_excluded table through the generic
 * EntitiesDataManager, converting between rows and ExcludedApplication objects. The package name
 * serves as both the id and the title column. A single instance is created on first use and
 * shared.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.business.entities.ExcludedApplication;
import net.welrora.os.mobile.android.data.dataaccess.managers.base.EntitiesDataManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class ExcludedApplicationsDataManager extends EntitiesDataManager<ExcludedApplication>
{
	public ExcludedApplicationsDataManager() throws IOException, NonInitializedException
	{
		super();
	}
	
	private static ExcludedApplicationsDataManager _instance = null;
	
	/**
	 * Creates the manager once and returns it on every later call. If the constructor throws,
	 * nothing is stored and the next call tries again.
	 */
	public static ExcludedApplicationsDataManager getInstance() throws IOException, NonInitializedException
	{
		if (_instance == null)
		{
			_instance = new ExcludedApplicationsDataManager();
		}
		
		return _instance;
	}

	@Override
	protected String getTableName()
	{
		return "applications_excluded";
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
	protected ArrayList<EntitiesDataManager<ExcludedApplication>.ColumnValuePair> ObjectToValuePairList(ExcludedApplication entity)
	{
		ArrayList<EntitiesDataManager<ExcludedApplication>.ColumnValuePair> result = new ArrayList<EntitiesDataManager<ExcludedApplication>.ColumnValuePair>();

		// The key column receives PackageName rather than entity.Key, so key and package_name
		// match in every row saved here.
		result.add(new EntitiesDataManager.ColumnValuePair("key", entity.PackageName));
		result.add(new EntitiesDataManager.ColumnValuePair("package_name",  entity.PackageName));

		return result;
	}

	@Override
	protected ExcludedApplication CursorToObject(Cursor row)
	{
		ExcludedApplication entity = new ExcludedApplication();

		// Key is read from the key column, so an entity loaded after a save holds its package name
		// there.
		entity.Key = row.getString(row.getColumnIndex("key"));
		entity.PackageName = row.getString(row.getColumnIndex("package_name"));

		return entity;
	}

}
