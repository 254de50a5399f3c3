/*
 * Checks FileUtils' helpers against fixed inputs. It covers the size text at each step of 1024,
 * extension matching for each type code, and the order of copyFile's failures, told apart by their
 * messages. It also checks which document tree URIs count as an SD-card root.
 */
package com.file.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.file.recovery.core.FileUtils;

import org.junit.Test;

import java.io.File;

/**
 * FileUtils' rules: sizes, file types, the copy's checks and the SD-card tree checks.
 */
public class FileUtilsTest extends AppTestBase {

    @Test
    public void formatFileSizeStepsBy1024() {
        // 1536 is 1.5 × 1024 and 2473901162496 is 2.25 × 1024⁴. Whole values such as 1 MB show no
        // decimals.
        assertEquals("1,023 Byte(s)", FileUtils.formatFileSize(1023));
        assertEquals("1.5 KB", FileUtils.formatFileSize(1536));
        assertEquals("1 MB", FileUtils.formatFileSize(1048576));
        assertEquals("1 GB", FileUtils.formatFileSize(1073741824L));
        assertEquals("2.25 TB", FileUtils.formatFileSize(2473901162496L));
    }

    @Test
    public void matchesFileTypeByExtensionInAnyCase() {
        // Type 100011 accepts png in either case but not mp4. An unknown code such as 42 matches
        // nothing, not even jpg.
        assertTrue(FileUtils.matchesFileType("a.png", 100011));
        assertTrue(FileUtils.matchesFileType("a.PNG", 100011));
        assertFalse(FileUtils.matchesFileType("a.mp4", 100011));
        assertTrue(FileUtils.matchesFileType("a.3gp", 100012));
        assertTrue(FileUtils.matchesFileType("a.txt", 100015));
        assertFalse(FileUtils.matchesFileType("a.jpg", 42));
    }

    /**
     * Passes only if copyFile throws with exactly this message; returning normally fails the test.
     */
    private static void assertCopyFails(File from, File to, boolean override, String message) {
        try {
            FileUtils.copyFile(from, to, override);
            fail("copied");
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void copyFileChecksSourceThenDestinationThenReadableThenExisting() throws Exception {
        File dir = makeFile("Copy/in.jpg", 20000, 1000).getParentFile();
        File source = new File(dir, "in.jpg");
        File existing = makeFile("Copy/out.jpg", 10, 1000);
        // Each call passes the earlier checks and fails the next one. The messages therefore show
        // the order: directory source, directory destination, unreadable source, then an existing
        // target without override.
        assertCopyFails(dir, dir, false, "Source location is directory");
        assertCopyFails(source, dir, false, "Destination location is directory");
        assertCopyFails(new File(dir, "missing.jpg"), existing, false, "Can't read source recovery");
        assertCopyFails(source, existing, false, "File out.jpg Already Exists");

        // The target's parent does not exist yet, so the copy has to create it. The length check
        // shows that all 20000 bytes arrive.
        File target = new File(dir, "new/in.jpg");
        assertTrue(FileUtils.copyFile(source, target, false));
        assertEquals(20000, target.length());
    }

    @Test
    public void onlyAnSdCardRootTreeCounts() {
        String tree = "content://com.android.externalstorage.documents/tree/";
        // Only the externalstorage documents authority counts, with a volume id and nothing after
        // the encoded colon. A subfolder, the primary volume or another authority does not count.
        assertTrue(FileUtils.isSdCardTreeUri(Uri.parse(tree + "1A2B-3C4D%3A")));
        assertFalse(FileUtils.isSdCardTreeUri(Uri.parse(tree + "1A2B-3C4D%3ADCIM")));
        assertFalse(FileUtils.isSdCardTreeUri(Uri.parse(tree + "primary%3A")));
        assertFalse(FileUtils.isSdCardTreeUri(Uri.parse("content://other.documents/tree/1A2B-3C4D%3A")));
    }
}
