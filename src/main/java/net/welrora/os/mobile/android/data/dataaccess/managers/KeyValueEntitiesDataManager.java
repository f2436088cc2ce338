/*
 * Base for tables of string key-value pairs; subclasses supply only the table name. Typed getters
 * read the raw string through the inherited get and convert it. They return null when the key is
 * absent or its text is empty, and each two-argument overload replaces that null with its default.
 * Typed setters turn the value into text and call setValue, which adds a row when exists reports
 * the key missing and otherwise modifies the value column. Dates go through Storage.DbDateFormat.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers;

import android.database.Cursor;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import net.welrora.os.mobile.android.business.entities.KeyValueEntityBase;
import net.welrora.os.mobile.android.business.entities.Option;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.dataaccess.managers.base.EntitiesDataManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public abstract class KeyValueEntitiesDataManager extends EntitiesDataManager<KeyValueEntityBase>
{
	public KeyValueEntitiesDataManager() throws IOException, NonInitializedException
	{
		super();
	}

	@Override
	protected String getIdColumnName()
	{
		return "key";
	}

	@Override
	protected String getTitleColumnName()
	{
		return "key";
	}
	
	/**
	 * Returns null both when no row has this key and when the row's value is null.
	 */
	private String getValue(String key)
	{
		KeyValueEntityBase result = get(key);
		
		if(result != null)
			return result.Value;
		
		return null;
	}
	
	private String getValue(String key, String defaultValue)
	{
		String value = getValue(key);

		if (value == null)
		{
			value = defaultValue;
		}

		return value;
	}
	
	public String getString(String key)
	{
		return getValue(key);
	}
	
	public String getString(String key, String defaultValue)
	{
		String value = getString(key);

		if (value == null)
		{
			value = defaultValue;
		}

		return value;
	}
	
	/**
	 * Empty text counts as missing. Non-numeric text such as "12a" makes Integer.parseInt throw
	 * NumberFormatException, which is not caught here.
	 */
	public Integer getInteger(String key)
	{
		String value = getValue(key);
		
		if (value != null && !value.isEmpty())
		{
			return Integer.parseInt(value);
		}
		
		return null;
	}
	
	/**
	 * For example, a stored "7" returns 7, and an absent key with default 3 returns 3.
	 */
	public int getInteger(String key, int defaultValue)
	{
		Integer value = getInteger(key);
		
		if (value == null)
		{
			value = defaultValue;
		}
		
		return value;
	}
	
	/**
	 * Unlike getInteger, unparsable text is logged and turned into null, so the two-argument
	 * overload then returns its default.
	 */
	public Date getDate(String key)
	{
		String value = getValue(key);
		
		if (value != null && !value.isEmpty())
		{
			try
			{
				return Storage.DbDateFormat.parse(value);
			}
			catch(ParseException e)
			{
				Log.error("No se ha podido convertir a fecha el siguiente valor: " + value, e);
				return null;
			}
		}
		
		return null;
	}
	
	public Date getDate(String key, Date defaultValue)
	{
		Date value = getDate(key);
		
		if (value == null)
		{
			value = defaultValue;
		}
		
		return value;
	}
	
	/**
	 * Boolean.parseBoolean returns true only for "true" in any letter case. Text such as "yes" or
	 * "1" gives false, not null.
	 */
	public Boolean getBoolean(String key)
	{
		String value = getValue(key);
		
		if (value != null && !value.isEmpty())
		{
			return Boolean.parseBoolean(value);
		}
		
		return null;
	}
	
	public boolean getBoolean(String key, boolean defaultValue)
	{
		Boolean value = getBoolean(key);
		
		if (value == null)
		{
			value = defaultValue;
		}
		
		return value;
	}

	/**
	 * Checking exists first means this method adds a row only for a key that exists reports
	 * missing. New rows are built as Option entities from the key and value, and
	 * ObjectToValuePairList maps them to the key and value columns.
	 */
	private void setValue(String key, String value)
	{
		if (!exists(key))
		{
			add(new net.welrora.os.mobile.android.business.entities.Option(key, value));
		}
		else
		{
			modify(key, "value", value);
		}
	}
	
	public void setString(String key, String value)
	{
		setValue(key, value);
	}

	/**
	 * The value must not be null, because toString is called on it directly. setBoolean has the
	 * same rule.
	 */
	public void setInteger(String key, Integer value)
	{
		setValue(key, value.toString());
	}
	
	public void setDate(String key, Date value)
	{
		setValue(key, Storage.DbDateFormat.format(value));
	}
	
	public void setBoolean(String key, Boolean value)
	{
		setValue(key, value.toString());
	}

	@Override
	protected KeyValueEntityBase CursorToObject(Cursor row)
	{
		// Rows come back as Option objects whichever table the subclass names.
		KeyValueEntityBase entity = new net.welrora.os.mobile.android.business.entities.Option();
		
		entity.Key = row.getString(row.getColumnIndex("key"));
		entity.Value = row.getString(row.getColumnIndex("value"));
		
		return entity;
	}

	@Override
	protected ArrayList<EntitiesDataManager<KeyValueEntityBase>.ColumnValuePair> ObjectToValuePairList(KeyValueEntityBase entity)
	{
		ArrayList<EntitiesDataManager<KeyValueEntityBase>.ColumnValuePair> result =
			new ArrayList<EntitiesDataManager<KeyValueEntityBase>.ColumnValuePair>();
		
		result.add(new EntitiesDataManager.ColumnValuePair("key", entity.Key));
		result.add(new EntitiesDataManager.ColumnValuePair("value",  entity.Value));
		
		return result;
	}
}
