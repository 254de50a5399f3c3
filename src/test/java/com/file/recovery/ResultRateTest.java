/*
 * Covers the rate dialog that ResultA opens when started with the "rate" extra, counted through
 * the "restore_times" preference. answer opens a new result screen and checks whether a dialog was
 * added. If one was, it clicks the given button; either way the content must end up visible. All
 * calls within one test share the preference, so the order of the answers decides what each one
 * sees.
 */
package com.file.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.file.recovery.core.ExitRewardedAdLoader;
import com.file.recovery.core.PreferenceHelper;
import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.file.recovery.main.ResultA;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The result screen's rate dialog: at most twice, never again after "sure", never without "rate";
 * and its back.
 */
public class ResultRateTest extends AppTestBase {

    private static ResultA result(boolean rate) {
        return open(ResultA.class, new Intent(app(), ResultA.class).putExtra("info", "done").putExtra("rate", rate));
    }

    /** Opens the result screen and answers the rate dialog, if one shows; returns whether it did. */
    private static boolean answer(int button) {
        // Comparing the count of shown dialogs before and after opening the screen is how the
        // helper tells whether this screen added one.
        int shown = ShadowDialog.getShownDialogs().size();
        ResultA result = result(true);
        if (ShadowDialog.getShownDialogs().size() == shown) {
            assertEquals(View.VISIBLE, result.findViewById(R.id.content_layout).getVisibility());
            return false;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        idleFor(0);
        assertEquals(View.VISIBLE, result.findViewById(R.id.content_layout).getVisibility());
        return true;
    }

    @Test
    public void asksAtMostTwice() {
        // Two "no" answers raise restore_times to 2, and the third opening shows no dialog.
        assertEquals(true, answer(R.id.tv_no));
        assertEquals(true, answer(R.id.tv_no));
        assertEquals(false, answer(R.id.tv_no));
        assertEquals(2, PreferenceHelper.getInstance().getDefaultInt("restore_times", 0));
    }

    @Test
    public void sureOpensTheStoreAndEndsIt() {
        installStore();
        // "sure" starts an activity whose data is the rate_us string and sets restore_times to
        // 101. After that the dialog does not show again, even with the rate extra.
        assertEquals(true, answer(R.id.tv_sure));
        assertEquals(app().getString(R.string.duplicate_rate_us), shadowOf(app()).getNextStartedActivity().getDataString());
        assertEquals(101, PreferenceHelper.getInstance().getDefaultInt("restore_times", 0));
        assertEquals(false, answer(R.id.tv_sure));
    }

    @Test
    public void noDialogWithoutRateAndBackPreloadsTheExitAd() {
        // Without the rate extra no dialog shows and the content is visible at once. Back then
        // leaves the exit rewarded ad loaded.
        ResultA result = result(false);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertEquals(View.VISIBLE, result.findViewById(R.id.content_layout).getVisibility());
        result.onBackPressed();
        idleFor(0);
        assertTrue(ExitRewardedAdLoader.getInstance().isLoaded());
    }
}
