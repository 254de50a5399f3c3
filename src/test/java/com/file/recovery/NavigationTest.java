/*
 * Walks help, home and home's menu as a user would, and reads each screen's outcome from the
 * intent it started. With the ad extra, help shows the preferred ad and opens home only after the
 * ad reports. Without it, help opens home at once and leaves the ad loaded. Home requests media
 * permission, titles its bar and shows the promo card. Each menu link goes out as an intent whose
 * data is the link.
 */
package com.file.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.file.recovery.core.FallbackAdManager;
import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.file.recovery.main.HelpA;
import com.file.recovery.main.MainA;

import org.junit.Test;

import java.util.Arrays;

/**
 * Jobs 2 to 4: help, home and the home menu.
 */
public class NavigationTest extends AppTestBase {
    @Test
    public void helpWithAdShowsPreferredAdBeforeHome() {
        FallbackAdManager.getInstance().preload();
        idleFor(0);
        HelpA help = open(HelpA.class, new Intent(app(), HelpA.class).putExtra("showAd", true));
        help.findViewById(R.id.start_button).performClick();
        // No intent exists yet, because home opens from the ad's callback during the idle and help
        // finishes behind it.
        assertNull(nextIntent(help));
        idleFor(200);
        assertFalse(FallbackAdManager.getInstance().isAdLoaded());
        follow(help, MainA.class);
        assertTrue(help.isFinishing());
    }

    @Test
    public void helpWithoutAdOpensHomeAtOnce() {
        FallbackAdManager.getInstance().preload();
        idleFor(0);
        home();
        // The ad stays loaded, which shows home was reached without using it.
        assertTrue(FallbackAdManager.getInstance().isAdLoaded());
    }

    @Test
    public void homeAsksForStorageAndShowsPromoCard() {
        // A store app is installed so that market links have an activity to resolve to.
        installStore();
        MainA main = home();
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_MEDIA_IMAGES));
        assertEquals(app().getString(R.string.app_name), main.getSupportActionBar().getTitle());
        // Home is the top screen, so its bar shows no up arrow.
        assertEquals(0, main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        View card = main.findViewById(R.id.app_ad_layout);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(app().getString(R.string.free_up_space), ((TextView) main.findViewById(R.id.app_ad_name)).getText().toString());
        card.performClick();
        // The card click opens the store page of the promoted app.
        assertEquals("market://details?id=com.cleanmyphone.cleanmyandroid.freeupspace", nextIntent(main).getDataString());
    }

    @Test
    public void homeMenuOpensPolicyStoreAndAppKiller() {
        installStore();
        MainA main = home();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The app-killer item must be visible before it is triggered.
        assertTrue(menu.findItem(R.id.menu_app_kill).isVisible());

        // Each item is fired through the menu and checked by the data of the intent it started.
        menu.performIdentifierAction(R.id.menu_privacy_police, 0);
        assertEquals("https://privacy.example/privacypolicy.html", nextIntent(main).getDataString());
        menu.performIdentifierAction(R.id.menu_rate_us, 0);
        assertEquals(app().getString(R.string.duplicate_rate_us), nextIntent(main).getDataString());
        menu.performIdentifierAction(R.id.menu_app_kill, 0);
        assertEquals("market://details?id=com.killapps.closeapps.closerunningapps", nextIntent(main).getDataString());
    }
}
