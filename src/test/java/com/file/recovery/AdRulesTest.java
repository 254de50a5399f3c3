/*
 * Drives the app's ad singletons under Robolectric and checks three rules. A failed load falls
 * over to a backup unit. The interstitial manager shows one loaded ad only once and treats it as
 * stale after four hours. Each AdHelper chain uses the first loaded source in its order. Loads and
 * show callbacks complete on the main looper, so each step idles it before it reads state or the
 * shared results list.
 */
package com.file.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.file.recovery.core.AdHelper;
import com.file.recovery.core.BackupRewardedAdLoader;
import com.file.recovery.core.ExitRewardedAdLoader;
import com.file.recovery.core.FallbackAdManager;
import com.file.recovery.core.InterstitialAdManager;
import com.file.recovery.core.InterstitialAdManager2;
import com.file.recovery.core.RewardedAdCache;
import com.file.recovery.core.RewardedAdLoader;
import com.google.android.gms.ads.f_2;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The ad managers' rules: freshness, backup units, and the order of AdHelper's chains.
 */
public class AdRulesTest extends AppTestBase {
    /**
     * Each show callback appends here. Tests compare the list as a string or read the entry added
     * since a recorded size.
     */
    private final List<Boolean> results = new ArrayList<>();

    /** The first load finds no fill; whatever it falls over to is filled. */
    private static void failFirstLoad(Runnable load) {
        // Draining earlier tasks first makes the single task run below the one that belongs to the
        // load started here.
        idleFor(0);
        f_2.noFill = true;
        load.run();
        // Exactly one task runs while f_2.noFill is raised. The flag drops before the final idle,
        // so only that one task runs with it set.
        shadowOf(Looper.getMainLooper()).runOneTask();
        f_2.noFill = false;
        idleFor(0);
    }

    @Test
    public void loadsFallOverToTheirBackups() {
        failFirstLoad(() -> RewardedAdLoader.getInstance().preload());
        assertFalse(RewardedAdLoader.getInstance().isLoaded());
        assertTrue(BackupRewardedAdLoader.getInstance().isLoaded());

        failFirstLoad(() -> FallbackAdManager.getInstance().preload());
        assertFalse(FallbackAdManager.getInstance().isAdLoaded());
        assertTrue(InterstitialAdManager2.getInstance().isAdLoaded());

        // The backup's ad is used up first, so its loaded state afterward can only come from the
        // exit loader falling over.
        BackupRewardedAdLoader.getInstance().show(null, null);
        idleFor(0);
        failFirstLoad(() -> ExitRewardedAdLoader.getInstance().preload());
        assertFalse(ExitRewardedAdLoader.getInstance().isLoaded());
        assertTrue(BackupRewardedAdLoader.getInstance().isLoaded());
    }

    @Test
    public void interstitialComesFromTheFallbackUnitShowsOnceAndKeepsFourHours() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdManager manager = new InterstitialAdManager();
        // The first call reports false, and the load it starts falls over to the fallback unit.
        // Only one more result arrives from the next two calls, so the ad shows once.
        failFirstLoad(() -> manager.show(activity, results::add));
        manager.show(activity, results::add);
        manager.show(activity, results::add);
        assertTrue(manager.isShowing());
        idleFor(0);
        assertEquals("[false, true]", results.toString());

        Field loadedAt = InterstitialAdManager.class.getDeclaredField("loadedAt");
        loadedAt.setAccessible(true);
        // Backdating the load time by 4 × 3600000 ms plus 1000 ms makes the held ad stale, so the
        // next show reports false instead of showing it.
        loadedAt.set(manager, System.currentTimeMillis() - 4 * 3600000L - 1000);
        manager.show(activity, results::add);
        assertEquals("[false, true, false]", results.toString());
    }

    /** Runs one chain and reports which source it used: the first whose ad is now gone. */
    private void assertChain(Runnable chain, BooleanSupplier... sources) {
        for (BooleanSupplier source : sources) {
            assertTrue(source.getAsBoolean());
        }
        // Pass number used consumes sources in order. Afterward sources 0 to used are empty and
        // the later ones still hold ads; with three sources, for example, pass 1 leaves only the
        // third loaded.
        for (int used = 0; used < sources.length; used++) {
            int before = results.size();
            chain.run();
            // The callback must not fire synchronously. The 200 ms idle then lets the ad show and
            // report true.
            assertEquals(before, results.size());
            idleFor(200);
            assertEquals(Boolean.TRUE, results.get(before));
            for (int i = 0; i < sources.length; i++) {
                assertEquals(i > used, sources[i].getAsBoolean());
            }
        }
        // With every source used up, one more run must report false.
        chain.run();
        assertEquals(Boolean.FALSE, results.get(results.size() - 1));
    }

    @Test
    public void chainsTrySourcesInOrderAndReportFalseWhenNoneIsLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdHelper ads = AdHelper.getInstance();
        FallbackAdManager.getInstance().preload();
        RewardedAdCache.getInstance().preload();
        InterstitialAdManager2.getInstance().preload();
        idleFor(0);
        assertChain(() -> ads.showPreferredAd(activity, results::add), FallbackAdManager.getInstance()::isAdLoaded,
                RewardedAdCache.getInstance()::isLoaded, InterstitialAdManager2.getInstance()::isAdLoaded);

        // The preferred chain emptied these sources, so they are loaded again for the alternate
        // chain, which does not use the rewarded cache.
        FallbackAdManager.getInstance().preload();
        InterstitialAdManager2.getInstance().preload();
        idleFor(0);
        assertChain(() -> ads.showAlternateAd(activity, results::add), FallbackAdManager.getInstance()::isAdLoaded,
                InterstitialAdManager2.getInstance()::isAdLoaded);

        // The full-screen chain uses four rewarded sources, tried from the main loader down to the
        // backup.
        RewardedAdLoader.getInstance().preload();
        RewardedAdCache.getInstance().preload();
        ExitRewardedAdLoader.getInstance().preload();
        BackupRewardedAdLoader.getInstance().preload();
        idleFor(0);
        assertChain(() -> ads.showFullScreen(activity, results::add), RewardedAdLoader.getInstance()::isLoaded,
                RewardedAdCache.getInstance()::isLoaded, ExitRewardedAdLoader.getInstance()::isLoaded,
                BackupRewardedAdLoader.getInstance()::isLoaded);
    }
}
