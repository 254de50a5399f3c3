/*
 * Drives restoring end to end through the activities: a photo scan, the folder list, the file
 * picker, the recovery button, the result screen and the lists of restored files. The helpers
 * chain these screens so a test can start at the picker with one file ticked. Restored files are
 * checked on disk under "FileRecovery/<kind>" in the app's external files dir. One test swaps in
 * an application that reports a second external files dir, to reach the SD-card tree request.
 * Other tests fill the restored folders directly to check the restored-photo and restored-video
 * lists.
 */
package com.file.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.file.recovery.core.PreferenceHelper;
import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.file.recovery.main.CateA;
import com.file.recovery.main.MainA;
import com.file.recovery.main.RecoveryReA;
import com.file.recovery.main.RestoredPA;
import com.file.recovery.main.RestoredVA;
import com.file.recovery.main.ResultA;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Jobs 11 to 13: restoring, the result screen and the restored lists.
 */
public class RestoreJobsTest extends AppTestBase {

    /** The picker of the first folder, with its first file selected. */
    static RecoveryReA pickFirstFile() throws Exception {
        // Callers must first make at least one photo large enough to be found. With none,
        // show-files ends on the result screen instead of CateA and following CateA fails.
        CateA folders = ScanJobsTest.showFiles(ScanJobsTest.scan(R.id.photo_button), CateA.class);
        ScanJobsTest.cell(folders.findViewById(R.id.recycler_view), 0).performClick();
        RecoveryReA picker = follow(folders, RecoveryReA.class);
        ScanJobsTest.cell(picker.findViewById(R.id.recycler_view), 0).performClick();
        return picker;
    }

    /**
     * The restore finishes asynchronously, so the helper waits until the picker has started its
     * next activity before following it to ResultA.
     */
    static ResultA restore(RecoveryReA picker) throws Exception {
        picker.findViewById(R.id.recovery_button).performClick();
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        return follow(picker, ResultA.class);
    }

    /**
     * Returns the folder that restored files of one kind, such as "Photos" or "Videos", are copied
     * into. The same path appears in the "restored to" message.
     */
    static File restoredDir(String kind) {
        return new File(app().getExternalFilesDir(null), "FileRecovery/" + kind);
    }

    @Test
    public void recoverCopiesSelectionAndShowsWhere() throws Exception {
        makeFile("DCIM/a.jpg", 20000, 1000);
        RecoveryReA picker = pickFirstFile();
        picker.findViewById(R.id.recovery_button).performClick();
        // A dialog is showing while the restore runs and is closed by the time the result screen
        // has been started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The copy keeps the source's name and all 20000 bytes.
        assertEquals(20000, new File(restoredDir("Photos"), "a.jpg").length());
        String where = app().getExternalFilesDir(null).getAbsolutePath() + "/FileRecovery/Photos/";
        ResultA result = follow(picker, ResultA.class);
        assertEquals(app().getString(R.string.restored_to) + "\n" + where,
                ((TextView) result.findViewById(R.id.message_text)).getText().toString());
        // After restoring, the picker clears its selection: the first cell is unchecked and the
        // label is back to zero files.
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        assertFalse(((CheckBox) ScanJobsTest.cell(list, 0).findViewById(R.id.checked)).isChecked());
        assertEquals("(0 File(s), 0 Byte(s) size)", ((TextView) picker.findViewById(R.id.count_text)).getText().toString());
    }

