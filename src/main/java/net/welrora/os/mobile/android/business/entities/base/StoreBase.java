/*
 * Base for store items, adding download data and an update timestamp to the categories. isNew
 * checks whether lastUpdate falls within a window of days read from Storage settings. Subclasses
 * supply getSafeName: StoreApplication returns PackageName and StoreLibrary returns Key.
 */
package net.welrora.os.mobile.android.business.entities.base;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public abstract class StoreBase extends CategoryBase {
	public String Title;
	public String DownloadUrl;
	public String lastUpdate;
	public String Md5;
	public String Extension;

	/**
	 * Parsed from lastUpdate on the first isNew call and reused afterwards, so a later change to
	 * lastUpdate is not seen.
	 */
	private Date lastUpdateDate;
	
	public abstract String getSafeName();

	@Override
	public String toString() {
		return "Title:  " + Title + "  Key: " + Key;
	}
	
	public boolean isNew() {
		try {
			// No timestamp means not new; a parse, I/O, SQL or initialization error also gives
			// false.
			if (lastUpdate == null)
				return false;

			if (lastUpdateDate == null)
				lastUpdateDate = Storage.DbDateFormat.parse(lastUpdate);

			Date today = new Date();

			int new_content_days = Storage.Settings().getInteger("new_content_days", 14);
			// The value is widened to long before multiplying, so large settings do not overflow
			// int; for example, 30 days is 2,592,000,000 ms.
			long new_cotntent_time = (long) new_content_days * 1000 * 60 * 60 * 24;

			return ((lastUpdateDate.getTime() + new_cotntent_time) > today.getTime());
		} catch (ParseException e) { e.printStackTrace(); return false; } catch (IOException e) { e.printStackTrace(); return false; } catch (SQLException e) { e.printStackTrace(); return false; } catch (NonInitializedException e) { e.printStackTrace(); return false; }
	}

}
