/*
 * Keeps a cached data set fresh by recording the hash and time of its last successful load, under
 * keys built from the subclass's settings prefix. initializeOnline sends the stored hash to
 * getInformationOnline, and initializeOffline reads from a directory. Both pass the response to
 * onInitialize, whose returned hash, if non-empty, is saved with the current time. isInitialized
 * compares that time plus an update interval in seconds with now, so callers can decide whether to
 * reload.
 */
package net.welrora.os.mobile.android.business.components.resources;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import net.welrora.os.mobile.android.Resources;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public abstract class UpdatableEntityManager<Re, T> extends EntityManager<Re> {

    /**
     * Interval used when Options holds none, or zero, under the update-time key.
     */
    protected Integer getDefaultUpdateTime() {
        Integer value = Resources.getInteger(com.competir.welrora.learning.R.string.db_default_options_update_time);
        return value;
    }

    /**
     * With prefix 'apps' the keys are 'apps_update_time' (kept in Options) and 'apps_last_update'
     * and 'apps_last_hash_update' (kept in Settings).
     */
    protected String getPrefixUpdateTime() {
        return this.getStoreSettingsPrefix() + "_update_time";
    }

    protected String getPrefixLastUpdate() {
        return this.getStoreSettingsPrefix() + "_last_update";
    }

    protected String getPrefixLastHashUpdate() {
        return this.getStoreSettingsPrefix() + "_last_hash_update";
    }



    //region [ Initializers ]

    public void initializeOnline()
            throws NonInitializedException, IOException, SQLException, InternetAccessException, ResourceNotFoundException, URISyntaxException {
        String md5 = Storage.Settings().getString(this.getPrefixLastHashUpdate());
        T response = this.getInformationOnline(md5);
        this.initialize(response);
    }

    public void initializeOffline(File offlineDir)
            throws NonInitializedException, IOException, SQLException {
        T response = this.getInformationOffline(offlineDir);
        this.initialize(response);
    }

    private void initialize(T response)
            throws NonInitializedException, IOException, SQLException {
        String newMd5 = this.onInitialize(response);
        // A null or empty hash records nothing, so the previous hash and update time remain and
        // isInitialized answers as before.
        if (newMd5 != null && ! newMd5.isEmpty()) {
            Storage.Settings().setString(this.getPrefixLastHashUpdate(), newMd5);
            Storage.Settings().setString(this.getPrefixLastUpdate(), Storage.Now());
        }
    }

    public Boolean isInitialized() throws NonInitializedException, IOException, SQLException {
        // A missing or zero interval is replaced by the default and written back, so this check
        // can change Options.
        Integer updateTime = Storage.Options().getInteger(this.getPrefixUpdateTime());
        if (updateTime == null || updateTime.equals(0)) {
            updateTime = this.getDefaultUpdateTime();
            Storage.Options().setInteger(this.getPrefixUpdateTime(), updateTime);
        }

        Date lastUpdate = Storage.Settings().getDate(this.getPrefixLastUpdate());

        // No successful load has been recorded, so the data counts as not initialized.
        if (lastUpdate == null) {
            return false;
        }

        Calendar last = Calendar.getInstance();
        last.setTime(lastUpdate);
        last.add(Calendar.SECOND, updateTime);

        Calendar now = Calendar.getInstance();

        // With a 3600-second interval and a last update at 10:00, this returns true until 11:00
        // and false after; at exactly that instant it is still true.
        if (last.before(now)) {
            return false;
        } else {
            return true;
        }
    }
    //endregion

    //region [ Abstract Methods ]

    protected abstract String getStoreSettingsPrefix();

    protected abstract T getInformationOffline(File offlineDir);

    /**
     * Receives the hash stored by the previous successful initialize.
     */
    protected abstract T getInformationOnline(String lastHashUpdate)
            throws NonInitializedException, InternetAccessException, MalformedURLException, ResourceNotFoundException, URISyntaxException, IOException, SQLException;

    /**
     * Applies the response and returns its hash; returning null or empty leaves the stored hash
     * and time untouched.
     */
    protected abstract String onInitialize(T response);

    //endregion
}
