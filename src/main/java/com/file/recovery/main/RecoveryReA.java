/*
 * Shows the files of one scan result in a two-column grid, tracks the selection through
 * PhotoAdapter and restores the selected files into the photo or video output path. initViews
 * reads the ScanResult that setupBeforeToolbar takes from the intent extra "info". The adapter
 * gets this activity as its RefreshListener, so selection changes call onRefresh and keep the
 * count and size label current. When secondary storage exists and no SD card tree URI is stored,
 * recovery first shows the storage dialog and resumes in onActivityResult after an accepted tree
 * URI.
 */
package com.file.recovery.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.file.recovery.callback.RefreshListener;
import com.file.recovery.core.FileUtils;
import com.file.recovery.core.Navigator;
import com.file.recovery.core.PreferenceHelper;
import com.file.recovery.core.RecoveryScanner;
import com.file.recovery.core.ScanResult;
import com.file.recovery.core.StoragePaths;
import com.file.recovery.core.ToastUtils;
import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.file.recovery.main.adapter.PhotoAdapter;
import com.recovery.file.restore.databinding.RecoveryBinding;

import java.io.File;

public class RecoveryReA extends BaseActivity<RecoveryBinding> implements RefreshListener {

    /**
     * Deserialized from the intent; shared with the adapter, whose selection is checked against
     * its file list.
     */
    private ScanResult scanResult;
    private PhotoAdapter fileAdapter;

    /**
     * True when none of this result's files is in the adapter's selection. The loop checks every
     * file without stopping early, and an empty file list gives true.
     */
    private boolean allUnchecked() {

        boolean unchecked = true;

        for (File file : scanResult.getFiles()) {

            if (fileAdapter.getSelectedFiles().contains(file)) {

                unchecked = false;

            }

        }

        return unchecked;

    }

    @Override
    protected String getToolbarTitle() {
        return getString(RecoveryScanner.getInstance().getFileType() == 100011 ? R.string.restore_photo : R.string.video_recovery);
    }

    @Override
    protected Toolbar getToolbar() {
        return binding.toolbarLayout.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recovery;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // An empty result opens the no-file result screen and finishes before the adapter exists.
        if (scanResult.getFiles().size() == 0) {

            Navigator.openResult(this, getString(R.string.no_rfile_found), false);
            finish();
            return;

        }

        // Passing this activity as the third argument routes the adapter's refresh calls to
        // onRefresh.
        this.fileAdapter = new PhotoAdapter(this, scanResult, this);

        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        binding.recyclerView.setAdapter(fileAdapter);

        updateCountLabel();

    }

    @Override
    protected void setupBeforeToolbar() {

        this.scanResult = (ScanResult) getIntent().getSerializableExtra("info");

    }

    @Override
    protected void setupListeners() {

    }

    public void clearSelection() {

        fileAdapter.clearSelection();

        updateCountLabel();

    }

    /**
     * Counts only selected files of this result that still exist on disk and sums their lengths.
     * For example, two selected files of 1000 and 2500 bytes, where the first was deleted since
     * the scan, give "(1 File(s), …)" with 2500 bytes passed to FileUtils.formatFileSize.
     */
    public void updateCountLabel() {

        // An empty result leaves the label as it is.
        if (scanResult.getFiles().size() == 0) {
            return;
        }

        int count = 0;

        long totalSize = 0;

        for (File file : scanResult.getFiles()) {

            if (fileAdapter.getSelectedFiles().contains(file)) {

                if (file.exists()) {

                    count++;

                    totalSize += file.length();

                }

            }

        }

        binding.countText.setText("(" + String.valueOf(count) + " File(s), " + FileUtils.formatFileSize(totalSize) + " size)");

    }

    @Override
    public void onRefresh() {

        updateCountLabel();

    }

    /**
     * Hands the whole adapter selection to FileUtils.restoreFiles. The target is the photos path
     * for type 100011 and the videos path for any other type.
     */
    public void startRecovery() {

        if (RecoveryScanner.getInstance().getFileType() == 100011) {

            FileUtils.restoreFiles(this, fileAdapter.getSelectedFiles(), StoragePaths.photosPath);

        } else {

            FileUtils.restoreFiles(this, fileAdapter.getSelectedFiles(), StoragePaths.videosPath);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean isAccessGranted = false;

        // Only request code 100 with RESULT_OK is handled; a cancelled picker changes nothing.
        if (requestCode == 100 && resultCode == RESULT_OK) {

            if (data != null) {

                Uri treeUri = data.getData();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    // Only the read and write grant bits are kept, since
                    // takePersistableUriPermission accepts just those; persisting keeps access to
                    // the tree across restarts.
                    int takeFlags = data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

                }

                // A tree URI that isSdCardTreeUri accepts is stored with storagePermission true.
                // Any other choice stores an empty sdCardUri, so the next recovery click shows the
                // dialog again.
                if (FileUtils.isSdCardTreeUri(treeUri)) {

                    PreferenceHelper.getInstance().putDefaultString("sdCardUri", treeUri.toString());
                    PreferenceHelper.getInstance().putDefaultBoolean("storagePermission", true);
                    isAccessGranted = true;

                } else {

                    ToastUtils.showLongToast(this, "Please Select Right SD Card.");
                    PreferenceHelper.getInstance().putDefaultString("sdCardUri", "");
                    PreferenceHelper.getInstance().putDefaultBoolean("storagePermission", false);

                }

            } else {

                ToastUtils.showLongToast(this, "Please Select Right SD Card.");

                PreferenceHelper.getInstance().putDefaultString("sdCardUri", "");

            }

            // Recovery resumes by itself only after an accepted tree URI; otherwise the user must
            // click again.
            if (isAccessGranted) {

                startRecovery();

            }

        }

    }

    public void onRecoveryClick(View v) {

        // Nothing selected from this result stops with a toast before any storage check.
        if (allUnchecked()) {

            ToastUtils.showShortToast("Cannot delete, all items are unchecked");

            return;

        }

        // The dialog is needed only on API 21 and above, with no stored URI and a secondary volume
        // present; every other case restores at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                PreferenceHelper.getInstance().getDefaultString("sdCardUri", "").equals("") &&
                FileUtils.hasSecondaryStorage()) {

            FileUtils.showStoragePermissionDialog(this);

        } else {

            startRecovery();

        }

    }

}
