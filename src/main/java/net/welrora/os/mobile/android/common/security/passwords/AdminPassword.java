/*
 * Admin password rules on top of Password: its own settings and options keys, and a default that
 * falls back to a device-derived value when no option is configured.
 */
package net.welrora.os.mobile.android.common.security.passwords;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.common.security.Access;
import net.welrora.os.mobile.android.common.security.Crypto;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class AdminPassword extends Password
{
    @Override
    protected String getSettingsKey(){
        return "admin_password";
    }

    @Override
    protected String getOptionsKey(){
        return "default_admin_password";
    }

    @Override
    protected String getDefaultValue()throws NonInitializedException, IOException, SQLException {
		// A non-empty configured option wins; a null or empty option falls through to the
		// device-derived default.
		String defaultPass = super.getDefaultValue();
		if (defaultPass != null && !defaultPass.isEmpty())
			return defaultPass;
		// Characters 3 to 8 of the serial hash (six characters) are uppercased and hashed, so the
		// default is stored in the same hashed form that isValid compares against. Those six
		// characters then match when typed in any case.
		String pass = Access.getSerialHash().substring(3,9);
		return Crypto.getHashValue(pass.toUpperCase());
    }
}
