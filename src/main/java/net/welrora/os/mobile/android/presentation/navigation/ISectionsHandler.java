/*
 * Moves between sections of one screen, with optional parameters and a transition, goes back,
 * reports the current section, and receives resume and pause calls.
 */
package net.welrora.os.mobile.android.presentation.navigation;

public interface ISectionsHandler {
    void gotoSection(String sectionKey, SectionTransitions transition);

    void gotoSection(final String sectionKey, Object[] params, SectionTransitions transitions);

    void sectionBack(SectionTransitions transition);

    String getCurrentSectionKey();

    void onResume();

    void onPause();
}
