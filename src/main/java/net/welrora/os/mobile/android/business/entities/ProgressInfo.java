/*
 * Progress value paired with a message; SearchManager's search task declares it as its progress
 * type.
 */
package net.welrora.os.mobile.android.business.entities;

public class ProgressInfo {

    public Integer progress;
    public String message;

    public ProgressInfo(Integer progress, String message) {
        this.progress = progress;
        this.message = message;
    }
}
