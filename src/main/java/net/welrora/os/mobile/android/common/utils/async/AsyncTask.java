/*
 * Single-method task that returns a T or throws any exception.
 */
package net.welrora.os.mobile.android.common.utils.async;

public interface AsyncTask<T> {
    T call() throws Exception;
}
