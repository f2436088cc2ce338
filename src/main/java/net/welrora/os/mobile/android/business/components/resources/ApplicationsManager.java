/*
 * Tracks the Android applications on the device and drives their uninstall. It asks the platform
 * PackageManager to list or test packages and to separate system apps. It keeps one pending
 * uninstall in static fields shared by every instance. uninstall records the application, starts
 * the platform uninstall and arms a 60-second timeout. checkUninstall, isUninstalling or that
 * timeout later confirm it by polling the installed packages, and appUninstalled then tells the
 * user and removes the local record.
 */
package net.welrora.os.mobile.android.business.components.resources;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.badlogic.gdx.utils.Timer;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.components.Installer.PackageInstallerManager;
import net.welrora.os.mobile.android.business.entities.KeyValueEntityBase;
import net.welrora.os.mobile.android.business.entities.resources.Application;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.dataaccess.managers.resources.ApplicationsDataManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class ApplicationsManager extends ResourceManager<Application>{
	
	/**
	 * The application whose uninstall is waiting for confirmation. It is static, so only one can
	 * be pending across all instances, and each new uninstall call replaces it.
	 */
	private static Application uninstallingResource = null;
	/**
	 * Created on the first uninstall and reused after that. It is cleared before each new timeout
	 * so only the latest one is pending.
	 */
	private static Timer uninstallingTimer;


	@Override
	protected ApplicationsDataManager getStorageLocal()
			throws NonInitializedException, IOException, SQLException {
		return Storage.Applications();
	}
	
	/**
	 * Retorna si existe una aplicación con el paquete especificado en este dispositivo.
	 * @return VERDADERO si existe una aplicación con el paquete especificado en el dispositivo.
	 */
	public static boolean existsPackage(String packageName) throws NonInitializedException {
		// Any installed package counts, system or not. A NameNotFoundException from the lookup is
		// the only way to get false; other failures propagate.
		PackageManager packageManager = ExecutionContext.getApplicationContext().getPackageManager();
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		
		return true;
	}
	
	public static List<ApplicationInfo> getInstalledPackages() throws NonInitializedException {
		return getInstalledPackages(false);
	}
	
	public static List<ApplicationInfo> getInstalledPackages(boolean includeSystem) throws NonInitializedException {
		// Flag 0 asks for no extra metadata. Each entry is then kept unless isSystemApp reports a
		// system app while includeSystem is false.
		List<ApplicationInfo> apps = ExecutionContext.getPackageManager().getInstalledApplications(0);
		List<ApplicationInfo> installedApps = new ArrayList<ApplicationInfo>();
		for (ApplicationInfo app : apps) {
			if(isSystemApp(app)) {
				if(includeSystem) {
					installedApps.add(app);
				}
			}else {
				installedApps.add(app);
			}
		}

		return installedApps;
	}
	
	public static boolean isSystemApp(ApplicationInfo app) {
		if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1) {
		       return true;
		}

		return (app.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
	}
	
	public static boolean isSystemApp(String packageName) {
		try {
			// Any failure, including a package that is not found, yields false rather than an
			// exception.
			PackageManager pm = ExecutionContext.getPackageManager();
			ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
			return isSystemApp(app);
	    } catch (Exception e) {
	        return false;
	    }
	}

	@Override
	protected boolean onUninstall(Application item) {
		try {
			PackageInstallerManager manager = new PackageInstallerManager();
			manager.uninstall(ExecutionContext.getApplicationContext(), item.getPackageName());
		}catch(Exception ex) {
		}
		return false;
	}
	
	/**
     * Returns a list of essential packages for the operating system that
     * shouldn't be allowed to be uninstalled under any circumstances.
     * @return An array of packages for the operating system.
     */
    public static List<String> getOSEssentialPackages() {
        // A key ending in "_package" contributes its value unless that value is null, empty,
        // "internal" or already listed, and this app's own package is appended last. If reading
        // the options fails, the error is logged and whatever was collected so far is returned,
        // possibly without this app's package.
        List<String> essentialApps = new ArrayList<String>();
        
        try {
        	
        	OptionsManager optionsManager = new OptionsManager();
        	// Recorro todas las opciones
        	for(KeyValueEntityBase option : optionsManager.getAll()) {
        		// Si la opción termina en "_package", significa que la opción existe y referencia una API de un paquete a prueba de desinstalación.
        		if(option.Key.endsWith("_package")) {
        			// Me aseguro que el valor tenga un paquete definido.
        			if(option.Value != null
        				&& !option.Value.isEmpty()
        				&& !option.Value.equals("internal")
        				&& !essentialApps.contains(option.Value))	{
        				essentialApps.add(option.Value);
        			}
        			
        		}
        	}
        	essentialApps.add(ExecutionContext.getApplicationContext().getPackageName());
        }catch(Exception ex) {
        	Log.error(ex.getMessage());
        }

        return essentialApps;
    }
    
	public void checkUninstall() {
		if(uninstallingResource != null) {
			// isInstalled reports true when it fails, so an error here leaves the uninstall
			// pending instead of confirming it.
			if(!isInstalled(uninstallingResource.getPackageName())) {
				appUninstalled();
			}
		}
	}
    public Application getUninstallingResource() {
    	return uninstallingResource;
    }
    
    public boolean isUninstalling() {
    	if(uninstallingResource != null) {
    		// Polls first, so a finished uninstall is confirmed and cleared before the answer is
    		// given.
    		checkUninstall();
    	}
    	return uninstallingResource != null;
    }
    
	public boolean appUninstalled() {
		 if(uninstallingResource != null) {
			 try {
				 String title = uninstallingResource.getTitle();
				 // Titles longer than 17 characters become their first 15 characters plus "...".
				 // For example, a 20-character title becomes 18 characters.
				 if(title.length() > 17) {
					 title = title.substring(0, 15) + "...";
				 }
				ExecutionContext.getMessagesHandler().showInfoMessage(title + " se ha desinstalado correctamente.");
				// The pending field is cleared only after the local record is removed. If removal
				// throws, the field stays set and false is returned, so a later check calls this
				// method again.
				remove(uninstallingResource);
				uninstallingResource = null;
	        	return true;
			} catch (NonInitializedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
		 return false;
	}
	
	public void uninstalledCanceled() {
		uninstallingResource = null;
	}
	
	private boolean isInstalled(String packageName) {
		try {
	        // Matching ignores case and surrounding spaces. getInstalledPackages() leaves out
	        // system apps, so a system package never matches here.
	        String packageToTest = packageName.trim().toLowerCase();
	           
			List<ApplicationInfo> apps = getInstalledPackages();
	        

		        for(ApplicationInfo app : apps) {
		            if (app.packageName.trim().toLowerCase().equals(packageToTest)) {
		            		return true;
		            }
		        }
		        
	        return false;
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		// Reached only after an exception. Treating the package as installed keeps an error from
		// confirming a pending uninstall.
		return true;
	}
	
	@Override
	public boolean uninstall(Application entity)
			throws NonInitializedException, IOException, SQLException {
		try {
			// Recorded before the uninstall starts, so later checks have a package to poll.
			uninstallingResource = entity;
			if(uninstallingTimer == null) {
				uninstallingTimer = new Timer();
			}
			// Cancels the timeout of any earlier uninstall, so replacing the pending application
			// also restarts the 60-second window.
			uninstallingTimer.clear();
			// Si tras 60 segundos la desinstalación no se confirmó, se descarta.
			uninstallingTimer.scheduleTask(new Timer.Task() { 
				
			@Override
			public void run() {
				// Runs 60 seconds after scheduling and polls once more. If the package is still
				// present, the pending state is dropped without removing the local record.
				if(uninstallingResource != null) {
					checkUninstall();
				}
				if(uninstallingResource != null) {
					uninstallingResource = null;
					android.util.Log.d("Educar", "Desisntalacion dio timeout");
				}
			}
		}, 60);
		
			onUninstall(entity);
			
		}catch(Exception ex) {
			Log.error(ex);
		}
		return false;
	}


	public static String getAppName(String packageName, String name) {
		try {
			// When the name passed equals the package name, a display name stored under
			// packageName + "_name" is returned if there is one. Otherwise the given name is saved
			// under that key. For example, getAppName("a.b", "Calc") stores "Calc", and a later
			// getAppName("a.b", "a.b") returns "Calc". On storage errors the stack trace is
			// printed and the given name is returned.
			if(packageName.equals(name)) {
				String dbname = Storage.Settings().getString(packageName + "_name");
				if(dbname == null) {
					return name;
				}else {
					return dbname;
				}
			}else {
				Storage.Settings().setString(packageName + "_name", name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (NonInitializedException e) {
			e.printStackTrace();
		}
		return name;
	}
}
