/*
 * Acts as a static, process-wide holder for the Android context, preferences key, database file,
 * storage folders, app version and a device summary, filled by initialize and read through static
 * getters. getApplicationContext, getSharedPreferencesKey and the methods built on them throw
 * NonInitializedException before initialize, while the plain field getters just return null.
 * Offline content is looked up in four initialize folders (public, SD card, USB, system) and
 * downloads in Educar folders on SD and USB. When the stored SD and USB paths no longer exist,
 * they are found again from the mounted volumes. Message text and toasts go through an optional
 * resolver and handler, falling back to the key itself or an Android toast.
 */
package net.welrora.os.mobile.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Locale;

import net.welrora.os.mobile.android.business.entities.DeviceInformation;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.StreamGobbler;
import net.welrora.os.mobile.android.common.utils.device.InformationUtil;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

import org.json.JSONObject;

public class ExecutionContext
{
    private ExecutionContext()
    {
    }

    /**
     * Set to true in initialize. Only the methods that call checkInitialization are gated by it.
     */
    private static boolean _initialized = false;
    private static Context _context = null;
    private static String _sharedPreferencesKey = null;
    private static File _databaseFile = null;
    private static File _publicContentDir = null;
    /**
     * Candidate folders for offline content and downloads. The SD and USB ones are replaced by
     * their getters once a freshly found volume holds the folder.
     */
    private static File _publicDirInitializer = null;
    private static File _sdDirInitializer = null;
    private static File _usbDirInitializer = null;
    private static File _usbDirDownloads = null;
    private static File _sdDirDownloads = null;
    /**
     * Written only by checkIfSuAllowed and false until then, so suAllowed reports whatever the
     * last check stored.
     */
    private static boolean _suAllowed = false;
    /**
     * Filled lazily by getUdid from the device data's flash serial number.
     */
    private static String _udid = null;
    /**
     * JSON text built in initialize. It stays null if gathering the device data failed on the
     * first call.
     */
    private static String _deviceSummary;
    /**
     * Holds N/A until initialize reads the package info, and is reset to N/A if that read fails.
     */
    private static String _version_code = "N/A";
    private static String _version_name = "N/A";
    private static IMessageResolver _messageResolver;
    private static IMessagesHandler messagesHandler;
    private static File _sdDir;
    private static File _usbDir;

