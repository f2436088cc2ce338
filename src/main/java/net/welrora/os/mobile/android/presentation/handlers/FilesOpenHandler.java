/*
 * Opens a file in an external viewer through a content URI from the support FileProvider. The open
 * overloads accept a library item, a path, a libGDX FileHandle or a File. Each overload logs and
 * stops on null, and all of them end in openFileGeneric. That method picks a preferred installed
 * viewer by extension and otherwise lets the system resolve a handler for the MIME type. open_zxc
 * is a separate route: it reads a per-extension player package from the options store, plays
 * "internal" files through AudioHandler, and falls back to ExternalAppsHandler.checkIfIsSystemApp
 * when the player cannot start.
 */
package net.welrora.os.mobile.android.presentation.handlers;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.util.List;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.components.resources.ApplicationsManager;
import net.welrora.os.mobile.android.business.entities.base.ILibrary;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.exceptions.PlayerNotExpecifiedExeption;
import net.welrora.os.mobile.android.securemode.RunningAppMonitor;

import org.apache.commons.io.FilenameUtils;

public class FilesOpenHandler{

	public static void open(ILibrary library) throws ActivityNotFoundException, PlayerNotExpecifiedExeption {
		if(library == null)
			Log.error("library is null at FilesOpenHandler.open(ILibrary library)");
		else
			FilesOpenHandler.open(library.getUrl());
	}
	
	public static void open(String path) throws ActivityNotFoundException, PlayerNotExpecifiedExeption {
		if(path == null)
			Log.error("path is null at FilesOpenHandler.open(String path)");
		else
			FilesOpenHandler.open(new File(path));
	}
	
	public static void open(FileHandle file) throws ActivityNotFoundException, PlayerNotExpecifiedExeption {
		if(file == null)
			Log.error("file is null at FilesOpenHandler.open(FileHandle file)");
		else
			FilesOpenHandler.open(file.file());
	}
	
	public static void open(File file) throws ActivityNotFoundException, PlayerNotExpecifiedExeption{
		open(file, null, false);
	}

	public static void open(File file, List<File> playlist, boolean autoPlay) throws ActivityNotFoundException, PlayerNotExpecifiedExeption {
		
		openFileGeneric(file);
	}
	   
