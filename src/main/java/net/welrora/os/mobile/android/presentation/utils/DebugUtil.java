/*
 * Declares an empty class that has no members and no behaviour.
 */
package net.welrora.os.mobile.android.presentation.utils;

public class DebugUtil 
{
}
