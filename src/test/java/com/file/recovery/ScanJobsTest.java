/*
 * Tests the path from home through the scanning screen to the folder list and the file picker. The
 * static helpers are reused by RestoreJobsTest: scan grants storage, taps a home button and waits
 * for the result layout; showFiles taps show-files and follows to the next activity; cell returns
 * a bound row of a list. Photos end up in RecoveryScanner's folders and videos in FileScanner's
 * groups. Several tests check that the other scanner stays empty.
 */
package com.file.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.file.recovery.core.FileScanner;
import com.file.recovery.core.RecoveryScanner;
import com.file.recovery.core.RewardedAdCache;
import com.file.recovery.core.RewardedAdLoader;
import com.file.recovery.core.ScanResult;
import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.file.recovery.main.CateA;
import com.file.recovery.main.MainA;
import com.file.recovery.main.RecoveryReA;
import com.file.recovery.main.ResultA;
import com.file.recovery.main.ScanningA;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Jobs 5 to 10: the scans, the scanning screen, the folders and the file picker.
 */
public class ScanJobsTest extends AppTestBase {
    /**
     * The tip on the scanning screen must be one of these six names.
     */
    private static final List<String> PROMO_NAMES = Arrays.asList("App Killer", "Free Up Space",
            "Duplicate Remover", "Empty Folder Cleaner", "WiFi Signal Meter", "Test Internet Speed");

