package net.welrora.os.mobile.android.business.components;

import android.os.AsyncTask;

import net.welrora.os.mobile.android.InitializeEnvironment;
import net.welrora.os.mobile.android.LogHandler;

/**
 * Runs the online information update in the background and reports each step as a progress
 * message.
 */
public abstract class OnlineInitializerAsynch extends AsyncTask<Void, String, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		Thread.currentThread().setName("OnlineInitializerAsynch");
		
		/**
		 * Implementación del log handler para enviar mensajes a publishProgress
		 */
		LogHandler logHandler = new LogHandler() {
			
			@Override
			public void LogText(String text) {
				publishProgress(text);
			}

			@Override
			public void LogError(Exception e) {
				publishProgress("ERROR:\n" + e.toString());
			}
		};
		
		// Indica si se debe forzar la actualización
		boolean forceUpdate = getForceUpdate();
		
		// Inicio del Asynch
		publishProgress("Start asynch");
		
		// Actualización de la información previa
		publishProgress("Updating online information");
		// An error is reported as a message and not thrown, so "Information updated!" and "End
		// asynch" are always published.
		try {
			// Se actualiza la información
			InitializeEnvironment.updateInformationOnline(forceUpdate, logHandler);

		} catch (Exception e) {
			publishProgress("Error updating\n" + e.toString());

		}
		publishProgress("Information updated!");

		// Fin del Asynch
		publishProgress("End asynch");
		
		// Se devuelve el resultado
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		
		// The message is passed on only when the first value is not null.
		if(values != null && values.length > 0 && values[0] != null)
		{
			progressUpdate(values[0]);
		}
	}

	/**
	 * Indica si se debe forzar la actualización de los datos
	 * @return
	 */
	protected abstract boolean getForceUpdate(); 
	
	protected void progressUpdate(String update) { }
	
}
