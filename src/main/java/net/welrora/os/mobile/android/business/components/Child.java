/*
 * Reads and writes the child's profile (alias, colour, avatar type) as separate settings keys.
 * getInfo assembles a ChildInfo from those keys, with 0 for colour or avatar type when reading
 * throws. Each setter rejects null, writes its key and then stamps child_info_last_update with
 * Storage.Now(), keeping the time of the last profile change.
 */
package net.welrora.os.mobile.android.business.components;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.business.entities.ChildInfo;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.exceptions.NullArgumentException;

public class Child {

	/**
	 * Values meant for child_avatar_type; they are public and not final, so any code can reassign
	 * them.
	 */
	public static int AVATAR_MALE = 0;
	public static int AVATAR_FEMALE = 1;
	public static int AVATAR_PHOTO = 2;

	public static ChildInfo getInfo() throws NonInitializedException, IOException, SQLException {
		ChildInfo result = new ChildInfo();
		// The alias has no fallback; it is whatever getString returns for the key, absent or not.
		result.alias = Storage.Settings().getString("child_alias");
		try {
			result.color = Storage.Settings().getInteger("child_color");
		} catch (Exception e) { result.color = 0; }
		try {
			result.avatarType = Storage.Settings().getInteger("child_avatar_type");
		} catch (Exception e) { result.avatarType = 0; }
		return result;
	}

	/**
	 * Writes all three fields and then the timestamp, so the stamp follows the last field written.
	 */
	private static void setInfo(ChildInfo info) throws NonInitializedException, IOException, SQLException, NullArgumentException {
		if ( info == null )
			throw new NullArgumentException("info");

		Storage.Settings().setString("child_alias", info.alias);
		Storage.Settings().setInteger("child_color", info.color);
		Storage.Settings().setInteger("child_avatar_type", info.avatarType);
		Storage.Settings().setString("child_info_last_update", Storage.Now());
	}

	public static void setAlias(String alias) throws NonInitializedException, IOException, SQLException, NullArgumentException {
		if ( alias == null )
			throw new NullArgumentException("alias");

		Storage.Settings().setString("child_alias", alias);
		Storage.Settings().setString("child_info_last_update", Storage.Now());
	}

	public static void setColor(Integer color) throws NonInitializedException, IOException, SQLException, NullArgumentException {
		if ( color == null )
			throw new NullArgumentException("color");

		Storage.Settings().setInteger("child_color", color);
		Storage.Settings().setString("child_info_last_update", Storage.Now());
	}

	public static void setAvatarType(Integer type) throws NonInitializedException, IOException, SQLException, NullArgumentException {
		if ( type == null )
			throw new NullArgumentException("type");

		Storage.Settings().setInteger("child_avatar_type", type);
		Storage.Settings().setString("child_info_last_update", Storage.Now());
	}

}
