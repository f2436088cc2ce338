/*
 * String keys for the two password sections, each equal to its name.
 */
package net.welrora.os.mobile.android.presentation.navigation.constants;

public class PasswordSections {

    public final static String PASSWORD_RECOVERY = "PASSWORD_RECOVERY";
    public final static String PASSWORD_INPUT = "PASSWORD_INPUT";

}
