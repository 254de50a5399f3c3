/*
 * Runs real screens under Robolectric with the lifecycle provider started, sends them to the
 * background and back, and checks what the return sets off. A return shows an interstitial that
 * also clears the screen's pending-ad state. The next button then opens the next screen at once
 * and leaves its own preloaded ad unused. The exit ad loads only after more than five seconds
 * away, and a splash screen passing through meanwhile does not count as a return.
 */
package com.file.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.file.recovery.core.ExitRewardedAdLoader;
import com.file.recovery.core.RewardedAdCache;
import com.file.recovery.core.RewardedAdLoader;
import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.file.recovery.main.CateA;
import com.file.recovery.main.HelpA;
import com.file.recovery.main.MainA;
import com.file.recovery.main.ScanningA;
import com.file.recovery.main.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 14 and RApplication's rules: the interstitial at each return to the foreground, and the exit
 * ad preloaded after more than 5 s in the background.
 */
public class ForegroundAdsTest extends AppTestBase {

    /** Leaves the app for the background and comes back, as the user does. */
    private static void leaveAndReturn(ActivityController<?> screen) {
        // The one-second idle lets the process lifecycle's delayed stop arrive before the return.
        // The 200 ms idle then lets the shown ad report.
        screen.pause().stop();
        idleFor(1000);
        screen.restart().resume();
        idleFor(200);
    }

    @Test
    public void returnToForegroundShowsInterstitialAndClearsHomeFlag() {
        grantStorage();
        startProviders();
        ActivityController<HelpA> help = Robolectric.buildActivity(HelpA.class).setup();
        help.get().findViewById(R.id.start_button).performClick();
        ActivityController<MainA> home = Robolectric.buildActivity(MainA.class, nextIntent(help.get())).setup();
        // Help is torn down so that home is the only started screen when the app leaves and
        // returns.
        help.pause().stop().destroy();
        RewardedAdCache.getInstance().preload();
        idleFor(0);

        leaveAndReturn(home);
        home.get().findViewById(R.id.photo_button).performClick();
        idleFor(200);
        // The cache still holds its ad and the intent goes straight to scanning, so the click used
        // no ad after the return.
        assertTrue(RewardedAdCache.getInstance().isLoaded());
        assertEquals(ScanningA.class.getName(), nextIntent(home.get()).getComponent().getClassName());
    }

    @Test
    public void interstitialClearsTheScanningFlagSoFilesOpenWithoutAd() throws Exception {
        grantStorage();
        startProviders();
        ActivityController<ScanningA> scanning = Robolectric.buildActivity(ScanningA.class).setup();
        // Scanning's load finishes off the main thread, so the test polls and idles until the
        // loader reports ready.
        waitFor(() -> RewardedAdLoader.getInstance().isLoaded());

        leaveAndReturn(scanning);
        scanning.get().findViewById(R.id.show_file_button).performClick();
        idleFor(200);
        assertTrue(RewardedAdLoader.getInstance().isLoaded());
        assertEquals(CateA.class.getName(), nextIntent(scanning.get()).getComponent().getClassName());
    }

    @Test
    public void exitAdPreloadsAfterMoreThanFiveSecondsAwayNotCountingSplash() throws Exception {
        ActivityController<MainA> home = Robolectric.buildActivity(MainA.class).setup();
        home.pause().stop();
        // An immediate return is well under five seconds, so no exit ad loads.
        home.restart().resume();
        idleFor(0);
        assertFalse(ExitRewardedAdLoader.getInstance().isLoaded());

        home.pause().stop();
        // 5.1 s away, just over the five-second limit.
        Thread.sleep(5100);
        // Splash starting and stopping meanwhile must neither load the exit ad nor count as the
        // return.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop();
        idleFor(0);
        assertFalse(ExitRewardedAdLoader.getInstance().isLoaded());
        home.restart().resume();
        idleFor(0);
        // Only home's return after the long absence loads the exit ad.
        assertTrue(ExitRewardedAdLoader.getInstance().isLoaded());
    }
}
