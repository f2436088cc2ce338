package net.welrora.os.mobile.android.monitors;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.competir.welrora.learning.R;

import java.io.IOException;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

import net.welrora.os.mobile.android.LogHandler;
import net.welrora.os.mobile.android.Resources;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

/**
 * Administrador de las tareas principales de la solución. 
 *
 */
public class TasksMonitor {
	/**
	 * Contexto de la aplicación.
	 */
	private static Context _context = null;
	/**
	 * Referencia al calendario.
	 */
	private static Calendar calendar = Calendar.getInstance();
	/**
	 * Diccionario de las tareas.
	 */
	private static ConcurrentHashMap<String,TaskMonitorInfo> tasks = new ConcurrentHashMap<String,TaskMonitorInfo>();
	/**
	 * Diccionario de las alarmas de las tareas.
	 */
	private static ConcurrentHashMap<String,AlarmManager> alarms = new ConcurrentHashMap<String,AlarmManager>();
	/**
	 * Diccionario de los intents pendientes de las tareas.
	 */
	private static ConcurrentHashMap<String,PendingIntent> pendings = new ConcurrentHashMap<String,PendingIntent>();
	
	/**
	 * Constructor privado.
	 */
	private TasksMonitor(){
		
	}
	
	/**
	 * Método para inicializar el Administrador de las tareas.
	 * 
	 * @param context Contexto de la aplicacion.
	 */
	public static void initialize(Context context){
		_context = context;
	}
	
	/**
	 * Permite agregar una tarea con la frecuencia de base de datos para ser ejecutada.
	 * 
	 * @param classToExecute Clase a ejecutar.
	 * @param taskId String con la clave de la tarea del diccionario de datos.
	 * @param refreshable Boolean que indica si la tarea se puede reiniciar desde los ajustes.
	 */
	public static void addTask (Class<?> classToExecute, String taskId, boolean refreshable) throws NonInitializedException{
		// Both addTask overloads require initialize to have been called first; other errors are
		// logged, not thrown.
		if (_context == null)
			throw new NonInitializedException("TaskManager");
		try{
			int frecuency = getFrecuencyFromDb(taskId);
			// frecuencyFromDb is true here, so refresh reads the frequency from the database
			// again.
			runTask(new TaskMonitorInfo(classToExecute,taskId,frecuency,refreshable,true));
		} catch (Exception err){
			Log.error("No se ha podido agregar la tarea '"+taskId+"' al monitor",err);
		}
	}
	
	/**
	 * Método para obtener desde la base de datos la frecuencia de una tarea especificada.
	 * 
	 * @param taskId String con el identificador de la tarea.
	 * @return Entero con la frecuencia de ejecución de la tarea.
	 */
	private static int getFrecuencyFromDb (String taskId) throws IOException, SQLException, NonInitializedException{
		// The option key is the taskId plus "_execution_frecuency", falling back to the resource
		// default.
		return Storage.Options().getInteger(taskId+"_execution_frecuency", Resources.getInteger(R.string.tasks_default_execution_frecuency).intValue());
	}
	
