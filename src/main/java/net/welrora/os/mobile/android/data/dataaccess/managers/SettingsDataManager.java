/*
 * Same key-value behaviour as the options manager, but over the settings table. Values saved here
 * are therefore stored apart from options that use the same key.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers;

import java.io.IOException;

import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class SettingsDataManager extends KeyValueEntitiesDataManager
{
	public SettingsDataManager() throws IOException, NonInitializedException
	{
		super();
	}
	
	private static SettingsDataManager _instance = null;
	
	public static SettingsDataManager getInstance() throws IOException, NonInitializedException
	{
		if (_instance == null)
		{
			_instance = new SettingsDataManager();
		}
		
		return _instance;
	}

	@Override
	protected String getTableName()
	{
		return "settings";
	}
}
