package net.welrora.os.mobile.android.business.components;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.components.resources.ApplicationsManager;
import net.welrora.os.mobile.android.business.entities.MyApplication;
import net.welrora.os.mobile.android.business.entities.ParentInfo;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.exceptions.NullArgumentException;

/**
 * Proporciona los mecanismos que permiten trabajar con la información del padre.
 */
public class Parent {

	/**
	 * Obtiene la información con la información del padre.
	 * @return Información del padre.
	 * @throws NonInitializedException El almacen no pudo ser inicializado.
	 * @throws IOException Ocurrió un error durante la entrada salida del almacen.
	 * @throws SQLException Ocurrió un error al consultar la base de datos.
	 */
	public static ParentInfo getInfo() throws NonInitializedException, IOException, SQLException {
		
		// Values are read straight from settings and no validation is done here.
		ParentInfo info = new ParentInfo();
		
		info.name = Storage.Settings().getString("parent_name");
		info.email = Storage.Settings().getString("parent_email");
		
		return info;
	}
	
	/**
	 * Establece la información del padre.
	 * @param info Información del padre.
	 * @throws NonInitializedException El almacen no pudo ser inicializado.
	 * @throws IOException Ocurrió un error durante la entrada salida del almacen.
	 * @throws SQLException Ocurrió un error al consultar la base de datos.
	 */
	public static void setInfo(ParentInfo info) throws NonInitializedException, IOException, SQLException, NullArgumentException {
		
		if(info == null)
			throw new NullArgumentException("info");
		
		Storage.Settings().setString("parent_name", info.name);
		Storage.Settings().setString("parent_email", info.email);
		
		// The time of the update is saved together with the name and email.
		Storage.Settings().setString("parent_info_last_update", Storage.Now());
	}
	
	/**
	 * Determina si un string corresponde o no a un correo válido.
	 * @param email El correo que validar.
	 * @return True si el correo es válido, false en caso contrario.
	 */
	public static Boolean isValidEmail(String email) {
		
		Boolean result = false;
		
		try {
			// Null is treated as not valid and does not throw an exception.
			if(email == null)
				return result;
			
			InternetAddress emailAddr = new InternetAddress(email);
			emailAddr.validate();
			
			result = email.split("@")[1].contains(".");
			
		} catch (AddressException ex) {
			// No hacer nada, la exception indica que no es una dirección de email válida.
		}
		
		return result;
	}
	
	/**
	 * Obtiene la lista de aplicaciones de las que el padre se puede elegir.
	 * @return La lista de aplicaciones.
	 * @throws NonInitializedException El almacen no pudo ser inicializado.
	 * @throws IOException Ocurrió un error durante la entrada salida del almacen.
	 * @throws SQLException Ocurrió un error al consultar la base de datos.
	 */
	public static ArrayList<ParentApplication> getApplications() throws NonInitializedException, IOException, SQLException {
		
		// Each ParentApplication constructor queries storage, so this method should run off the
		// main thread.
		ArrayList<ParentApplication> result = new ArrayList<ParentApplication>();
		
		// Se obtiene el package manager
		PackageManager pm = ExecutionContext.getApplicationContext().getPackageManager();
		
		// lista de aplicaciones en el sistema
		List<ApplicationInfo> applications = pm.getInstalledApplications(0);
		
		// se recorre cada aplicación
		for(ApplicationInfo application : applications) {
			
			// se verifica si no es del sistema
			if(application != null && (application.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
				
				// si existe informacion de la app
				PackageInfo packageInfo = null; 
				try {
					// Se obtiene la información de la app
					packageInfo = pm.getPackageInfo(application.packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					Log.warning("No se pudo obtener la información del siguiente package:" + application.packageName);
					Log.warning(e);
				}
				if(packageInfo != null) {
					// Informacion del package
					application.name = application.loadLabel(pm).toString();
					
					// The label from the package manager can be replaced by the name that
					// ApplicationsManager gives for this package.
					application.name = ApplicationsManager.getAppName(packageInfo.packageName, application.name);
					
					// Se agrega creando un ParentApplication
					result.add(new ParentApplication(application, packageInfo));
				}
			}
			
		}
		
		// Se devuelve el resultado
		return result;
	}
	
	/**
	 * Obtiene la lista de aplicaciones las que el padre selecionó anteriormente.
	 * @return La lista de aplicaciones.
	 * @throws NonInitializedException El almacen no pudo ser inicializado.
	 * @throws IOException Ocurrió un error durante la entrada salida del almacen.
	 * @throws SQLException Ocurrió un error al consultar la base de datos.
	 */
	public static ArrayList<ParentApplication> getEnabledApplications() throws NonInitializedException, IOException, SQLException {
		
		// Lists stored applications that are still installed and whose status works out to
		// ENABLED; a blacklisted application is left out even if it is in the stored list.
		ArrayList<ParentApplication> result = new ArrayList<ParentApplication>();
		
		// Se obtienen las aplicaciones
		ArrayList<MyApplication> apps = Storage.MyApplications().getAll();
		
		// Se obtiene el package manager
		PackageManager pm = ExecutionContext.getApplicationContext().getPackageManager();
		
		// Se recorre cada aplicación
		for(MyApplication app : apps) {
			
			PackageInfo packageInfo = null;
			ApplicationInfo applicationInfo = null;
			
			try {
				// Se obtiene la información de la app
				packageInfo = pm.getPackageInfo(app.PackageName, 0);
				// If getPackageInfo fails, this line is never reached, so both values stay null
				// and the app is skipped.
				applicationInfo = pm.getApplicationInfo(packageInfo.packageName, 0);
				
			} catch (PackageManager.NameNotFoundException e) {
				Log.warning(e);
			}
			
			if(packageInfo != null && applicationInfo != null) {
				String appName = applicationInfo.loadLabel(pm).toString();
				
				appName = ApplicationsManager.getAppName(packageInfo.packageName, appName);
				
				// The name field is set to the resolved label, because ParentApplication reads the
				// application name from it.
				applicationInfo.name = appName;
				
				ParentApplication parentApp = new ParentApplication(applicationInfo, packageInfo);
				
				// se verifica que siga habilitada
				if(parentApp.isEnabled())
					result.add(parentApp);
			}
		}
		
		// Se devuelve el resultado
		return result;
	}
}
