/*
 * Key-value manager bound to the options table. All typed getters and setters come from
 * KeyValueEntitiesDataManager, and one instance is created lazily and shared.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers;

import java.io.IOException;

import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class OptionsDataManager extends KeyValueEntitiesDataManager
{
	public OptionsDataManager() throws IOException, NonInitializedException
	{
		super();
	}
	
	private static OptionsDataManager _instance = null;
	
	public static OptionsDataManager getInstance() throws IOException, NonInitializedException
	{
		if (_instance == null)
		{
			_instance = new OptionsDataManager();
		}
		
		return _instance;
	}
	
	@Override
	protected String getTableName()
	{
		return "options";
	}
}
