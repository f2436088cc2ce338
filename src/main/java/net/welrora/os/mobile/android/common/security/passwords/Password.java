/*
 * Stores a password as a hash in Storage.Settings under a subclass key and checks input against
 * it. isValid reads the stored value; if it is missing or empty, reset first writes
 * getDefaultValue (by default the Storage.Options string under the options key) into settings.
 * Input is uppercased before hashing, so checks ignore case, and change stores a new hash the same
 * way.
 */
package net.welrora.os.mobile.android.common.security.passwords;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.common.security.Crypto;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.exceptions.NullArgumentException;

public abstract class Password
{
    protected abstract String getSettingsKey();
    protected abstract String getOptionsKey();

    /**
     * The value is returned exactly as stored, not hashed here, so a configured default must
     * already be a hash for isValid to match it.
     */
    protected String getDefaultValue()
            throws NonInitializedException, IOException, SQLException {
		String pass = Storage.Options().getString(getOptionsKey());
		return pass;
    }

    private String initialize()
            throws NonInitializedException, IOException, SQLException {
        String value = getDefaultValue();
		Storage.Settings().setString(getSettingsKey(),value);
        return value;
    }

    public Boolean isValid(String pass)
            throws NonInitializedException, IOException, SQLException {
        String storedPass = Storage.Settings().getString(getSettingsKey());
        // Lazy setup: an absent or empty stored value is replaced by the default, which reset also
        // writes back to settings.
        if (storedPass == null || storedPass.isEmpty())
            storedPass = reset();
        // A null input is never valid, even after the reset above has run.
        if (pass != null)
        {
            String passHashValue = Crypto.getHashValue(pass.toUpperCase());
            return passHashValue.equals(storedPass);
        }
        else
            return false;
    }

    public void change(String pass)
    		throws NonInitializedException, IOException, SQLException, NullArgumentException {
        if (pass == null)
            throw new NullArgumentException("pass");
	    // This uppercasing must stay in step with isValid, or a changed password would stop
	    // matching.
	    String newHash = Crypto.getHashValue(pass.toUpperCase());
	    Storage.Settings().setString(getSettingsKey(),newHash);
	}

    public String reset()
    		throws NonInitializedException, IOException, SQLException {
        return initialize();
    }
}
