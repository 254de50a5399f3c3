/*
 * Checks the rules both scanners share, on files made for each test. scan sets the file type,
 * starts one scanner with a callback and waits for onSuccess before reading its folders or groups.
 * names flattens those groups into a sorted set of file names. Both scanners are reached through
 * getInstance and keep their results between scans, which the reuse and cancel tests depend on.
 */
package com.file.recovery;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.file.recovery.callback.ResultCallback;
import com.file.recovery.core.FileScanner;
import com.file.recovery.core.RecoveryScanner;
import com.file.recovery.core.ScanResult;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The scanners' rules, each checked on RecoveryScanner (photos) and FileScanner (videos).
 */
public class ScannerRulesTest extends AppTestBase {

    /** The threads that reported found files. */
    private static final Set<Thread> reporters = new HashSet<>();

    private static List<ScanResult> scan(boolean photos) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // onSuccess ends the wait in scan, and onError records the thread it was called on, for
        // the check in the first test.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onError(String info) {
                reporters.add(Thread.currentThread());
            }
        };
        if (photos) {
            RecoveryScanner.getInstance().setFileType(100011);
            RecoveryScanner.getInstance().startScan(callback);
        } else {
            FileScanner.getInstance().setFileType(100012);
            FileScanner.getInstance().startScan(callback);
        }
        waitFor(done::get);
        return photos ? RecoveryScanner.getInstance().getFolders() : FileScanner.getInstance().getGroups();
    }

    private static TreeSet<String> names(List<ScanResult> groups) {
        TreeSet<String> names = new TreeSet<>();
        for (ScanResult group : groups) {
            for (File file : group.getFiles()) {
                names.add(file.getName());
            }
        }
        return names;
    }

    @Test
    public void typeExtensionAndTheSizeFloorDecide() throws Exception {
        reporters.clear();
        // Extensions match regardless of case (d.JPG and h.MP4 are found), and e.gif belongs to
        // neither scan. 10241 bytes passes while 10240 fails, so a file must be larger than 10240
        // bytes.
        for (String name : new String[]{"a.jpg", "b.jpeg", "c.png", "d.JPG", "e.gif", "f.mp4", "g.3gp", "h.MP4"}) {
            makeFile("Mixed/" + name, 10241, 1000);
        }
        makeFile("Mixed/small.jpg", 10240, 1000);
        makeFile("Mixed/small.mp4", 10240, 1000);
        assertEquals("[a.jpg, b.jpeg, c.png, d.JPG]", names(scan(true)).toString());
        assertEquals("[f.mp4, g.3gp, h.MP4]", names(scan(false)).toString());
        // onError was called, and only on the main looper's thread.
        assertEquals(List.of(Looper.getMainLooper().getThread()), new ArrayList<>(reporters));
    }

    @Test
    public void hiddenAndNomediaFoldersAreScannedToo() throws Exception {
        // Files in a folder whose name starts with a dot, and in a folder holding a .nomedia file,
        // are still found.
        makeFile(".thumbs/a.jpg", 20000, 1000);
        makeFile(".thumbs/a.mp4", 20000, 1000);
        makeFile("Private/.nomedia", 0, 1000);
        makeFile("Private/b.jpg", 20000, 1000);
        makeFile("Private/b.mp4", 20000, 1000);
        assertEquals("[a.jpg, b.jpg]", names(scan(true)).toString());
        assertEquals("[a.mp4, b.mp4]", names(scan(false)).toString());
    }

    @Test
    public void groupsByParentFolderNameOldestFirst() throws Exception {
        // Each scanner must merge the two "Camera" folders into one group of 2, placed before
        // Download, with old as its first file.
        for (String ext : new String[]{"jpg", "mp4"}) {
            makeFile("a/Camera/new." + ext, 20000, 3000);
            makeFile("b/Camera/old." + ext, 20000, 1000);
            makeFile("Download/mid." + ext, 20000, 2000);
        }
        for (boolean photos : new boolean[]{true, false}) {
            List<ScanResult> groups = scan(photos);
            List<String> order = new ArrayList<>();
            for (ScanResult group : groups) {
                order.add(group.getTitle() + names(List.of(group)).size());
            }
            assertEquals("[Camera2, Download1]", order.toString());
            assertEquals("old", groups.get(0).getFiles().get(0).getName().split("\\.")[0]);
        }
    }

    @Test
    public void resultsAreReusedUntilACancelResetsThem() throws Exception {
        // After b is added, a second scan still reports one file, because the earlier results are
        // reused. Only after setCancelled(true) does the next scan find both files.
        makeFile("DCIM/a.jpg", 20000, 1000);
        makeFile("DCIM/a.mp4", 20000, 1000);
        for (boolean photos : new boolean[]{true, false}) {
            assertEquals(1, names(scan(photos)).size());
        }
        makeFile("DCIM/b.jpg", 20000, 2000);
        makeFile("DCIM/b.mp4", 20000, 2000);
        for (boolean photos : new boolean[]{true, false}) {
            assertEquals(1, names(scan(photos)).size());
        }
        RecoveryScanner.getInstance().setCancelled(true);
        FileScanner.getInstance().setCancelled(true);
        for (boolean photos : new boolean[]{true, false}) {
            assertEquals(2, names(scan(photos)).size());
        }
    }

    @Test
    public void aScanCancelledBeforeItRunsStaysStoppedWhenTheNextStarts() throws Exception {
        makeFile("DCIM/a.jpg", 20000, 1000);
        makeFile("DCIM/a.mp4", 20000, 1000);
        // FileScanner's type is set here because this test starts the scanners itself instead of
        // going through scan.
        FileScanner.getInstance().setFileType(100012);
        // Each scanner is started, cancelled and started again while the latch holds the scans.
        // All four starts must report success. Only one file of each kind exists, so a size of 1
        // shows the two runs did not add the file twice.
        CountDownLatch busy = holdScans();
        AtomicInteger done = new AtomicInteger();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess() {
                done.incrementAndGet();
            }

            @Override
            public void onError(String info) {
            }
        };
        RecoveryScanner.getInstance().startScan(callback);
        FileScanner.getInstance().startScan(callback);
        RecoveryScanner.getInstance().setCancelled(true);
        FileScanner.getInstance().setCancelled(true);
        RecoveryScanner.getInstance().startScan(callback);
        FileScanner.getInstance().startScan(callback);
        busy.countDown();
        waitFor(() -> done.get() == 4);
        assertEquals(1, RecoveryScanner.getInstance().getFolders().get(0).getFiles().size());
        assertEquals(1, FileScanner.getInstance().getGroups().get(0).getFiles().size());
    }
}
