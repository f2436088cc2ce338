/*
 * Holds one admin section key, a string equal to its field name.
 */
package net.welrora.os.mobile.android.presentation.navigation.constants;

public class AdminSections {

    public final static String RESET_PARENT_PASS = "RESET_PARENT_PASS";

}