	/**
	 * Opens the file with the player package configured for its extension.
	 */
	public static void open_zxc(File file, List<File> playlist, boolean autoPlay) throws ActivityNotFoundException, PlayerNotExpecifiedExeption{
		// The read-URI flag lets the target read the content URI, and NEW_TASK is needed to start
		// from the application context.
		try {
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

			String extension = FilenameUtils.getExtension(file.getName()).trim().toLowerCase();
			// The options key is the lowercase extension plus "_player_package", so "mp3" reads
			// "mp3_player_package"; a failed lookup gives null.
			String packageName = getPackageForExtension(extension);

			
		    if (!extension.toLowerCase().equals(extension)) {
		    	File newFile = new File(file.getParent(), file.getName().toLowerCase());
		    	file.renameTo(newFile);
		    	file = newFile;
		    }

			Log.debug("=== LEARNING OS OPEN FILE ===");
		    Log.debug("path: " + file.getPath());
		    Log.debug("extension: " + extension);
		    Log.debug("packageName: " + packageName);
		    Log.debug("=============================");
		    
			
			// No configured player, whether null or empty, raises PlayerNotExpecifiedExeption to
			// the caller.
			if(packageName == null || packageName.isEmpty())
				throw(new PlayerNotExpecifiedExeption());
			
			// The value "internal" keeps playback inside the app and skips the intent entirely.
			if(packageName.equals("internal")){
				AudioHandler.play(file, playlist, autoPlay);
				return;
			}
			
			// Restricting the intent to the configured package means only that app can handle it.
			myIntent.setPackage(packageName);

		    Uri uri = FileProvider.getUriForFile(ExecutionContext.getApplicationContext(),
	                "uy.org.ceibal.os.FileProvider", file);
		    String mimeType = getMimeType(extension);

			myIntent.setDataAndType(uri, mimeType);
			
			// Each activity that matches the intent is explicitly granted read access to the URI,
			// in addition to the flag on the intent.
			List<ResolveInfo> resInfoList = ExecutionContext.getPackageManager().queryIntentActivities(myIntent, PackageManager.MATCH_DEFAULT_ONLY);
		    for (ResolveInfo resolveInfo : resInfoList) {
		        String myPackageName = resolveInfo.activityInfo.packageName;
		        ExecutionContext.getApplicationContext().grantUriPermission(myPackageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			    Log.debug("PERMISSION GIVEN TO " + myPackageName);
		    }
		    
		    // If nothing resolves the typed intent, setData replaces the data and, as
		    // Intent.setData does, clears the MIME type, so a handler that accepts the URI alone
		    // can still match.
		    ResolveInfo res = ExecutionContext.getApplicationContext().getPackageManager().resolveActivity(myIntent, 0);
	        if(res == null)
	            myIntent.setData(uri);
			
			try {
				// Approval is registered before the start. When the start fails,
				// checkIfIsSystemApp either requests an update, shows a toast or throws
				// ActivityNotFoundException.
				RunningAppMonitor.addAppToApproved(packageName);
				ExecutionContext.getApplicationContext().startActivity(myIntent);
				RunningAppMonitor.showNavigationBar();
			}catch(android.content.ActivityNotFoundException ex){
				ExternalAppsHandler.checkIfIsSystemApp(packageName);
			}
		} catch (NonInitializedException e) {
			Log.warning(e);
		}
		
	}
	
	public static String getMimeType(String extension) {
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		if (mimeType == null)
			mimeType = "*/*";
		if (extension.toLowerCase().equals("mp4"))
			mimeType = "video/mp4";
		if (extension.toLowerCase().equals("ogv"))
			mimeType = "video/ogg";
		if (extension.toLowerCase().equals("oga"))
			mimeType = "audio/ogg";
		if (extension.toLowerCase().equals("pdf")) 
			mimeType = "application/pdf";
		if (extension.toLowerCase().equals("avi")) 
			mimeType = "video/x-msvideo";
		if (extension.toLowerCase().equals("wav")) 
			mimeType = "audio/x-wav";
		if (extension.toLowerCase().equals("aac")) 
			mimeType = "audio/aac";
		if (extension.toLowerCase().equals("mid")) 
			mimeType = "audio/midi";
		if (extension.toLowerCase().equals("3gp")) 
			mimeType = "video/3gpp";
		if (extension.toLowerCase().equals("epub")){
			mimeType = "application/epub+zip";
		}
		return mimeType;
	}
	/**
	 * Method used for opening any file generically
	 * @param file
	 */
    public static void openFileGeneric(File file) {
    	try
    	{
    		// FilenameUtils returns the text after the last dot, so "Clip.MP4" gives "mp4".
    		String extension = FilenameUtils.getExtension(file.getName()).trim().toLowerCase();
    		Uri uri = FileProvider.getUriForFile(ExecutionContext.getApplicationContext(),
		                "com.competir.welrora.learning.FileProvider", file);
		    Intent objIntent = new Intent(Intent.ACTION_VIEW);
  			if (extension != null) {
	  			// A PDF goes to the preferred PDF package and a video extension known to
	  			// KidContentHandler goes to the preferred video package, each only if installed.
	  			// Otherwise no package is set, and the system chooses by MIME type.
	  			if( extension.toLowerCase().equals("pdf") &&
	  					ApplicationsManager.existsPackage("ar.educ.pdfviewer") )
	  				objIntent.setPackage("ar.educ.pdfviewer");
	  			if( KidContentHandler.isVideoExtension(extension) &&
	  					ApplicationsManager.existsPackage("org.videolan.vlc") )
	  				objIntent.setPackage("org.videolan.vlc");
  			}
		    objIntent.setDataAndType(uri, FilesOpenHandler.getMimeType(extension));
		    // setFlags replaces earlier flags, so it must come before the addFlags calls. NEW_TASK
		    // is required when starting from the application context, and the grant flags let the
		    // chosen viewer read and write the content URI.
		    objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	        ExecutionContext.getApplicationContext().startActivity(objIntent);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }

	

    @SuppressLint("DefaultLocale") 
	public static String getPackageForExtension(String extension){
    	try {
    		return Storage.Options().getString(extension.toLowerCase() + "_player_package");
    	} catch (Exception e) {
    		return null;
    	}
    }
}
