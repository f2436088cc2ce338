/*
 * Lists the section transition styles; NONE is the only one, and the default overloads pass it.
 */
package net.welrora.os.mobile.android.presentation.navigation;

public enum SectionTransitions {
    NONE
}
