/*
 * Lists the photos already restored into the app's photo output folder as a three-column grid, or
 * opens the no-file result screen when there are none. The folder sits under external storage, or
 * under the app-specific external files directory on API 30 and above, and is created if missing.
 * Only direct children whose names match file type 100011 are listed; subfolders are not searched.
 */
package com.file.recovery.main;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.file.recovery.core.FileUtils;
import com.file.recovery.core.Navigator;
import com.file.recovery.core.StoragePaths;
import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.file.recovery.main.adapter.RestoredAdapter;
import com.recovery.file.restore.databinding.RestoredBinding;

import java.io.File;
import java.util.ArrayList;

public class RestoredPA extends BaseActivity<RestoredBinding> {


    /**
     * Filled by collectPhotos during initViews; its order follows listFiles, which guarantees
     * none.
     */
    private ArrayList<File> restoredFiles = new ArrayList<>();

    private void collectPhotos(File[] files) {

        // listFiles gives null when the path is not a readable directory; null and empty both
        // leave the list empty, which leads to the no-file screen.
        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {

            if (FileUtils.matchesFileType(file.getName(), 100011)) {

                restoredFiles.add(file);

            }

        }

    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.main_restored_photo);
    }

    @Override
    protected Toolbar getToolbar() {
        return binding.toolbarLayout.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_restored;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        File externalRoot = Environment.getExternalStorageDirectory();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // On API 30 and above, this screen looks in the app's own external files directory
            // instead of the shared root.
            externalRoot = getExternalFilesDir(null);

        }

        File targetPath = new File(externalRoot, StoragePaths.photosPath);

        if (!targetPath.exists()) {

            // Creating the folder lets a first run list an empty directory and reach the no-file
            // screen.
            targetPath.mkdirs();

        }

        collectPhotos(targetPath.listFiles());

        if (restoredFiles.size() == 0) {

            Navigator.openResult(this, getString(R.string.no_rfile_found), false);
            finish();
            return;

        }

        // The true flag is the only argument that differs from RestoredVA, which passes false for
        // its video list.
        RestoredAdapter restoredAdapter = new RestoredAdapter(this, restoredFiles, true);

        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        binding.recyclerView.setAdapter(restoredAdapter);

    }

    @Override
    protected void setupBeforeToolbar() {

    }

    @Override
    protected void setupListeners() {

    }

}
