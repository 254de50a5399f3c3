/*
 * Error-level logging helpers that drop empty input: logMessage fixes the tag "FileRecovery", and
 * logTagged skips the call when either tag or message is null or empty.
 */
package com.file.recovery.core;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    public static void logIfNotEmpty(String message) {
        if (!TextUtils.isEmpty(message)) {
            logMessage(message);
        }
    }

    public static void logMessage(String message) {
        logTagged("FileRecovery", message);
    }

    public static void logTagged(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg);
        }
    }
}
