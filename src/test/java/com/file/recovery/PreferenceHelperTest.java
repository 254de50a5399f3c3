/*
 * Checks that PreferenceHelper stores its values in the default shared preferences under a key
 * prefixed by a type. It reads those values back both through the helper and straight from the
 * shared preferences.
 */
package com.file.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.file.recovery.core.PreferenceHelper;

import org.junit.Test;

/**
 * PreferenceHelper keeps each value under type + "_" + key.
 */
public class PreferenceHelperTest extends AppTestBase {
    @Test
    public void valuesAreStoredUnderTypedKeys() {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        helper.putDefaultInt("restore_times", 3);
        // putDefaultString returns the key it was given, not the stored value.
        assertEquals("sdCardUri", helper.putDefaultString("sdCardUri", "content://tree"));
        helper.putDefaultBoolean("storagePermission", true);
        helper.putIntWithMode(null, "restore_times", 9, true);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        assertEquals(3, prefs.getInt("default_restore_times", 0));
        assertEquals("content://tree", prefs.getString("default_sdCardUri", null));
        assertTrue(prefs.getBoolean("default_storagePermission", false));
        // With a null type, putIntWithMode writes nothing under "null_restore_times", and the
        // default value of 3 stays in place. A lookup with the type "other" misses the value
        // stored under "default_" and returns its fallback.
        assertFalse(prefs.contains("null_restore_times"));
        assertEquals(3, helper.getDefaultInt("restore_times", 0));
        assertEquals("none", helper.getString("other", "sdCardUri", "none"));
    }
}
