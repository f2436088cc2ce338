/*
 * Callback contract that receives the initialization's panel output, clear requests and
 * completion.
 */
package net.welrora.android.initialization;

public interface InitializationListener {
    void LogToPanel(String text);

    void onDone();

    void ClearPanel();
}
