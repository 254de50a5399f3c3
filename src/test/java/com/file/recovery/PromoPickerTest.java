/*
 * Tests both promo pickers against a package manager in which test apps are registered as
 * installed. With every promo app but one registered, both pickers must keep returning the
 * remaining one. With all of them registered, they fall back to the free-up-space entry. Both
 * pickers are reached through getInstance and are checked for the same result.
 */
package com.file.recovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.file.recovery.core.PromoAppPicker;
import com.file.recovery.core.SimplePromoPicker;

import org.junit.Test;

/**
 * The promo pickers offer apps that are not installed, and free-up-space when all are.
 */
public class PromoPickerTest extends AppTestBase {
    private static final String FREE_UP_SPACE = "com.cleanmyphone.cleanmyandroid.freeupspace";
    private static final String APP_KILLER = "com.killapps.closeapps.closerunningapps";

    /**
     * For each package, registers a launcher-category main intent limited to that package and
     * resolving to a "<package>.Main" activity. This lets a launch-intent lookup for the package
     * succeed.
     */
    private static void install(String... packages) {
        for (String pkg : packages) {
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = pkg;
            launcher.activityInfo.name = pkg + ".Main";
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            shadowOf(app().getPackageManager()).addResolveInfoForIntent(launch, launcher);
        }
    }

    @Test
    public void onlyAppsNotInstalledAreOffered() {
        install(FREE_UP_SPACE, "com.wifi.signal.wifisignaltester",
                "com.speedmeter.internetspeedtest.wifispeedtest.wifimeter",
                "com.empty.folder.cleaner.emptyfoldercleaner.removeemptyfolders",
                "com.duplicatefileremover.duplicatefilefinder.duplicatephoto");
        // pickRandom chooses at random, so five rounds are run. Each round must return the only
        // app left uninstalled and never one of the registered ones.
        for (int i = 0; i < 5; i++) {
            assertEquals(APP_KILLER, PromoAppPicker.getInstance().pickRandom().getPackageName());
            // SimplePromoPicker takes a boolean argument, and with false it still returns the
            // single uninstalled app.
            assertEquals(APP_KILLER, SimplePromoPicker.getInstance().pickRandom(false).getPackageName());
        }
    }

    @Test
    public void freeUpSpaceIsOfferedWhenEveryAppIsInstalled() {
        install(APP_KILLER, FREE_UP_SPACE, "com.wifi.signal.wifisignaltester",
                "com.speedmeter.internetspeedtest.wifispeedtest.wifimeter",
                "com.empty.folder.cleaner.emptyfoldercleaner.removeemptyfolders",
                "com.duplicatefileremover.duplicatefilefinder.duplicatephoto");
        assertEquals(FREE_UP_SPACE, PromoAppPicker.getInstance().pickRandom().getPackageName());
        // With every app registered, both PromoAppPicker and SimplePromoPicker called with true
        // return the same fallback package.
        assertEquals(FREE_UP_SPACE, SimplePromoPicker.getInstance().pickRandom(true).getPackageName());
    }
}
