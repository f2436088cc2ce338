/*
 * Static facade over the data layer: each accessor returns the shared instance of one table
 * manager, so callers write Storage.Categories().get(...) rather than calling getInstance
 * themselves. Every accessor declares the same checked exceptions, so callers can handle them the
 * same way even where the underlying getInstance declares fewer. Now and parseDbDate use
 * DbDateFormat. The key-value managers use the same formatter, so date text written through these
 * paths follows one pattern.
 */
package net.welrora.os.mobile.android.data.dataaccess;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.welrora.os.mobile.android.data.dataaccess.managers.BlackListApplicationsDataManager;
import net.welrora.os.mobile.android.data.dataaccess.managers.CategoriesDataManager;
import net.welrora.os.mobile.android.data.dataaccess.managers.CategoryTypesDataManager;
import net.welrora.os.mobile.android.data.dataaccess.managers.ExcludedApplicationsDataManager;
import net.welrora.os.mobile.android.data.dataaccess.managers.KeyValueEntitiesDataManager;
import net.welrora.os.mobile.android.data.dataaccess.managers.MyApplicationsDataManager;
import net.welrora.os.mobile.android.data.dataaccess.managers.OptionsDataManager;
import net.welrora.os.mobile.android.data.dataaccess.managers.SettingsDataManager;
import net.welrora.os.mobile.android.data.dataaccess.managers.resources.ApplicationsDataManager;
import net.welrora.os.mobile.android.data.dataaccess.managers.resources.LibraryDataManager;
import net.welrora.os.mobile.android.data.dataaccess.managers.store.ApplicationsStoreDataManager;
import net.welrora.os.mobile.android.data.dataaccess.managers.store.LibraryStoreDataManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class Storage
{
	/**
	 * The pattern gives a zero-padded year-month-day and a 24-hour time to the second.
	 * SimpleDateFormat applies the default time zone and locale, so the stored text carries no
	 * zone and reads back to the same instant only under the same zone. The field is public and
	 * mutable, so changing it changes how every manager that uses it reads and writes dates.
	 */
	public static SimpleDateFormat DbDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static ApplicationsDataManager Applications() throws IOException, SQLException, NonInitializedException
	{
		return ApplicationsDataManager.getInstance();
	}
	
	public static ApplicationsStoreDataManager ApplicationsStore() throws IOException, SQLException, NonInitializedException
	{
		return ApplicationsStoreDataManager.getInstance();
	}
	
	public static LibraryDataManager Library() throws IOException, SQLException, NonInitializedException
	{
		return LibraryDataManager.getInstance();
	}
	
	public static LibraryStoreDataManager LibraryStore() throws IOException, SQLException, NonInitializedException
	{
		return LibraryStoreDataManager.getInstance();
	}
	
	public static SettingsDataManager Settings() throws IOException, SQLException, NonInitializedException
	{
		return SettingsDataManager.getInstance();
	}
	
	/**
	 * The declared type is the abstract key-value base rather than OptionsDataManager, so callers
	 * see only the typed getters and setters that the base defines.
	 */
	public static KeyValueEntitiesDataManager Options() throws IOException, SQLException, NonInitializedException
	{
		return OptionsDataManager.getInstance();
	}
	
	public static CategoriesDataManager Categories() throws IOException, SQLException, NonInitializedException
	{
		return CategoriesDataManager.getInstance();
	}
	
	public static CategoryTypesDataManager CategoryTypes() throws IOException, SQLException, NonInitializedException
	{
		return CategoryTypesDataManager.getInstance();
	}
	
	public static MyApplicationsDataManager MyApplications() throws IOException, SQLException, NonInitializedException
	{
		return MyApplicationsDataManager.getInstance();
	}
	
	public static BlackListApplicationsDataManager BlackListApplications() throws IOException, SQLException, NonInitializedException
	{
		return BlackListApplicationsDataManager.getInstance();
	}
	
	public static ExcludedApplicationsDataManager ExcludedApplications() throws IOException, SQLException, NonInitializedException
	{
		return ExcludedApplicationsDataManager.getInstance();
	}
	
	/**
	 * Renders the current time in DbDateFormat, so the result can be stored and later read back
	 * with parseDbDate.
	 */
	public static String Now()
	{
		return DbDateFormat.format(new Date());
	}
	
	/**
	 * Throws ParseException when the start of the text does not match the pattern.
	 * DateFormat.parse does not require the whole string to be used, so any text after a valid
	 * prefix is ignored.
	 */
	public static Date parseDbDate(String dateString) throws IOException, SQLException, NonInitializedException, ParseException
	{
		return DbDateFormat.parse(dateString);
	}

}
