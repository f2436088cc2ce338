/*
 * Static logging facade backed by one instance that initialize creates; before that, entries reach
 * only logcat. The instance opens three files in the log directory, each named by the time it was
 * opened: a general log that event, debug, warning and error append to, a resources log fed by
 * resource, and a sections log fed by section. Every entry is one line ending in CRLF and flushed
 * at once. Resource entries are dropped when the same key was written within the last ten seconds,
 * and deleteOldLogs removes files older than seven days.
 */
package net.welrora.os.mobile.android.common.instrumentation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.SystemClock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.welrora.os.mobile.android.LogHandler;

import org.acra.ACRA;

public class Log implements LogHandler{

	/**
	 * Milliseconds (10 s) a resource key stays in _lastResourceLogs and blocks repeat entries.
	 */
	private static final int RESOURCE_LOG_THRESHOLD = 10000;
	private static Log logInstance;
	private static String _key;

	/**
	 * Resource key mapped to the elapsedRealtime of its last written entry; created only by
	 * initialize.
	 */
	private static Map<String,Long>				_lastResourceLogs;
	/**
	 * Checks if the resource was already logged recently
	 * @param key
	 * @return
	 */
	private static Boolean resourceLoggedRecently(String key){
		// First drops every entry older than the threshold, then answers from what remains. A miss
		// also records the key with the current time, so the check doubles as registration, and a
		// hit does not refresh the time. Example: key written at 5000 ms, checked at 12000 gives
		// 7000, not above 10000, so it is kept and true is returned; checked at 16000 gives 11000,
		// so it is removed, written again and re-recorded.
		for (Iterator<Map.Entry<String,Long>> iterator =_lastResourceLogs.entrySet().iterator(); iterator.hasNext(); ) {
			Map.Entry<String,Long> entry= iterator.next();
			if ((SystemClock.elapsedRealtime() - entry.getValue()) > RESOURCE_LOG_THRESHOLD){
				iterator.remove();
			}
		}
		for (Map.Entry<String,Long> entry : _lastResourceLogs.entrySet()) {
			if (entry.getKey().equals(key))
				return true;
		}
		_lastResourceLogs.put(key,SystemClock.elapsedRealtime());
		return false;
	}

	/**
	 * Only the first successful call has effect; later calls with another directory or key are
	 * ignored. If opening a file throws, logInstance and _key stay null.
	 */
	public static void initialize(File logDirectory, String key, Context context) throws FileNotFoundException{
		if (logInstance==null){
			logInstance=new Log(logDirectory, context);
			_key=key;
			_lastResourceLogs=new HashMap<String,Long>();
		}
	}

	public static LogHandler getLogHandler(){
		return logInstance;
	}

	public static void event(String text){
		if (text==null)
			return;

		// Each event is also attached to later ACRA reports as custom data keyed by the current
		// millisecond.
		ACRA.getErrorReporter().putCustomData("Event at " + System.currentTimeMillis(), text);

		if (logInstance!=null)
			logInstance.addLog(new LogInfo("i", text));
		android.util.Log.d(_key, text);
	}

	public static void debug(String text){

		if (text==null)
			return;
		if (logInstance!=null)
			logInstance.addLog(new LogInfo("d", text));
		android.util.Log.d(_key, text);
	}

	public static void debug(Exception e) {
		if (e==null)
			return;

		// Message and full stack trace are joined into one text that then takes the same path as
		// debug(String).
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		debug(e.getMessage()+ "\n"+sw.toString());
	}

	public static void warning(String text) {
		if (text==null)
			return;


		if (logInstance!=null)
			logInstance.addLog(new LogInfo("w", text));
		android.util.Log.w(_key, text);

	}

	public static void warning(Exception e) {
		if (e==null)
			return;
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		warning(e.getMessage()+ "\n"+sw.toString());
	}

	public static void warning(String text, Exception e) {
		// If either argument is null, nothing is logged at all.
		if (text==null||e==null)
			return;
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		warning(text+"\n"+e.getMessage()+ "\n"+sw.toString());
	}

