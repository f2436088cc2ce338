/*
 * Fixes the category link table and column names for resource managers and adds a helper that
 * stamps a resource's last execution time.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers.base;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.business.entities.base.CategoryBase;
import net.welrora.os.mobile.android.business.entities.base.ResourceBase;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public abstract class ResourcesDataManager<T extends CategoryBase> extends CategorizedEntitiesDataManager<T>
{
	public ResourcesDataManager() throws IOException, NonInitializedException
	{
	}

	/**
	 * Derived from the main table, e.g. a main table named books gives category_books.
	 */
	protected String getCategoryTableName()
	{
		return "category_" + getTableName();
	}

	protected String getResourceKeyColumnName()
	{
		return "resource_key";
	}

	protected String getCategoryKeyColumnName()
	{
		return "category_key";
	}

	/**
	 * Sets the last_execution column to Storage.Now() through modify; a NullPointerException, such
	 * as from a null resource, is swallowed.
	 */
	public void updateLastExecution(ResourceBase resource) throws NonInitializedException, IOException, SQLException
	{
		try
		{
			super.modify(resource.Key, "last_execution", Storage.Now());
		}
		catch (NullPointerException e)
		{
			// No existe el recurso
		}
	}
}
