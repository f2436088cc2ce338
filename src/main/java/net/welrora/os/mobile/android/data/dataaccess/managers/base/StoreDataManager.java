/*
 * Gives store managers the same link-table naming as ResourcesDataManager, a category_ prefix on
 * the main table name with resource_key and category_key columns, and nothing more.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers.base;

import java.io.IOException;

import net.welrora.os.mobile.android.business.entities.base.CategoryBase;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public abstract class StoreDataManager<T extends CategoryBase> extends CategorizedEntitiesDataManager<T>
{
	public StoreDataManager() throws IOException, NonInitializedException
	{
	}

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
}