    @Test
    public void recoverWithNothingSelectedToasts() throws Exception {
        makeFile("DCIM/a.jpg", 20000, 1000);
        RecoveryReA picker = pickFirstFile();
        // pickFirstFile already ticked this cell, so this second click unticks it and leaves
        // nothing selected.
        ScanJobsTest.cell(picker.findViewById(R.id.recycler_view), 0).performClick();
        picker.findViewById(R.id.recovery_button).performClick();
        // With an empty selection, the recovery button only shows this toast and opens no dialog.
        assertEquals("Cannot delete, all items are unchecked", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A phone with an SD card: a second external files dir. */
    public static class SdCardPhone extends RApplication {
        @Override
        public File[] getExternalFilesDirs(String type) {
            // Returns two dirs, the second one under the cache dir, so the app sees a second
            // storage volume.
            return new File[]{getExternalFilesDir(type), new File(getCacheDir(), "sdcard")};
        }
    }

    @Test
    @Config(application = SdCardPhone.class)
    public void secondVolumeAsksForTheSdCardTreeAndChecksIt() throws Exception {
        makeFile("DCIM/a.jpg", 20000, 1000);
        RecoveryReA picker = pickFirstFile();
        picker.findViewById(R.id.recovery_button).performClick();
        // With two volumes, the recovery button first opens an alert dialog. Its positive button
        // leads to the system's document-tree picker.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        Intent treePicker = nextIntent(picker);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, treePicker.getAction());

        // A tree of the primary volume is rejected: the app shows a toast and stores an empty
        // string as sdCardUri.
        Uri primary = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A");
        shadowOf(picker).receiveResult(treePicker, Activity.RESULT_OK, new Intent().setData(primary));
        assertEquals("Please Select Right SD Card.", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceHelper.getInstance().getDefaultString("sdCardUri", null));

        // A tree of another volume is accepted and saved as sdCardUri, and the restore then goes
        // on to copy the file into the Photos folder.
        Uri sdCard = Uri.parse("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A");
        shadowOf(picker).receiveResult(treePicker, Activity.RESULT_OK, new Intent().setData(sdCard));
        assertEquals(sdCard.toString(), PreferenceHelper.getInstance().getDefaultString("sdCardUri", null));
        waitFor(() -> new File(restoredDir("Photos"), "a.jpg").exists());
    }

    @Test
    public void resultShowsTitleBannerAndOpensRestored() throws Exception {
        makeFile("DCIM/a.jpg", 20000, 1000);
        ResultA result = restore(pickFirstFile());
        // The title names the restored kind, and the ad container holds exactly one view.
        assertEquals(app().getString(R.string.main_restored_photo), ((TextView) result.findViewById(R.id.title_text)).getText().toString());
        assertEquals(1, ((FrameLayout) result.findViewById(R.id.ad_container)).getChildCount());
        // The content stays invisible while the rate dialog is up; answering it with "no" makes
        // the content visible.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.content_layout).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        idleFor(0);
        assertEquals(View.VISIBLE, result.findViewById(R.id.content_layout).getVisibility());

        // The restored button opens the restored-photo list, which holds the single file just
        // restored.
        result.findViewById(R.id.restored_button).performClick();
        RestoredPA restored = follow(result, RestoredPA.class);
        assertEquals(1, ((RecyclerView) restored.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void restoredPhotosOpenInAChooserThroughTheFileProvider() throws Exception {
        File dir = restoredDir("Photos");
        dir.mkdirs();
        // Both files are empty, but only the image is listed: a.jpg counts and note.txt is
        // skipped.
        new FileOutputStream(new File(dir, "a.jpg")).close();
        new FileOutputStream(new File(dir, "note.txt")).close();
        MainA main = home();
        main.findViewById(R.id.restored_photo_button).performClick();
        idleFor(200);
        RestoredPA restored = follow(main, RestoredPA.class);
        RecyclerView list = restored.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        View cell = ScanJobsTest.cell(list, 0);
        // Photo cells hide the video cover; the video list below shows it.
        assertEquals(View.GONE, cell.findViewById(R.id.im_video_cover).getVisibility());

        // Tapping a cell starts a chooser that wraps a view intent. Its data is a content Uri from
        // the app's file provider, built from the file's path under the external files dir.
        cell.performClick();
        Intent chooser = nextIntent(restored);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.file.recovery.data.recovery.deletedfilerecovery.fileProvider/external_files/FileRecovery/Photos/a.jpg",
                view.getDataString());
    }

    @Test
    public void restoredVideosShowCoverAndNoneOpensResult() throws Exception {
        File dir = restoredDir("Videos");
        dir.mkdirs();
        new FileOutputStream(new File(dir, "b.mp4")).close();
        MainA main = home();
        main.findViewById(R.id.restored_video_button).performClick();
        idleFor(200);
        RestoredVA restored = follow(main, RestoredVA.class);
        View cell = ScanJobsTest.cell(restored.findViewById(R.id.recycler_view), 0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.im_video_cover).getVisibility());

        // The restored-photo screen has no files to show, since only Videos has one. It passes
        // straight on to the result screen with the no-files message.
        main.findViewById(R.id.restored_photo_button).performClick();
        idleFor(200);
        RestoredPA none = follow(main, RestoredPA.class);
        ResultA result = follow(none, ResultA.class);
        assertEquals(app().getString(R.string.no_rfile_found), ((TextView) result.findViewById(R.id.message_text)).getText().toString());
    }
}
