/*
 * Shows the results of the last scan for the current file type as a three-column grid, or sends
 * the user to the result screen with the no-file message when there is nothing to show. The file
 * type comes from the RecoveryScanner singleton. Type 100011 checks RecoveryScanner's folders, and
 * any other type checks FileScanner's groups. Leaving the screen by back after more than 12
 * seconds preloads the exit rewarded ad.
 */
package com.file.recovery.main;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.file.recovery.core.ExitRewardedAdLoader;
import com.file.recovery.core.Navigator;
import com.file.recovery.core.RecoveryScanner;
import com.file.recovery.core.FileScanner;
import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.file.recovery.main.adapter.CategoryAdapter;
import com.recovery.file.restore.databinding.CategoryBinding;

public class CateA extends BaseActivity<CategoryBinding> {

    private CategoryAdapter categoryAdapter;
    /**
     * Wall-clock time taken at the start of initViews; onBackPressed compares against it to
     * measure how long the screen stayed open.
     */
    private long startTime;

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
        return R.layout.activity_category;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        startTime = System.currentTimeMillis();

        boolean isPhoto = RecoveryScanner.getInstance().getFileType() == 100011;

        // An empty source opens the result screen with the rate flag false and finishes this
        // activity before any adapter is created, so the grid is never built for an empty scan.
        if (isPhoto) {
            if (RecoveryScanner.getInstance().getFolders().size() == 0) {
                Navigator.openResult(this, getString(R.string.no_rfile_found), false);
                finish();
                return;
            }
        } else {
            if (FileScanner.getInstance().getGroups().size() == 0) {
                Navigator.openResult(this, getString(R.string.no_rfile_found), false);
                finish();
                return;
            }
        }

        // The adapter is built only once the source for the current type is known to be non-empty.
        categoryAdapter = new CategoryAdapter(this);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        binding.recyclerView.setAdapter(categoryAdapter);

    }

    @Override
    protected void setupBeforeToolbar() {

    }

    @Override
    protected void setupListeners() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The preload runs only when more than 12000 ms have passed. For example, opening at time
        // t and pressing back at t+15000 gives 15000 > 12000 and preloads, while back at t+9000
        // skips it.
        if (System.currentTimeMillis() - startTime > 12 * 1000) {

            ExitRewardedAdLoader.getInstance().preload();

        }

    }

}
