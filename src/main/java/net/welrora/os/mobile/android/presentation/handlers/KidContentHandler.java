/*
 * Locates the folders on external storage that hold the user's photos, videos, music, recordings,
 * books and downloads, and classifies files into those kinds by extension. The static initializer
 * loads folder paths from the options store. It also copies preloaded system videos into the
 * videos folder once, as tracked by a settings flag. Getters whose path comes from options re-run
 * init while that path is still empty, and every folder getter creates its directory if missing.
 * getIntroVideo and getSystemVideosFolder together resolve the welcome video.
 */
package net.welrora.os.mobile.android.presentation.handlers;

import android.os.Environment;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class KidContentHandler {
	//Path that will apear in the options table
	private static String photosFolderPath = ""; 
	private static String videosFolderPath = ""; 
	private static String musicFolderPath = ""; 
	private static String recordingsFolderPath = "";
	private static String booksFolderPath = "";
	private static String downloadsFolderPath = "";
	
	/**
	 * Entries are lowercase because every check compares them against the trimmed, lowercased file
	 * extension.
	 */
	private static String[] photoExtensions = {"jpg", "png", "gif", "jpeg"};
	private static String[] videoExtensions = {"mp4", "avi", "ogv"};
	private static String[] musicExtensions = {"wma", "wav", "mp3", "flac", "aac", "m4a", "ogg", "mid"};
	private static String[] recordingsExtensions = {"3gp"};
	private static String[] bookExtensions = {"pdf", "epub", "pdfceibal"};
	
	/**
	 * When true, every is* check accepts any file.
	 */
	private static boolean ignoreFileExtensions = false;
	
	static{
		init();
	}
	
	private static void init()
	{
	  	try {
	  		photosFolderPath = Storage.Options().getString("my_photos_folder");
	  		videosFolderPath = Storage.Options().getString("my_videos_folder");
	  		musicFolderPath = Storage.Options().getString("my_music_folder");
	  		recordingsFolderPath = Storage.Options().getString("my_recordings_folder");
	  		booksFolderPath = Storage.Options().getString("my_books_folder");
	  		downloadsFolderPath = Storage.Options().getString("my_downloads_folder");

	  		File systemVideosFolder = getSystemVideosFolder();
	  		// The copy runs only if it has not been recorded before, a videos path is configured
	  		// and the system folder exists. The flag is saved before copying, so a copy that fails
	  		// partway is not retried on a later init.
	  		if(!Storage.Settings().getBoolean("system_videos_added", false) && videosFolderPath != null && !videosFolderPath.isEmpty() && systemVideosFolder != null && systemVideosFolder.exists())
	  		{
	  			Storage.Settings().setBoolean("system_videos_added", true);
	  			
	  			FileHandle kidVideosFolder = getKidVideosFolder();
	  			
	  			// Copies land in getKidVideosFolder, which is the camera folder returned by
	  			// getKidPhotosFolder.
	  			for (File f : systemVideosFolder.listFiles()) {
	  				new FileHandle(f).copyTo(kidVideosFolder);
	  			}
	  			
	  		}
	  		
	  	}catch(Exception ex) {
			Log.error(ex);
		}
		
	}

	public enum FileType {
		MUSIC, VIDEO, PHOTO,RECORDING, BOOK
	}
	
	public static String getSdPath() {
		// Paths are built by string concatenation, so this trailing slash is what separates the
		// storage root from the relative folder names.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}
	
	public static FileHandle getKidPhotosFolder() {
		FileHandle fh = new FileHandle(new File(
				KidContentHandler.getSdPath() + "Educar/Mis Creaciones/Camara"));
		if (!fh.exists())
			fh.file().mkdirs();
		return fh;
	}

	/**
	 * Videos share the photos (camera) folder.
	 */
	public static FileHandle getKidVideosFolder() {
		return KidContentHandler.getKidPhotosFolder();
	}

	public static FileHandle getKidMusicFolder() {
		// An empty or missing path re-runs init, which reloads every option path and attempts the
		// one-time video copy if it is not yet recorded.
		if(musicFolderPath == null || musicFolderPath.isEmpty())
			init();
		
		FileHandle fh = new FileHandle(new File(
				KidContentHandler.getSdPath() + KidContentHandler.musicFolderPath));

		if (!fh.exists())
			fh.file().mkdirs();
		return fh;
	}
	
	public static FileHandle getKidRecordingsFolder() {
		FileHandle fh = new FileHandle(new File(
				getSdPath() + "Educar/Mis Creaciones/Grabaciones"));
		if (!fh.exists())
			fh.file().mkdirs();
		return fh;
	}
	
	public static FileHandle getKidBooksFolder() {
		if(booksFolderPath == null || booksFolderPath.isEmpty())
			init();
		
		FileHandle fh = new FileHandle(new File(
				getSdPath() + booksFolderPath));
		if (!fh.exists())
			fh.file().mkdirs();
		return fh;
	}

	public static FileHandle getKidDownloadsFolder() {
		if(downloadsFolderPath == null || downloadsFolderPath.isEmpty())
			init();
		
		FileHandle fh = new FileHandle(new File(
				getSdPath() + downloadsFolderPath));
		if (!fh.exists())
			fh.file().mkdirs();
		return fh;
	}
	
	public static boolean isVideo(FileHandle file) {
		
		if(ignoreFileExtensions)
			return true;
		
		// Exposed separately so FilesOpenHandler can test a bare extension string.
		return KidContentHandler.isVideoExtension(file.extension().trim().toLowerCase());
	}
	
	public static boolean isVideoExtension(String extension) {
		for (String fe : videoExtensions) {
			if (extension.equals(fe))
				return true;
		}
		return false;
	}

	public static boolean isPhoto(FileHandle file) {
		
		if(ignoreFileExtensions)
			return true;
		
		for (String fe : photoExtensions) {
			if (file.extension().trim().toLowerCase().equals(fe))
				return true;
		}
		return false;
	}
	
	public static boolean isRecording(FileHandle file) {
		
		if(ignoreFileExtensions)
			return true;
		
		for (String fe : recordingsExtensions) {
			if (file.extension().trim().toLowerCase().equals(fe))
				return true;
		}
		return false;
	}

	public static boolean isMusic(FileHandle file){
		
		if(ignoreFileExtensions)
			return true;
		
		for (String fe : musicExtensions) {
			if (file.extension().trim().toLowerCase().equals(fe))
				return true;
		}
		return false;
	}
	
	public static boolean isBook(FileHandle file){
		
		if(ignoreFileExtensions)
			return true;
		
		for (String fe : bookExtensions) {
			if (file.extension().trim().toLowerCase().equals(fe))
				return true;
		}
		return false;
	}
	
	public static boolean isFileType(FileHandle file, FileType fileType) {

		// A null type asks whether the file belongs to any known kind.
		if(fileType == null)
			return isMusic(file) || isPhoto(file) || isVideo(file) || isBook(file) || isRecording(file);
		
		switch(fileType) {
			case MUSIC:
				return isMusic(file);
			case PHOTO:
				return isPhoto(file);
			case VIDEO:
				return isVideo(file);
			case RECORDING:
				return isRecording(file);
			case BOOK:
				return isBook(file);
		}
		
		return false;
	}
	
	public static FileType getFileType(FileHandle file) {
		
		// Checks run in a fixed order and the first match wins; with ignoreFileExtensions set,
		// every file is MUSIC, and with no match the result is null. The lists share no extension,
		// so "ogg" is MUSIC and "ogv" is VIDEO.
		if(isMusic(file))
			return FileType.MUSIC;
		else if(isPhoto(file))
			return FileType.PHOTO;
		else if(isVideo(file))
			return FileType.VIDEO;
		else if(isRecording(file))
			return FileType.RECORDING;
		else if(isBook(file))
			return FileType.BOOK;
		else
			return null;
		
	}
	
	public static FileHandle getIntroVideo()
	{
		try {
			// The file name comes from the "welcome_video" option with a default. The videos
			// folder is searched first, then the preloaded system folder, and null is returned
			// when neither holds the file or reading storage fails.
			String videoName = Storage.Options().getString("welcome_video", "mensaje de bienvenida.ogv");
			
			File video = new File(KidContentHandler.getKidVideosFolder().file(), videoName);
			
			if(video.exists()){
				return new FileHandle(video);
			}else{
				File systemFolder = getSystemVideosFolder();
				if (systemFolder.exists()) {
					video = new File(systemFolder, videoName);
					if (video.exists()) {
						return new FileHandle(video);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (NonInitializedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static File getSystemVideosFolder()  {
   		try {
   			// The base directory comes from "system_preloaded_content_dir" with a default. The
   			// spaced folder name is tried first, and the underscored one is returned when the
   			// first is absent, without checking that it exists. Null is returned only when reading
   			// the options fails.
   			File miVideoFolder = new File(Storage.Options().getString("system_preloaded_content_dir","/system/kidboxlearning") + "/WelroRa Learning/Mis videos");
			if (!miVideoFolder.exists())
				miVideoFolder = new File(Storage.Options().getString("system_preloaded_content_dir","/system/kidboxlearning") + "/WelroRa Learning/Mis_videos");
			return miVideoFolder;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (NonInitializedException e) {
			e.printStackTrace();
		}
   		return null;
	}
	
	
}
