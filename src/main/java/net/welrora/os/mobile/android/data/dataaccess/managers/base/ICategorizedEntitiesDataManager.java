/*
 * Declares what a categorized manager adds to the base entity contract: checking which categories
 * a resource key is linked to, loading entities by category or by lack of one, and adding or
 * removing links. CategorizedEntitiesDataManager implements it.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers.base;

import java.util.ArrayList;

public interface ICategorizedEntitiesDataManager<T> extends IEntitiesDataManager<T>

{

	boolean getResourceHasCategory(String resourceKey);

	boolean getResourceHasCategory(String resourceKey, String[] notInKeys);

	boolean hasCategory(String resourceKey, String categoryKey);

	ArrayList<String> getResourceCategories(String resourceKey);

	ArrayList<T> getAllWithCategories();

	void setCategories(T item);

	ArrayList<T> getByCategory(String categoryKey);

	ArrayList<T> getUncategorized();

	ArrayList<T> getUncategorized(String[] categoriesNot);

	void addToCategory(String resourceKey, String categoryKey);

	void addToCategories(String resourceKey, ArrayList<String> categoryKeys);

	void removeFromCategory(String resourceKey, String categoryKey);

	void removeFromCategories(String resourceKey);

	void removeAllCategories();
}
