package net.welrora.os.mobile.android.business.components;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.business.entities.MyApplication;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

/**
 * Representa una aplicación disponible en el sistema, manteniendo información adicional sobre si se encuentra habilitada.
 */
public class ParentApplication {
	
	private ApplicationInfo _applicationInfo;
	private PackageInfo _packageInfo;
	
	/**
	 * Los posibles estados de una aplicación.
	 */
	public enum ParentApplicationState {
		/**
		 * La aplicación está habilitada para el niño.
		 */
		ENABLED,
		/**
		 * La aplicación está deshabilitada para el niño.
		 */
		DISABLED,
		/**
		 * La aplicación está en la blacklist (no aparecerá en las aplicaciones del niño).
		 */
		INBLACKLIST 
	}
	
	private String _packageName;
	private String _applicationName;
	private ParentApplicationState _status;
	
	/**
	 * Este método no se debe invocar en el MainThread.
	 * @param applicationInfo
	 * @param packageInfo
	 * @throws NonInitializedException
	 * @throws IOException
	 * @throws SQLException
	 */
	public ParentApplication(ApplicationInfo applicationInfo, PackageInfo packageInfo) throws NonInitializedException, IOException, SQLException
	{
		// The status is worked out once, when the object is built, with the blacklist checked
		// first, so an application that is both blacklisted and enabled counts as INBLACKLIST.
		_applicationInfo = applicationInfo;
		_packageInfo = packageInfo; 
		
		_packageName = this._packageInfo.packageName;
		// This reads the name field, which the callers in Parent set to the resolved label before
		// building the object.
		_applicationName = this._applicationInfo.name;
		
		// si se encuentra en la lista negra
		if(Storage.BlackListApplications().exists(this.getPackageName()))
			_status = ParentApplicationState.INBLACKLIST;
		// si se encuentra habilitada para el niño
		else if(Storage.MyApplications().exists(this.getPackageName()))
			_status = ParentApplicationState.ENABLED;
		// si no se encuentra habilitada para el niño
		else
			_status = ParentApplicationState.DISABLED;
		
	}
	
	/**
	 * El nombre del package de la aplicación.
	 * @return
	 */
	public String getPackageName() {
		return _packageName;
	}
	
	/**
	 * El nombre de la aplicación
	 * @return
	 */
	public String getApplicationName() {
		return _applicationName;
	}
	
	/**
	 * Indica si la aplicación es nueva en el sistema (fue instalada en el último día).
	 * @return
	 */
	public Boolean isNew() {
		
		long installedTime = _packageInfo.firstInstallTime;
		long now = System.currentTimeMillis();
		// 1000 × 60 × 60 × 24 = 86,400,000 milliseconds, which fits in an int before it is widened
		// to long.
		long oneDay = (1000 * 60 * 60 * 24); // un dia en milisegundos
		
		
		return (now - installedTime) < oneDay;
	}
	
	/**
	 * Obtiene el estado de la aplicación.
	 * @return El estado de la aplicación.
	 */
	public ParentApplicationState getStatus() {
		return _status;
	}
	
	/**
	 * Indica si la aplicacion está deshabilitada para el niño.
	 * @return
	 */
	public Boolean isDisabled() {
		return _status == ParentApplicationState.DISABLED;
	}
	
	/**
	 * Indica si la aplicación está habilitada para el niño.
	 * @return
	 */
	public Boolean isEnabled() {
		return _status == ParentApplicationState.ENABLED;
	}
	
	/**
	 * Indica si la aplicación está en la blacklist (no aparecerá en las aplicaciones del niño).
	 * @return
	 */
	public Boolean isInBlackList() {
		return _status == ParentApplicationState.INBLACKLIST;
	}
	
	/**
	 * Habilita la aplicación para el niño.
	 */
	public void enable() {
		
		// Only a disabled application can be enabled; a blacklisted one is never added.
		if(isDisabled()) {
			
			// Objeto 
			MyApplication info = new MyApplication();
			// Key and PackageName both hold the package name, which the store uses to look up and
			// remove the entry.
			info.PackageName = info.Key = this._packageName;
			info.Title = this._applicationName;
			
			try {
				// Se agrega al almacen
				Storage.MyApplications().add(info);
				
				// The status changes only after the store accepts the change; on an error it stays
				// as it was and is only logged.
				_status = ParentApplicationState.ENABLED;
				
			} catch (Exception e) {
				Log.error("No se pudo agregar al niño la aplicación del padre: " + this._packageName);
				Log.error(e);
			}
		}
	}
	
	/**
	 * Desabilita la aplicación para el niño.
	 */
	public void disable() {
		
		// Only an enabled application is removed; other states are left unchanged.
		if(isEnabled()) {
			
			try {
				// Se quita del almacen
				Storage.MyApplications().remove(this._packageName);
				
				_status = ParentApplicationState.DISABLED;
				
			} catch (Exception e) {
				Log.error("No se pudo quitar del niño la aplicación del padre: " + this._packageName);
				Log.error(e);
			}
		}
	}
	
	/**
	 * Obtiene la información de la aplicación.
	 * @return
	 */
	public ApplicationInfo getApplicationInfo() {
		return _applicationInfo;
	}
	
	/**
	 * Obtiene la información del package de la aplicación.
	 * @return
	 */
	public PackageInfo getPackageInfo() {
		return _packageInfo;
	}
}