	/**
	 * Agrega una tarea con la frecuencia indicada.
	 * 
	 * @param classToExecute Clase a ejecutar.
	 * @param taskId String con el identificador de la tarea.
	 * @param frecuency Int con la frecuencia de ejecucion de la tarea.
	 * @param refreshable Boolean que indica si la tarea es reiniciable.
	 */
	public static void addTask (Class<?> classToExecute, String taskId, int frecuency, boolean refreshable) throws NonInitializedException{
		if (_context == null)
			throw new NonInitializedException("TaskManager");
		try{
			// frecuencyFromDb is false here, so refresh reuses the given frequency.
			runTask(new TaskMonitorInfo(classToExecute,taskId,frecuency,refreshable,false));
		} catch (Exception err){
			Log.error("No se ha podido agregar la tarea '"+taskId+"' al monitor",err);
		}
	}
	
	
	/**
	 * Permite ejecutar una tarea.
	 * 
	 * @param taskInfo Objeto con la información  de la tarea a ejecutar.
	 */
	private static void runTask (TaskMonitorInfo taskInfo){
		try{
			Intent intent = new Intent(_context,taskInfo.classToExecute);	
			// The pending intent is identified by the target class only, because request code 0
			// and no flags are used; two tasks for the same class share one PendingIntent and one
			// alarm.
			PendingIntent pi = PendingIntent.getService(_context, 0, intent, 0); 
		    AlarmManager azm = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE); 
		    
		    // The first run is at the static calendar's time, fixed when the class loads, so that
		    // time is in the past and the alarm fires at once. frecuency is the repeat interval in
		    // milliseconds.
		    azm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), taskInfo.frecuency, pi);
		    // Only refreshable tasks are tracked; any other task can never be cancelled by
		    // refresh.
		    if (taskInfo.refreshable){
		    	alarms.put(taskInfo.taskId, azm);
				tasks.put(taskInfo.taskId, taskInfo);
				pendings.put(taskInfo.taskId, pi);
		    }
		} catch (Exception err){
			Log.error("No se ha podido agregar la tarea '"+taskInfo.taskId+"' al monitor",err);
		}
	}
	
	/**
	 * Permite reiniciar todas las tareas.
	 * 
	 * @param logHandler LogHandler con el Handler para Log.
	 */
	public static void refresh(LogHandler logHandler){
		// Locking on the tasks map only serializes concurrent refresh calls, because addTask does
		// not take this lock.
		synchronized(tasks){
			try{
				ArrayList<TaskMonitorInfo> tasksInfo = new ArrayList<TaskMonitorInfo>();
				if (logHandler != null)
					logHandler.LogText("Reinicio de Tasks: INICIO");
				// Entries are removed while iterating; the ConcurrentHashMap key set tolerates
				// this without throwing ConcurrentModificationException.
				for (String taskId : ((AbstractMap<String,TaskMonitorInfo>) tasks).keySet()){
					if (logHandler != null)
						logHandler.LogText("Deteniendo Task: "+taskId);
					PendingIntent pi = pendings.get(taskId);
					AlarmManager azm = alarms.get(taskId);
					TaskMonitorInfo taskInfo = tasks.get(taskId);
					try{
						// Both the alarm and the PendingIntent are cancelled before the task is
						// rescheduled, so no duplicate alarm remains.
						azm.cancel(pi);
						pi.cancel();
					} catch (Exception err){
						if (logHandler != null){
							logHandler.LogError(err);
						} else {
							Log.error("Cancelando alarma e intent pendiente ("+taskId+"), en refresh de TaskMonitor",err);
						}
					}
					
					// The task is collected for restart even if the cancel step failed.
					tasksInfo.add(taskInfo);
					
					alarms.remove(taskId);
					pendings.remove(taskId);
					tasks.remove(taskId);
				}
				
				for (TaskMonitorInfo taskInfo : tasksInfo){
					try{
						if (logHandler != null)
							logHandler.LogText("Iniciando Task: "+taskInfo.taskId);
						if (taskInfo.frecuencyFromDb)
							taskInfo.frecuency = getFrecuencyFromDb(taskInfo.taskId);
						// runTask registers the task in the maps again, because it is still
						// refreshable.
						runTask(taskInfo);
					} catch (Exception errInfo){
						if (logHandler != null){
							logHandler.LogError(errInfo);
						} else {
							Log.error("Reiniciando task ("+taskInfo.taskId+"), en refresh de TaskMonitor",errInfo);
						}
					}
				}
				if (logHandler != null)
					logHandler.LogText("Reinicio de Tasks: FINAL");
			}catch (Exception err){
				if (logHandler != null){
					logHandler.LogError(err);
				} else {
					Log.error("Reiniciando TaskMonitor",err);
				}
			}
		}
	}
	
	
	/**
	 * Class > Task Monitor Info
	 * 
	 * Estructura de datos para la información de la tarea.
	 *
	 */
	static class TaskMonitorInfo
	{
		/**
		 * Clase a ejecutar.
		 */
		public Class<?> classToExecute;
		/**
		 * Identificador de la tarea.
		 */
		public String taskId;
		/**
		 * Int frecuencia de ejecución de la tarea.
		 */
		public int frecuency;
		/**
		 * Boolean que indica si la tarea es reiniciable.
		 */
		private boolean refreshable;
		/**
		 * Boolean que indica si la frecuencia se obtiene de la base de datos.
		 */
		private boolean frecuencyFromDb;
		
		/**
		 * Constructor con la información de la tarea.
		 * 
		 * @param classToExecute Class clase a ejecutar.
		 * @param taskId String con el identificador de la tarea.
		 * @param frecuency Frecuencia.
		 * @param refreshable Boolean que indica si es reiniciable.
		 * @param frecuencyFromDb Boolean que indica si la frecuencia se obtiene desde la base de datos.		 
		 */
		public TaskMonitorInfo(Class<?> classToExecute,
			String taskId,
			int frecuency,
			boolean refreshable,
			boolean frecuencyFromDb){
			this.classToExecute = classToExecute;
			this.taskId = taskId;
			this.frecuency = frecuency;
			this.refreshable = refreshable;			
			this.frecuencyFromDb = frecuencyFromDb;
		}
	}
}
