/*
 * Generic base for managers of categorized entities: subclasses supply the local data manager
 * through getStorageLocal, and the class forwards queries for all items, items by category and
 * uncategorized items to it. The asynch variants run the same query on the calling thread, pass
 * the result to an overridable response hook, and on failure call onAbort before logging.
 * Uninstalling asks the subclass through onUninstall and, only when it returns true, removes the
 * resource from its categories and then from storage.
 */
package net.welrora.os.mobile.android.business.components.resources;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.business.entities.base.CategoryBase;
import net.welrora.os.mobile.android.business.entities.base.ResourceBase;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.managers.base.ICategorizedEntitiesDataManager;
import net.welrora.os.mobile.android.data.dataaccess.managers.base.ResourcesDataManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public abstract class ResourceManager<R extends CategoryBase> {

	private Boolean _endsWithError = false;

	public ArrayList<R> getAll() throws NonInitializedException, IOException,
			SQLException {
		return getStorageLocal().getAll();
	}

	public ArrayList<R> getByCategory(String category)
			throws NonInitializedException, IOException, SQLException {
		return getStorageLocal().getByCategory(category);
	}

	public void getByCategoryAsynch(final String category) {
		try {
			getByCategoryAsynchResponse(getStorageLocal().getByCategory(
					category));
		} catch (Exception ex) {
			onAbort(ex);
			Log.error(
					"No se pudo obtener la lista de elementos de la categor\u00eda '"
							+ category + "' de forma asincr\u00f3nica", ex);
		}
	}

	protected void getByCategoryAsynchResponse(ArrayList<R> result) {
	}

	public ArrayList<R> getUncategorized() throws NonInitializedException,
			IOException, SQLException {
		// The "optional" and "required" names are passed the same way by getUncategorizedAsynch,
		// so both methods query the same set.
		return getStorageLocal().getUncategorized(
				new String[] { "optional", "required" });
	}

	public void getUncategorizedAsynch() {
		try {
			getUncategorizedAsynchResponse(getStorageLocal().getUncategorized(
					new String[] { "optional", "required" }));
		} catch (Exception ex) {
			onAbort(ex);
			Log.error(
					"No se pudo obtener la lista de elementos sin categorizar de forma asincr\u00f3nica",
					ex);
		}
	}

	protected void getUncategorizedAsynchResponse(ArrayList<R> result) {
	}

	protected void onAbort(Exception ex) {
	}

	protected abstract ICategorizedEntitiesDataManager<R> getStorageLocal()
			throws NonInitializedException, IOException, SQLException;

	public void remove(ResourceBase resource) throws NonInitializedException,
			IOException, SQLException {
		// Category links are removed before the entity itself, both by the resource key.
		getStorageLocal().removeFromCategories(resource.Key);
		getStorageLocal().remove(resource.Key);
	}

	/**
	 * Requires the subclass's data manager to be a ResourcesDataManager and the entity a
	 * ResourceBase; otherwise the casts throw ClassCastException.
	 */
	public void updateLastExecution(R entity) throws NonInitializedException,
			IOException, SQLException {
		((ResourcesDataManager) getStorageLocal())
				.updateLastExecution((ResourceBase) entity);
	}

	public boolean uninstall(R entity) throws NonInitializedException,
			IOException, SQLException {
		// Exceptions from onUninstall, the cast or remove are logged and reported as false instead
		// of being thrown.
		try {
			if (onUninstall(entity)) {
				ResourceBase resource = (ResourceBase) entity;
				remove(resource);
				return true;
			}
		} catch (Exception ex) {
			Log.error(ex);
		}
		return false;
	}

	/**
	 * @return Si el recurso desinstalado debe eliminarse del almacenamiento local
	 */
	protected abstract boolean onUninstall(R entity);

}