    /** Home's photo or video button, the ad it shows, and the finished scan. */
    static ScanningA scan(int button) throws Exception {
        // Nothing is started right after the tap, as the photo test shows, so the helper idles 200
        // ms before following to ScanningA.
        grantStorage();
        MainA main = home();
        main.findViewById(button).performClick();
        idleFor(200);
        ScanningA scanning = follow(main, ScanningA.class);
        waitFor(() -> scanning.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
        return scanning;
    }

    static <T extends android.app.Activity> T showFiles(ScanningA scanning, Class<T> next) {
        scanning.findViewById(R.id.show_file_button).performClick();
        idleFor(200);
        return follow(scanning, next);
    }

    /**
     * Idles first so the RecyclerView lays out its rows. The position must be one that is bound,
     * or there is no view holder to read.
     */
    static View cell(RecyclerView list, int position) {
        idleFor(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void photoButtonShowsAdThenScansPhotos() throws Exception {
        grantStorage();
        makeFile("DCIM/a.jpg", 20000, 1000);
        makeFile("Movies/b.mp4", 20000, 1000);
        // The rewarded ad is preloaded before the tap; once the tap's idle has passed, the cache
        // no longer reports it loaded.
        RewardedAdCache.getInstance().preload();
        idleFor(0);
        MainA main = home();
        main.findViewById(R.id.photo_button).performClick();
        assertNull(nextIntent(main));
        idleFor(200);
        assertFalse(RewardedAdCache.getInstance().isLoaded());
        // The photo button sets the scanner's file type to 100011; the video test expects 100012.
        assertEquals(100011, RecoveryScanner.getInstance().getFileType());
        ScanningA scanning = follow(main, ScanningA.class);
        // Only the DCIM folder is found; the mp4 is left to the video scan, so FileScanner has no
        // groups.
        waitFor(() -> RecoveryScanner.getInstance().getFolders().size() == 1);
        assertEquals("DCIM", RecoveryScanner.getInstance().getFolders().get(0).getTitle());
        assertEquals(0, FileScanner.getInstance().getGroups().size());
        assertEquals(app().getString(R.string.main_photo), scanning.getSupportActionBar().getTitle());
    }

    @Test
    public void missingPermissionIsAskedThenAGrantScansAndADenialToasts() {
        MainA main = home();
        main.findViewById(R.id.video_button).performClick();
        idleFor(200);
        // Without storage granted, the video button requests permissions with request code 100012.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextIntent(main).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(100012, request.requestCode);
        // The denied array matches the request's length; a denial shows the storage toast and
        // starts nothing.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(100012, request.requestedPermissions, denied);
        assertEquals(app().getString(R.string.storage_permission), ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent(main));
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so this result starts
        // ScanningA.
        int[] granted = new int[request.requestedPermissions.length];
        main.onRequestPermissionsResult(100012, request.requestedPermissions, granted);
        assertEquals(ScanningA.class.getName(), nextIntent(main).getComponent().getClassName());
    }

    @Test
    public void backCancelsTheScanSoTheNextStartsAnew() throws Exception {
        makeFile("DCIM/a.jpg", 20000, 1000);
        grantStorage();
        MainA main = home();
        main.findViewById(R.id.photo_button).performClick();
        idleFor(200);
        // The scan is held by the latch until after back has been pressed, so it is still pending
        // when the screen finishes.
        CountDownLatch busy = holdScans();
        ScanningA scanning = follow(main, ScanningA.class);
        scanning.onBackPressed();
        assertTrue(scanning.isFinishing());
        busy.countDown();
        waitFor(() -> scanning.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
        // The cancelled scan leaves no folders even though a.jpg exists.
        assertEquals(0, RecoveryScanner.getInstance().getFolders().size());

        // The next scan counts both files, so the cancel stopped the old results from being
        // reused.
        makeFile("DCIM/b.jpg", 20000, 2000);
        ScanningA again = scan(R.id.photo_button);
        assertEquals("2", ((TextView) again.findViewById(R.id.result_count_text)).getText().toString());
    }

    @Test
    public void videoButtonScansVideosWithFileScanner() throws Exception {
        makeFile("DCIM/a.jpg", 20000, 1000);
        makeFile("Movies/b.mp4", 20000, 1000);
        ScanningA scanning = scan(R.id.video_button);
        assertEquals(100012, RecoveryScanner.getInstance().getFileType());
        assertEquals(1, FileScanner.getInstance().getGroups().size());
        assertEquals("Movies", FileScanner.getInstance().getGroups().get(0).getTitle());
        assertEquals(0, RecoveryScanner.getInstance().getFolders().size());
        assertEquals(app().getString(R.string.main_video), scanning.getSupportActionBar().getTitle());
    }

    @Test
    public void scanningScreenCountsFilesAndShowsTipAndBanner() throws Exception {
        // small.jpg has exactly 10240 bytes and is not counted, so three of the four files are
        // found.
        installStore();
        makeFile("DCIM/a.jpg", 20000, 1000);
        makeFile("DCIM/b.png", 20000, 2000);
        makeFile("Pictures/c.jpeg", 20000, 3000);
        makeFile("Pictures/small.jpg", 10240, 3000);
        ScanningA scanning = scan(R.id.photo_button);
        assertEquals("3", ((TextView) scanning.findViewById(R.id.found_count_text)).getText().toString());
        assertEquals("3", ((TextView) scanning.findViewById(R.id.result_count_text)).getText().toString());
        assertEquals(1, ((FrameLayout) scanning.findViewById(R.id.ad_container)).getChildCount());
        String tip = ((TextView) scanning.findViewById(R.id.tips_text)).getText().toString();
        assertTrue(tip, PROMO_NAMES.contains(tip));

        // Tapping the tip starts an intent whose data is a market details link for a package
        // starting with "com.".
        scanning.findViewById(R.id.tips_layout).performClick();
        assertTrue(nextIntent(scanning).getDataString().startsWith("market://details?id=com."));
    }

    @Test
    public void showFilesShowsFullScreenAdThenFolders() throws Exception {
        makeFile("DCIM/a.jpg", 20000, 1000);
        ScanningA scanning = scan(R.id.photo_button);
        // The scan leaves an ad loaded in RewardedAdLoader. Show-files uses it up and starts
        // nothing until the idle has passed.
        assertTrue(RewardedAdLoader.getInstance().isLoaded());
        scanning.findViewById(R.id.show_file_button).performClick();
        assertNull(nextIntent(scanning));
        idleFor(200);
        assertFalse(RewardedAdLoader.getInstance().isLoaded());
        follow(scanning, CateA.class);
    }

    @Test
    public void foldersListOldestFirstWithCountAndOpenThePicker() throws Exception {
        // The Screenshots files get lower third arguments than the Camera file. The list shows
        // Screenshots first, with its 2 files.
        makeFile("Camera/new.jpg", 20000, 5000);
        makeFile("Screenshots/old.png", 20000, 1000);
        makeFile("Screenshots/older.png", 20000, 500);
        CateA folders = showFiles(scan(R.id.photo_button), CateA.class);
        RecyclerView list = folders.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = cell(list, 0);
        assertEquals("2 " + app().getString(R.string.files), ((TextView) first.findViewById(R.id.tv_photo_count)).getText().toString());

        first.performClick();
        Intent intent = nextIntent(folders);
        assertEquals(RecoveryReA.class.getName(), intent.getComponent().getClassName());
        // The tapped folder reaches RecoveryReA as a serializable ScanResult under "info".
        assertEquals("Screenshots", ((ScanResult) intent.getSerializableExtra("info")).getTitle());
    }

    @Test
    public void noFileFoundOpensResult() throws Exception {
        // With no files, show-files still opens CateA, which finishes itself and opens ResultA
        // with the no-files message.
        CateA folders = showFiles(scan(R.id.photo_button), CateA.class);
        ResultA result = follow(folders, ResultA.class);
        assertTrue(folders.isFinishing());
        assertEquals(app().getString(R.string.no_rfile_found), ((TextView) result.findViewById(R.id.message_text)).getText().toString());
    }

    @Test
    public void pickerLabelFollowsTheSelection() throws Exception {
        // 12288 bytes is 12288 / 1024 = 12, hence "12 KB". The label sums the ticked files and
        // falls back to "0 Byte(s)" once none are ticked.
        makeFile("DCIM/a.jpg", 12288, 1000);
        makeFile("DCIM/b.jpg", 20000, 2000);
        CateA folders = showFiles(scan(R.id.photo_button), CateA.class);
        cell(folders.findViewById(R.id.recycler_view), 0).performClick();
        RecoveryReA picker = follow(folders, RecoveryReA.class);
        TextView label = picker.findViewById(R.id.count_text);
        assertEquals("(0 File(s), 0 Byte(s) size)", label.getText().toString());

        RecyclerView list = picker.findViewById(R.id.recycler_view);
        View cell = cell(list, 0);
        assertEquals("12 KB", ((TextView) cell.findViewById(R.id.tv_size)).getText().toString());
        cell.performClick();
        assertTrue(((CheckBox) cell.findViewById(R.id.checked)).isChecked());
        assertEquals("(1 File(s), 12 KB size)", label.getText().toString());
        cell.performClick();
        assertEquals("(0 File(s), 0 Byte(s) size)", label.getText().toString());
    }
}