	public static void error(String text) {
		if (text==null)
			return;
		if (logInstance!=null)
			logInstance.addLog(new LogInfo("e", text));
		android.util.Log.e(_key, text);

	}

	public static void error(String text, Exception e) {
		if (text==null||e==null)
			return;
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		error(text + "\n" + e.getMessage() + "\n" + sw.toString());
	}


	public static void error(Exception e) {
		if (e==null)
			return;
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		error(e.getMessage()+ "\n"+sw.toString());
	}


	/**
	 * These getters dereference logInstance directly, so they need initialize to have succeeded.
	 */
	public static File getActualLogFile() {
		return logInstance.getCurrentFile();
	}

	public static File getActualResourceFile(){
		return logInstance.getCurrentResourceFile();
	}

	public static File getActualSectionFile() {
		return logInstance.getCurrentSectionFile();
	}

	public static File getCurrentLogDir() {
		return logInstance.getLogDirectory();
	}


	private File 					 logDirectory;
	private File		   			 _currentFile;
	private FileOutputStream 		 outputStreamWriter=null;

	private File 					_resourceCurrentFile;
	private FileOutputStream 		resourceOutputStreamWriter=null;
	
	private File 					_sectionCurrentFile;
	private FileOutputStream 		sectionOutputStreamWriter=null;


	private String TAG="net.welrora.os.log";
	

	/**
	 * Opens the general, resource and section files in that order, creating the directory first; a
	 * FileNotFoundException from any of them ends construction. Each file is handed to the media
	 * scanner so the media store indexes it.
	 */
	private Log(File logDirectory, Context context) throws FileNotFoundException{
		this.logDirectory=logDirectory;
		_currentFile = this.getLogFile(logDirectory);
		_currentFile.getParentFile().mkdirs();
		outputStreamWriter= new FileOutputStream(_currentFile);
		MediaScannerConnection.scanFile(context, new String[] { _currentFile.getAbsolutePath() }, null, null);

		_resourceCurrentFile= this.getResourceLogFile(logDirectory);
		_resourceCurrentFile.getParentFile().mkdirs();
		resourceOutputStreamWriter= new FileOutputStream(_resourceCurrentFile);
		MediaScannerConnection.scanFile(context, new String[] { _resourceCurrentFile.getAbsolutePath() }, null, null);
		
		_sectionCurrentFile= this.getSectionLogFile(logDirectory);
		_sectionCurrentFile.getParentFile().mkdirs();
		sectionOutputStreamWriter= new FileOutputStream(_sectionCurrentFile);
		MediaScannerConnection.scanFile(context, new String[] { _sectionCurrentFile.getAbsolutePath() }, null, null);
	}

	private void addLog(LogInfo log) {
		try {
			// Flushing after each write keeps the file complete up to the last entry.
			if (outputStreamWriter!=null) {
				outputStreamWriter.write((log.toString() + "\r\n").getBytes());
				outputStreamWriter.flush();
			}
		} catch (IOException e) {
			// Reported to logcat only, since this is the stream that failed.
			android.util.Log.w(_key, e);
		}
	}
	private void addLog(ResourceLogInfo log) {
		try {
			if (resourceOutputStreamWriter!=null) {
				resourceOutputStreamWriter.write((log.toString() + "\r\n").getBytes());
				resourceOutputStreamWriter.flush();
			}
		} catch (IOException e) {
			// Failures here go to the general log through warning.
			warning(e);
		}
	}
	private void addLog(SectionLogInfo log) {
		try {
			if (sectionOutputStreamWriter!=null) {
				sectionOutputStreamWriter.write((log.toString() + "\r\n").getBytes());
				sectionOutputStreamWriter.flush();
			}
		} catch (IOException e) {
			warning(e);
		}
	}


	private File getLogDirectory(){
		return logDirectory;
	}

	private File getLogFile(File logDirectory) {		
		// Each of the three names is stamped at its own call, so files opened across a second
		// boundary can carry different stamps.
		return new File(logDirectory,new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+".log");
	}
	
