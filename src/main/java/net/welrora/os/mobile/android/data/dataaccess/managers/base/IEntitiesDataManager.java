/*
 * Declares the per-table entity operations: existence checks, lookups by key or id, listing,
 * single-column updates, inserts and deletes.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers.base;

import java.util.ArrayList;

public interface IEntitiesDataManager<T>
{

	Boolean exists(String key);

	Boolean existsById(String key);

	ArrayList<T> getAll();

	T get(String key);

	T getById(String key);

	void modify(String entityKey, String property, String value);

	void add(T entity);

	void remove(String key);

	void removeAll();

	Boolean hasData();

}
