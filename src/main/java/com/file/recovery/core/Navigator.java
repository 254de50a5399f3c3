/*
 * Static helpers that each start one screen from the given context with an explicit Intent,
 * attaching any arguments as extras. The extra keys are "showAd" for HelpA, "info" for the
 * ScanResult sent to RecoveryReA and for the title sent to ResultA, and "rate" for ResultA. The
 * receiving screens must read the same keys and types.
 */
package com.file.recovery.core;

import android.content.Context;
import android.content.Intent;

import com.file.recovery.main.CateA;
import com.file.recovery.main.HelpA;
import com.file.recovery.main.MainA;
import com.file.recovery.main.RecoveryReA;
import com.file.recovery.main.RestoredPA;
import com.file.recovery.main.RestoredVA;
import com.file.recovery.main.ResultA;
import com.file.recovery.main.ScanningA;

public class Navigator {
    public static void openCategories(Context context) {
        Intent intent = new Intent(context, CateA.class);
        // No intent flags are added; Android requires a new-task flag when the context is not an
        // Activity.
        context.startActivity(intent);
    }

    public static void openScanning(Context context) {
        Intent intent = new Intent(context, ScanningA.class);
        context.startActivity(intent);
    }

    public static void openHelp(Context context, boolean showAd) {
        Intent intent = new Intent(context, HelpA.class);
        // Read by HelpA under the key "showAd".
        intent.putExtra("showAd", showAd);
        context.startActivity(intent);
    }

    public static void openMain(Context context) {
        Intent intent = new Intent(context, MainA.class);
        context.startActivity(intent);
    }

    public static void openRecovery(Context context, ScanResult result) {
        Intent intent = new Intent(context, RecoveryReA.class);
        // Sent as a Serializable extra, so the ScanResult and its file list are serialized into
        // the intent.
        intent.putExtra("info", result);
        context.startActivity(intent);
    }

    public static void openResult(Context context, String title, boolean showRate) {
        Intent intent = new Intent(context, ResultA.class);
        // Uses the same key as openRecovery, but here it holds a String.
        intent.putExtra("info", title);
        intent.putExtra("rate", showRate);
        context.startActivity(intent);
    }

    public static void openRestoredPhotos(Context context) {
        Intent intent = new Intent(context, RestoredPA.class);
        context.startActivity(intent);
    }

    public static void openRestoredVideos(Context context) {
        Intent intent = new Intent(context, RestoredVA.class);
        context.startActivity(intent);
    }
}
