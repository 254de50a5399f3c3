/*
 * Follows the app's start. The launch intent resolves to SplashActivity, which by 4000 ms shows
 * its subtitle and a fully opaque logo with both ads loaded. About a second later it finishes and
 * opens HelpA, whose start button leads home. HelpA's "showAd" extra is false after a normal start
 * and true when f_2.noFill is set. A back press during the splash keeps it from opening anything
 * later.
 */
package com.file.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;


import com.file.recovery.core.FallbackAdManager;
import com.file.recovery.core.RewardedAdCache;
import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.file.recovery.main.HelpA;
import com.file.recovery.main.MainA;
import com.file.recovery.main.SplashActivity;
import com.google.android.gms.ads.f_2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 1, and the README's start: the launcher intent, the splash, help, then home.
 */
public class StartTest extends AppTestBase {
    @Test
    public void launcherOpensSplashThenHelpThenHome() throws Exception {
        Context context = app();
        startProviders();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = open(SplashActivity.class, launch);
        // At 4000 ms the splash is still running; one more second finishes it, so it moves on
        // between 4 and 5 seconds.
        idleFor(4000);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.subtitle_view).getVisibility());
        assertEquals(1f, splash.findViewById(R.id.logo_view).getAlpha(), 0f);
        assertTrue(FallbackAdManager.getInstance().isAdLoaded());
        assertTrue(RewardedAdCache.getInstance().isLoaded());
        assertFalse(splash.isFinishing());

        idleFor(1000);
        assertTrue(splash.isFinishing());
        HelpA help = follow(splash, HelpA.class);
        assertFalse(help.getIntent().getBooleanExtra("showAd", true));
        help.findViewById(R.id.start_button).performClick();
        MainA home = follow(help, MainA.class);
        assertTrue(help.isFinishing());
        assertEquals(context.getString(R.string.app_name), home.getSupportActionBar().getTitle());
    }

    @Test
    public void withNoFillTheAdsReportFalseAndTheAppMovesOn() {
        // With f_2.noFill set, HelpA receives showAd as true, and its start button still opens
        // home.
        f_2.noFill = true;
        startProviders();
        SplashActivity splash = open(SplashActivity.class, new Intent(app(), SplashActivity.class));
        idleFor(5000);
        HelpA help = follow(splash, HelpA.class);
        assertTrue(help.getIntent().getBooleanExtra("showAd", false));
        help.findViewById(R.id.start_button).performClick();
        follow(help, MainA.class);
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        startProviders();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(1000);
        splash.get().onBackPressed();
        // The splash is fully destroyed after back. The 5000 ms idle covers its usual delay, and
        // no activity may be started.
        splash.pause().stop().destroy();
        idleFor(5000);
        assertNull(nextIntent(splash.get()));
    }
}
