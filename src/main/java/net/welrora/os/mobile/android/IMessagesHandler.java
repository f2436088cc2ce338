/*
 * Declares UI callbacks for info and error messages, a loading indicator and toasts.
 * ExecutionContext.showToast prefers this handler over a plain Android toast.
 */
package net.welrora.os.mobile.android;

public interface IMessagesHandler {

    public void hideMessage();

    public void showInfoMessage(String message);

    public void showErrorMessage(String message);

    public void showLoading();

    public void hideLoading();

    void showToast(String msg);
}
