package net.welrora.os.mobile.android.business.components.resources;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.business.entities.base.EntityBase;
import net.welrora.os.mobile.android.data.dataaccess.managers.base.IEntitiesDataManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

/**
 * Componente encargado de los recursos.
 */
public abstract class EntityManager<R> {
	/**
	 * Each subclass supplies the local data manager that all operations here use.
	 */
	protected abstract IEntitiesDataManager<R> getStorageLocal() throws NonInitializedException, IOException, SQLException;
	
	public ArrayList<R> getAll() throws NonInitializedException, IOException, SQLException {
		return this.getStorageLocal().getAll();
	}
	
	/**
	 * Elimina una entidad
	 * @throws NonInitializedException
	 * @throws IOException
	 * @throws SQLException
	 */
	public void remove(EntityBase item) throws NonInitializedException, IOException, SQLException {
		// Removal goes by the entity's Key.
		this.getStorageLocal().remove(item.Key);
	}
	
	/**
	 * Verifica si existe una entidad con el id específicado
	 * @param id Id a verificar.
	 * @return VERDADERO Si el id existe en el almacén de datos local. 
	 * @throws NonInitializedException
	 * @throws IOException
	 * @throws SQLException
	 */
	public Boolean existsByTitle(String id) throws NonInitializedException, IOException, SQLException {
		return this.getStorageLocal().existsById(id);
	}
}
