/*
 * Turns a message key into text, optionally formatting it with extra arguments.
 */
package net.welrora.os.mobile.android;

public interface IMessageResolver {
    String get(String key);
    String get(String key, Object... messages);
}
