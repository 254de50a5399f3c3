/*
 * Intro screen whose start button opens the main screen and finishes itself. When the launching
 * intent carries showAd=true, navigation first waits for the preferred-ad flow. When
 * FileUtils.isTrialExpired() returns true, creating the screen preloads the exit rewarded ad. Both
 * the back path and the ad callback reset the application's background timer before leaving.
 */
package com.file.recovery.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.file.recovery.RApplication;
import com.file.recovery.core.AdHelper;
import com.file.recovery.core.ExitRewardedAdLoader;
import com.file.recovery.core.FileUtils;
import com.file.recovery.core.Navigator;
import com.file.recovery.core.ResultCallback;
import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.recovery.file.restore.databinding.HelpBinding;

public class HelpA extends BaseActivity<HelpBinding> {


    /**
     * Read from the intent in setupBeforeToolbar; it stays false when the showAd extra is absent.
     */
    private boolean showAdOnStart = false;

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected Toolbar getToolbar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_intro;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        if (FileUtils.isTrialExpired()) {

            ExitRewardedAdLoader.getInstance().preload();

        }

    }

    @Override
    protected void setupBeforeToolbar() {

        showAdOnStart = getIntent().getBooleanExtra("showAd", false);

    }

    @Override
    protected void setupListeners() {

    }

    @Override
    public void onBackPressed() {
        // The background timer is reset before the default back handling runs, so it happens even
        // though the screen is closing.
        RApplication.getInstance().resetBackgroundTime();
        super.onBackPressed();
    }

    public void onStartClick(View v) {

        // With an ad requested, navigation waits until the ad flow ends, whether an ad was shown
        // or not.
        if (showAdOnStart) {

            AdHelper.getInstance().showPreferredAd(HelpA.this, new ResultCallback() {
                @Override
                public void onResult(boolean success) {

                    // The reset happens for both outcomes, before the success flag picks delayed
                    // or immediate navigation.
                    RApplication.getInstance().resetBackgroundTime();

                    if (success) {

                        // After a shown ad, the main screen opens 100 ms later instead of
                        // immediately.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Navigator.openMain(HelpA.this);

                                finish();

                            }
                        }, 100);

                    } else {

                        // With no ad shown, the main screen opens at once.
                        Navigator.openMain(HelpA.this);

                        finish();

                    }

                }
            });

        } else {

            // Without the ad flag, this screen opens the main screen directly and finishes, so
            // back from main does not return here.
            Navigator.openMain(this);

            finish();

        }

    }
}
