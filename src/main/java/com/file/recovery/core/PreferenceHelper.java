/*
 * Wraps the app's default SharedPreferences in a holder-created singleton and stores each value
 * under the key type + "_" + key, so several namespaces share one file. The Default methods use
 * the namespace "default", so putDefaultInt("count", 5) writes "default_count". Writes return
 * without effect when type or key is null. They go through apply unless forceSync is true or the
 * device is below API 9, in which case commit is used.
 */
package com.file.recovery.core;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.file.recovery.RApplication;

public class PreferenceHelper {
    /**
     * Fetched lazily with the application context, so building the singleton does not touch
     * RApplication.
     */
    private SharedPreferences prefs;

    private PreferenceHelper() {
    }

    private void ensurePrefs() {
        if (this.prefs != null) {
            return;
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(RApplication.getInstance());
    }

    public static PreferenceHelper getInstance() {
        return PreferenceHelper.InstanceHolder.instance;
    }

    private boolean isLegacyDevice() {
        // Editor.apply arrived with API 9, so older devices must use commit.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD;
    }

    public int getDefaultInt(String key, int defaultValue) {
        ensurePrefs();
        return getInt("default", key, defaultValue);
    }

    public int getInt(String type, String key, int defaultValue) {
        ensurePrefs();
        // Reads skip the null check: a null type and key "a" read the key "null_a".
        return prefs.getInt(type + "_" + key, defaultValue);
    }

    public String getDefaultString(String key, String defaultValue) {
        ensurePrefs();
        return getString("default", key, defaultValue);
    }

    public String getString(String type, String key, String defaultValue) {
        ensurePrefs();
        return prefs.getString(type + "_" + key, defaultValue);
    }

    public void putBoolean(String type, String key, boolean value) {
        putBooleanWithMode(type, key, value, false);
    }

    public void putBooleanWithMode(String type, String key, boolean value, boolean forceSync) {
        ensurePrefs();
        if (type == null || key == null) {
            return;
        }

        if (forceSync || isLegacyDevice()) {
            // commit writes synchronously before returning; apply updates memory and writes to
            // disk in the background.
            prefs.edit().putBoolean(type + "_" + key, value).commit();
        } else {
            prefs.edit().putBoolean(type + "_" + key, value).apply();
        }
    }

    public void putDefaultBoolean(String key, boolean value) {
        putBoolean("default", key, value);
    }

    public void putDefaultInt(String key, int value) {
        ensurePrefs();
        putInt("default", key, value);
    }

    public void putInt(String type, String key, int value) {
        ensurePrefs();
        putIntWithMode(type, key, value, false);
    }

    public void putIntWithMode(String type, String key, int value, boolean forceSync) {
        if (type == null || key == null) {
            return;
        }

        ensurePrefs();
        if (forceSync || isLegacyDevice()) {
            prefs.edit().putInt(type + "_" + key, value).commit();
        } else {
            prefs.edit().putInt(type + "_" + key, value).apply();
        }
    }

    /**
     * Returns the key passed in, not the stored value.
     */
    public String putDefaultString(String key, String value) {
        ensurePrefs();
        putString("default", key, value);
        return key;
    }

    public void putString(String type, String key, String value) {
        ensurePrefs();
        putStringWithMode(type, key, value, false);
    }

    public void putStringWithMode(String type, String key, String value, boolean forceSync) {
        if (type == null || key == null) {
            return;
        }

        ensurePrefs();
        if (forceSync || isLegacyDevice()) {
            prefs.edit().putString(type + "_" + key, value).commit();
        } else {
            prefs.edit().putString(type + "_" + key, value).apply();
        }
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call; class initialization makes that creation happen
         * once even across threads.
         */
        private static PreferenceHelper instance = new PreferenceHelper();
    }
}