    /**
     * _initialized is set before the version and display lookups, so a failure in either leaves
     * the context usable, and those failures are only logged. sdDir and usbDir may be null: new
     * File(null, "initialize/") then yields the relative path initialize. A second call overwrites
     * every field.
     */
    public static void initialize(Context context, String sharedPreferencesKey, File databaseFile, File publicContentDir, File sdDir, File usbDir)
    {
        _context = context;
        _sharedPreferencesKey = sharedPreferencesKey;
        _databaseFile = databaseFile;
        _initialized = true;

        _publicContentDir = publicContentDir;
        _publicDirInitializer = new File(publicContentDir, "educarinitialize/");

        _sdDir = sdDir;
        _sdDirInitializer = new File(sdDir, "initialize/");
        _sdDirDownloads = new File(sdDir, "Educar/");

        _usbDir = usbDir;
        _usbDirInitializer = new File(usbDir, "initialize/");
        _usbDirDownloads = new File(usbDir, "Educar/");
        try {
            // The int versionCode is turned into text. Any exception in either lookup sends both
            // values back to N/A.
            _version_code = String.valueOf(_context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode);
            _version_name = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.warning("No se pudo recuperar el nombre y codigo de version", e);
            _version_code = "N/A";
            _version_name = "N/A";
        }

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            Point size = new Point();
            // getRealSize reports the full display resolution including system bars, e.g. 800 by
            // 1280 in portrait, stored as SCREEN_WIDTH and SCREEN_HEIGHT.
            display.getRealSize(size);

            JSONObject obj = new JSONObject();
            obj.put("SERIAL", Build.SERIAL);
            obj.put("BRAND", Build.BRAND);
            obj.put("PRODUCT", Build.PRODUCT);
            obj.put("DEVICE", Build.DEVICE);
            obj.put("MANUFACTURER", Build.MANUFACTURER);
            // The ABI string is stored under the key CPU_ARCH. The other keys mirror the Build
            // field names.
            obj.put("CPU_ARCH", Build.CPU_ABI);
            obj.put("ANDROID_VERSION_NAME", Build.VERSION.RELEASE);
            obj.put("ANDROID_VERSION_CODE", Build.VERSION.SDK_INT);
            obj.put("SCREEN_WIDTH", size.x);
            obj.put("SCREEN_HEIGHT", size.y);
            // Reached only if every put succeeds. On an exception, _deviceSummary keeps its
            // previous value.
            _deviceSummary = obj.toString();
        } catch (Exception e) {
            Log.warning("No se pudo recuperar información del dispositivo", e);
        }
    }

    public static IMessagesHandler getMessagesHandler() {
        return messagesHandler;
    }

    public static void setMessagesHandler(IMessagesHandler messagesHandler) {
        ExecutionContext.messagesHandler = messagesHandler;
    }

    /**
     * Uses the registered handler when present. Otherwise it builds an Android toast from the
     * application context; before initialize that throws, and the failure is logged instead of
     * shown.
     */
    public static void showToast(String msg) {
        if (messagesHandler != null) {
            messagesHandler.showToast(msg);
        } else {
            try {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            } catch (NonInitializedException e) {
                Log.error("Mostrando Toast de Android", e);
            }
        }
    }

     /**
      * Launches su and waits for it to exit, with its stdout and stderr drained on separate
      * StreamGobbler threads so the child does not stall on a full pipe. Exit code 0 sets
      * _suAllowed and any exception clears it. The process is destroyed in every case.
      */
     private static void checkIfSuAllowed() {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("su");

            StreamGobbler errorGobbler = new StreamGobbler(p.getErrorStream(), StreamGobbler.StreamGobblerType.ERROR);
            // any output?
            StreamGobbler outputGobbler = new StreamGobbler(p.getInputStream(), StreamGobbler.StreamGobblerType.OUTPUT);

            // kick them off
            errorGobbler.start();
            outputGobbler.start();


            int exitVal = p.waitFor();
            ExecutionContext._suAllowed = p != null && exitVal == 0;
        } catch (Exception e) {
            ExecutionContext._suAllowed = false;
        } finally {
            if (p != null)
                p.destroy();
        }
    }

    public static boolean suAllowed() {
        return _suAllowed;
    }

    public static Context getApplicationContext() throws NonInitializedException
    {
        checkInitialization();

        return _context.getApplicationContext();
    }

    public static String getSharedPreferencesKey() throws NonInitializedException
    {
        checkInitialization();

        return _sharedPreferencesKey;
    }

    /**
     * Skips checkInitialization. The first call caches the flash serial number from
     * InformationUtil and later calls return the cache; if that serial was null, the lookup
     * repeats on the next call.
     */
    public static String getUdid() throws NonInitializedException
    {
        if(ExecutionContext._udid==null)
        {
            ExecutionContext._udid= InformationUtil.getDeviceData().flashSerialNumber;
        }
        return _udid;
    }

    public static String getDeviceSummary() {
        return _deviceSummary;
    }

    public static net.welrora.os.mobile.android.business.entities.DeviceInformation getDeviceInformation() throws NonInitializedException {

        // Fetched fresh on each call, since nothing is cached here.
        DeviceInformation di = InformationUtil.getDeviceData();
        return di;
    }

    /**
     * Sets the JVM default locale and pushes a new Configuration carrying only that locale into
     * the application resources. It reads _context directly, so a call before initialize fails
     * with a NullPointerException.
     */
    public static void changeLanguage(String l)
    {
        Locale locale = new Locale(l);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        ExecutionContext._context.getApplicationContext().getResources().updateConfiguration(config, null);
    }

    public static String getLanguage()
    {
        // Returns es whatever locale changeLanguage has set.
        return "es";
    }

    private static void checkInitialization() throws NonInitializedException
    {
        if (!_initialized)
        {

            throw new NonInitializedException("The ExecutionContext must be initialized before be used.");
        }
    }

    public static File getDatabaseFile()
    {
        return _databaseFile;
    }

    public static String getBackendUrl() {
        return null;
    }

    public static File getPublicContentDir()
    {
        return _publicContentDir;
    }

    public static File getLogDir() {
        // Built by string concatenation, so before initialize the path becomes null/logs.
        return new File(_publicContentDir + "/logs");
    }

    public static void refreshContent(File resource) throws NonInitializedException {

        // Asks the media scanner to index this one path, with no MIME type and no completion
        // callback.
        MediaScannerConnection.scanFile(ExecutionContext.getApplicationContext(),
                new String[] { resource.getAbsolutePath() }, null, null);
    }
    public static void deleteFile(File deletedFile) throws NonInitializedException {

        // Deletes the file on disk, then removes the matching external images row by its _data
        // path. The boolean result of delete is ignored, and any exception from either step,
        // including a missing initialize, is printed rather than thrown.
        try {
            deletedFile.delete();
            ExecutionContext.getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { deletedFile.getPath() });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PackageManager getPackageManager() throws NonInitializedException
    {
        return getApplicationContext().getPackageManager();
    }

    public static String getVersionName() {
        return _version_name;
    }
    public static String getVersionCode() {
        return _version_code;
    }

    public static File[] getOfflineDirs()
    {
        // Order is public, SD card, USB, system. Before initialize the first three entries are
        // null.
        return new File[]
            { getPublicDirInitializer(), getSdDirInitializer(), getUsbDirInitializer(), getSystemDirInitializer() };
    }
    public static File getPublicDirInitializer()
    {
        return _publicDirInitializer;
    }

    /**
     * Returns the stored folder while it exists. Otherwise it finds the current removable volume
     * and adopts its initialize folder only if that folder exists. If neither exists, the stale
     * stored path is returned, so callers must check exists themselves.
     */
    public static File getSdDirInitializer()
    {
        if (_sdDirInitializer != null && _sdDirInitializer.exists())
        {
            return _sdDirInitializer;
        }
        File sdDirTmp = null;
        try {
            sdDirTmp = getSdDir();
        } catch (NonInitializedException e) {
            e.printStackTrace();
        }
        if (sdDirTmp != null && sdDirTmp.exists())
        {
            File tmpInitializerDir = new File(sdDirTmp, "initialize/");
            if(tmpInitializerDir.exists()) {
                _sdDirInitializer = tmpInitializerDir;
            }
        }
        return _sdDirInitializer;
    }

    /**
     * Same lazy lookup as getSdDirInitializer, applied to the initialize folder on the drive found
     * by getUsbDir.
     */
    public static File getUsbDirInitializer()
    {
        if (_usbDirInitializer != null && _usbDirInitializer.exists())
        {
            return _usbDirInitializer;
        }
        File usbDirTmp = null;
        try {
            usbDirTmp = getUsbDir();
        } catch (NonInitializedException e) {
            e.printStackTrace();
        }
        if (usbDirTmp != null && usbDirTmp.exists())
        {
            File tmpInitializerDir = new File(usbDirTmp, "initialize/");
            if(tmpInitializerDir.exists()) {
                _usbDirInitializer = tmpInitializerDir;
            }
        }
        return _usbDirInitializer;
    }
    public static File getSystemDirInitializer()
    {
        // If the options lookup fails, the parent is null and the result is the relative path
        // educarinitialize.
        return new File(getSystemPreloadedContentDir(), "educarinitialize");
    }

    public static File getSystemPreloadedContentDir() {
        try {
            // Reads the system_preloaded_content_dir option, defaulting to /system/educar. Storage
            // failures are printed and turn the result into null.
            String systemPreloadedDirName = Storage.Options().getString("system_preloaded_content_dir","/system/educar");
            return new File(systemPreloadedDirName);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NonInitializedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lazy lookup as getSdDirInitializer, applied to the Educar folder on the USB drive.
     */
    public static File getUsbDirDownloads() {
        if (_usbDirDownloads != null && _usbDirDownloads.exists())
        {
            return _usbDirDownloads;
        }
        File usbDirTmp = null;
        try {
            usbDirTmp = getUsbDir();
        } catch (NonInitializedException e) {
            e.printStackTrace();
        }
        if (usbDirTmp != null && usbDirTmp.exists())
        {
            File tmpDownloadsDir = new File(usbDirTmp, "Educar/");
            if(tmpDownloadsDir.exists()) {
                _usbDirDownloads = tmpDownloadsDir;
            }
        }
        return _usbDirDownloads;
    }

    /**
     * Same lazy lookup as getSdDirInitializer, applied to the Educar folder on the removable
     * volume.
     */
    public static File getSdDirDownloads() {
        if (_sdDirDownloads != null && _sdDirDownloads.exists())
        {
            return _sdDirDownloads;
        }
        File sdDirTmp = null;
        try {
            sdDirTmp = getSdDir();
        } catch (NonInitializedException e) {
            e.printStackTrace();
        }
        if (sdDirTmp != null && sdDirTmp.exists())
        {
            File tmpDownloadsDir = new File(sdDirTmp, "Educar/");
            if(tmpDownloadsDir.exists()) {
                _sdDirDownloads = tmpDownloadsDir;
            }
        }
        return _sdDirDownloads;
    }

    public static void setMessagesResolver(IMessageResolver messageResolver) {
        ExecutionContext._messageResolver = messageResolver;
    }

    /**
     * With no resolver set, the key itself is returned as the text. The varargs form below then
     * drops its arguments.
     */
    public static String getMessage(String key) {
        if (ExecutionContext._messageResolver == null) return key;
        else return ExecutionContext._messageResolver.get(key);
    }

    public static String getMessage(String key, Object... messages) {
        if (ExecutionContext._messageResolver == null) return key;
        else return ExecutionContext._messageResolver.get(key, messages);
    }

    public static boolean canInstallNonMarketApps()
    {
        // Reads the secure setting from _context with 0 as the default when it is absent. Only the
        // value 1 counts as allowed.
        return Settings.Secure.getInt(ExecutionContext._context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }
    public static SharedPreferences getSharedPreferences() throws NonInitializedException
    {
        // Private-mode preferences under the key passed to initialize. Both calls throw before
        // initialize.
        return
                getApplicationContext()
                        .getSharedPreferences(getSharedPreferencesKey(), Context.MODE_PRIVATE);
    }
    // Returns the first removable storage volume, looked up through the hidden StorageVolume API.
    private static File getSdDir() throws NonInitializedException {
        StorageManager mStorageManager = (StorageManager)
                ExecutionContext.getApplicationContext().getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz;

            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");

            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            // Any reflection failure, such as a missing hidden method, is caught below and yields
            // null, the same result as a list with no removable volume.
            Object result = getVolumeList.invoke(mStorageManager);
            int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement =  Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (removable) {
                    return new File(path);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
    /**
     * Scans /storage for an entry named like XXXX-XXXX and returns the first that is not the
     * removable volume from getSdDir. For example, with the SD card at /storage/1A2B-3C4D and
     * another drive at /storage/5E6F-7A8B, the latter is returned.
     */
    private static File getUsbDir() throws NonInitializedException {
        File mntDir = new File("/storage");
        File emmcDir = getSdDir();
        if(mntDir.exists()) {
            // listFiles returns null when the directory cannot be read, in which case no drive is
            // found.
            File[] drives = mntDir.listFiles();
            if (drives == null)
                return null;
            for(File drive:drives) {
                // nameWithoutExtension cuts the text after the last dot. String.matches needs the
                // whole name to fit, so ABCD-1234 passes and ABCD-12345 does not.
                String driveName = new FileHandle(drive).nameWithoutExtension();
                if (driveName.matches("^[a-zA-Z0-9]{4}-[a-zA-Z0-9]{4}")) {
                    // File equality compares paths, so the removable volume is skipped only when
                    // getSdDir reports exactly the same /storage path.
                    if((emmcDir==null) || !emmcDir.equals(drive))
                        return drive;
                }
            }
        }
        return null;
    }
}
