/*
 * Declares loading and saving string configuration by key, with a default on load.
 */
package net.welrora.os.mobile.android.presentation.sections;

public interface IConfigurable {
    public String loadConfiguration(String key, String defaultValue);
    public void saveConfiguration(String key, String value);
}
