package net.welrora.os.mobile.android.business.components;

import android.os.AsyncTask;

import java.io.File;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.InitializeEnvironment;
import net.welrora.os.mobile.android.LogHandler;
import net.welrora.os.mobile.android.data.dataaccess.Storage;

import org.apache.commons.io.FileUtils;

/**
 * Runs the offline import in the background and forwards every step as a progress message;
 * subclasses choose whether to force the update and may override where the offline folders come
 * from.
 */
public abstract class OfflineInitializerAsynch extends AsyncTask<Void, String, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		// Names the worker thread so its work is easy to identify in thread dumps and logs.
		Thread.currentThread().setName("OfflineInitializerAsynch");
		
		File[] offlineDirs = getOfflineDirs();
		
		// A null array means there are no offline locations at all; an empty array just skips the
		// loop and the cleaning step.
		if(offlineDirs == null)
		{
			// si no hay ningún path, no hay nada que hacer
			return null;
		}
		
		// Indica si se debe forzar la actualización
		boolean forceUpdate = getForceUpdate();
		
		// Indica si existe algun directorio
		boolean existsAnyDir = false;
		
		/**
		 * Implementación del log handler para enviar mensajes a publishProgress
		 */
		LogHandler logHandler = new LogHandler() {
			
			// Every log line from the initialization code goes through publishProgress, so it
			// reaches progressUpdate on the UI thread.
			@Override
			public void LogText(String text) {
				publishProgress(text);
			}

			@Override
			public void LogError(Exception e) {
				publishProgress("ERROR:\n" + e.toString());
			}
		};
		
		publishProgress("START Offline process");
		
		// Each folder is processed on its own, so a missing folder only adds a message and the
		// remaining folders are still handled.
		for(File offlineDir : offlineDirs) {
			
			// Mensaje indicando la ruta del directorio a procesar
			publishProgress("Folder to process: " + offlineDir.getAbsolutePath());
			
			if (offlineDir.exists()) {
				
				// Remembers that at least one folder was processed, so the information is cleaned
				// once at the end rather than once per folder.
				existsAnyDir = true;

				// Actualización de la información relacionada con bloqueados
				publishProgress("Updating lock status information");
				// Each step has its own try block, so a failure is only reported and the following
				// steps still run; the "updated" or "imported" message is sent even after an
				// error.
				try {
					// Se actualiza el estado de bloqueo
					LockingManager.updateStatusOffline();

				} catch (Exception e) {
					publishProgress("Error updating\n" + e.toString());

				}
				publishProgress("Lock status information updated!");
				
				// Actualización de la información previa
				publishProgress("Updating offline information");
				try {
					// Se actualiza la información
					InitializeEnvironment.updateInformationOffline(forceUpdate,
							offlineDir, logHandler);

				} catch (Exception e) {
					publishProgress("Error updating\n" + e.toString());

				}
				publishProgress("Information updated!");

				// Importación de datos locales desde una ubicación externa
				publishProgress("Importing offline information");
				// The library folder name is used twice in the preloaded paths, once as stored and
				// once with spaces replaced by underscores, so both spellings are found; for
				// example "My Books" also becomes "My_Books".
				try {
					// Inicialización de los paths a los directorios libraries
					File[] libraries = {
							new File(offlineDir, "store/library/"),
							new File(ExecutionContext.getPublicContentDir(),
									Storage.Options().getString("library_folder")) };

					// Incializaciónd de los paths a los directorios libraries
					// preloaded
					File[] preloadedLibraries = {
							new File(
									ExecutionContext.getSystemPreloadedContentDir(),
									Storage.Options()
											.getString("library_folder")),
							new File(
									ExecutionContext.getSystemPreloadedContentDir(),
									Storage.Options()
											.getString("library_folder")
											.replace(" ", "_")) };

					// Inicialización de los paths a los diretorios de
					// aplicaciones
					File[] applications = { new File(offlineDir,
							"store/applications/") };

					// Paths al directorio apps
					File[] apps = { new File(offlineDir, "system/") };

					// Se importan los datos desde la ubicación externa
					InitializeEnvironment.importInformation(offlineDir,
							libraries, preloadedLibraries, applications, apps,
							logHandler);

				} catch (Exception e) {
					publishProgress("Error importing\n" + e.toString());

				}
				publishProgress("Information imported!");
				
				publishProgress("Importing files");
				try {
					// Determine base folder offline
					File base_folder_offline = new File(offlineDir,
							Storage.Options().getString("base_folder"));
					File base_folder = new File(
							ExecutionContext.getPublicContentDir(), Storage
									.Options().getString("base_folder"));

					// Copies only when the offline base folder exists; copyDirectory merges into
					// the public base folder and overwrites files with the same name.
					if (base_folder_offline.exists())
						FileUtils.copyDirectory(base_folder_offline,
								base_folder);

				} catch (Exception e) {
					publishProgress("Error importing\n" + e.toString());
				}
				publishProgress("files imported!");
				
			} else {
				// No existe
				publishProgress("Folder does not exists: " + offlineDir.getAbsolutePath());
			}
			
		}
		
		// Cleaning runs only when some folder was processed, so a run where no folder exists
		// leaves the stored information as it is.
		if(existsAnyDir) {
			
			// Eliminación del archivo de información
			publishProgress("Cleaning information.");
			try {
				// Se limpia
				InitializeEnvironment.cleanInformation(logHandler);

			} catch (Exception e) {
				publishProgress("Error cleaning\n" + e.toString());
			}
			publishProgress("Information cleaned!");
			
		}
		
		publishProgress("END Offline process");

		// Se devuelve null
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		
		// The message is passed on only when the first value is not null; any further values are
		// ignored.
		if(values != null && values.length > 0 && values[0] != null)
		{
			progressUpdate(values[0]);
		}
	}
	
	/**
	 * Overridable so that subclasses can supply other folders; returning null stops the task
	 * straight away.
	 */
	protected File[] getOfflineDirs() {
		return ExecutionContext.getOfflineDirs();
	}
	
	/**
	 * Indica si se debe forzar la actualización de los datos
	 * @return
	 */
	protected abstract boolean getForceUpdate(); 
	
	/**
	 * Empty hook called on the UI thread with each message; override it to show progress.
	 */
	protected void progressUpdate(String update) { }
	
}