	private File getResourceLogFile(File logDirectory) {		
		return new File(logDirectory,new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+"_resources.log");
	}

	private File getSectionLogFile(File logDirectory) {
		return new File(logDirectory,new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+"_sections.log");
	}


	private File getCurrentFile(){
		return _currentFile;
	}

	private File getCurrentResourceFile(){
		return _resourceCurrentFile;
	}
	
	private File getCurrentSectionFile(){
		return _sectionCurrentFile;
	}

	public static void resource(String key, String value, ResourceType type){
		// Unlike the other entry points, resource writes nothing to logcat.
		if (logInstance!=null && resourceLoggedRecently(key)==false)
			logInstance.addLog(new ResourceLogInfo(key, value, type));
	}

	public static void section(String sectionName, GregorianCalendar start, GregorianCalendar end) {
		if (logInstance!=null)
			logInstance.addLog(new SectionLogInfo(sectionName, start, end));
	}

	public static void deleteOldLogs(){
		long currentTime=System.currentTimeMillis();
		// Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000.
		long max=7*24*60*60*1000l;
		
		File dirs[]=logInstance.logDirectory.listFiles();
		
		// One level of subdirectories is scanned: top-level files are removed by modification
		// time, files inside a subdirectory likewise, and the subdirectory itself only once it is
		// left empty.
		for (File f : dirs){
			if (f.isDirectory()==false){
				if (f.lastModified()+max<currentTime)
					f.delete();
			}else{
				for (File file : f.listFiles()){
					if (file.lastModified()+max<currentTime)
						file.delete();
				}
				if (f.listFiles().length==0)
					f.delete();
			}
		}
	}



	public enum ResourceType{
		APPLICATION,
		LIBRARY
	};

	private static class LogInfo{
		/**
		 * Stamps each line with the time the entry was created, in local time to the second.
		 */
		private static @SuppressLint("SimpleDateFormat") SimpleDateFormat timeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		public String 		  type; //Debug info etc
		public String 	      text; //Text to log
		public GregorianCalendar date; //Date and time of the log

		public LogInfo(String type, String text){
			this.type=type;
			this.text=text;
			date=new GregorianCalendar();
		}

		@Override
		public String toString(){
			String timeStr = timeFormat.format(date.getTime());
			return timeStr + " | " + this.type + " | " + this.text;
		}

	}

	private static class ResourceLogInfo{

		private static @SuppressLint("SimpleDateFormat") SimpleDateFormat timeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		public String          key;
		public String          title;
		public ResourceType type;
		public GregorianCalendar date;

		/**
		 * title receives the value argument of resource.
		 */
		public ResourceLogInfo(String key, String title, ResourceType type){
			this.key  = key;
			this.title = title;
			this.type = type;
			date = new GregorianCalendar();
		}

		@Override
		public String toString(){
			String timeStr = timeFormat.format(date.getTime());
			// Pipe-separated without spaces, unlike the general log: time|APPLICATION or
			// LIBRARY|key|title.
			return timeStr + "|" + this.type.toString() + "|"+key+"|"+title;
		}

	}
	
	
	private static class SectionLogInfo{

		private static @SuppressLint("SimpleDateFormat") SimpleDateFormat timeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		public String          key;
		public GregorianCalendar date;
		public GregorianCalendar start;
		public GregorianCalendar end;


		public SectionLogInfo(	String key, 
								GregorianCalendar start, 
								GregorianCalendar end){
			this.key  = key;
			this.start = start;
			this.end = end;
			date = new GregorianCalendar();
		}

		@Override
		public String toString(){
			String timeStr = timeFormat.format(date.getTime());
			// The last field is the section's duration in milliseconds, end minus start; start at
			// 1000 and end at 3500 gives 2500.
			return timeStr + "|" + this.key + "|" + String.valueOf(this.end.getTimeInMillis()-this.start.getTimeInMillis());
		}

	}

	@Override
	public void LogText(String text) {
		this.debug(text);
	}


	@Override
	public void LogError(Exception e) {
		this.error(e);
	}

	
}
