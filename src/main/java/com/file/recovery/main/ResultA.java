/*
 * Closing screen after a scan or restore. It requests a banner ad, sets a title for the current
 * file type and an optional message, then either asks for a rating or reveals the content.
 * setupBeforeToolbar reads the intent extras "info" and "rate", and initViews uses them. Back
 * always preloads the exit rewarded ad, and the restored button opens the photo or video list
 * according to the file type.
 */
package com.file.recovery.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import ads.sdk.core.listener.AdLoadListener;
import ads.sdk.core.model.AdModel;

import com.file.recovery.core.AdHelper;
import com.file.recovery.core.ExitRewardedAdLoader;
import com.file.recovery.core.FileUtils;
import com.file.recovery.core.Navigator;
import com.file.recovery.core.PreferenceHelper;
import com.file.recovery.core.RecoveryScanner;
import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.recovery.file.restore.databinding.ResultBinding;

public class ResultA extends BaseActivity<ResultBinding> {

    /**
     * Defaults to true when the intent has no rate extra; false skips the dialog and shows the
     * content at once.
     */
    private boolean showRate = true;

    /**
     * Message from the intent extra "info"; when it is null or empty, the layout's own text stays.
     */
    private String infoText = null;

    private void maybeShowRateDialog() {

        int restoreCount = PreferenceHelper.getInstance().getDefaultInt("restore_times", 0);

        // The dialog shows only while restore_times is below 2, and every dismissal adds 1.
        // Starting from 0, the first result screen shows it (0 → 1), the second shows it (1 → 2),
        // and later ones skip it. Accepting sets the count to 100, which stops it for good.
        if (showRate && restoreCount < 2) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View rateView = LayoutInflater.from(this).inflate(R.layout.dialog_rate_us, null);

            builder.setView(rateView);

            Dialog dialog = builder.create();

            dialog.show();

            TextView noBtn = rateView.findViewById(R.id.tv_no);

            TextView sureBtn = rateView.findViewById(R.id.tv_sure);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // Runs on every dismissal, including after the sure button; there the stored
                    // 100 becomes 101. The content is made visible only once the dialog is gone.
                    PreferenceHelper.getInstance().putDefaultInt("restore_times", PreferenceHelper.getInstance().getDefaultInt("restore_times", 0) + 1);

                    binding.contentLayout.setVisibility(View.VISIBLE);

                }
            });

            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });

            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Setting 100 puts the counter far above the limit of 2, so the dialog never
                    // returns after the user chooses to rate.
                    PreferenceHelper.getInstance().putDefaultInt("restore_times", 100);

                    dialog.dismiss();

                    FileUtils.rateUs(ResultA.this);

                }
            });

        } else {

            binding.contentLayout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Requests the result banner into adContainer. A failed load retries once with the same
     * arguments, and a second failure is left silent.
     */
    private void loadAds() {

        AdHelper.getInstance().showBanner(this, binding.adContainer, "result_key", AdModel.AD_MODEL_LIGHT_MIDDLE, false, new AdLoadListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

                // Retry the banner once after a failed load
                AdHelper.getInstance().showBanner(ResultA.this, binding.adContainer, "result_key", AdModel.AD_MODEL_LIGHT_MIDDLE, false, new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailed() {

                    }

                    @Override
                    public void onAdClicked() {

                    }
                });

            }

            @Override
            public void onAdClicked() {

            }
        });

    }

    private void bindTitle() {

        if (RecoveryScanner.getInstance().getFileType() == 100011) {

            binding.titleText.setText(R.string.main_restored_photo);

        } else {

            binding.titleText.setText(R.string.main_restored_video);

        }

        // TextUtils.isEmpty covers both a missing extra (null) and an empty string.
        if (!TextUtils.isEmpty(infoText)) {

            binding.messageText.setText(infoText);

        }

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
        return R.layout.activity_result;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // The banner request starts first, then title and message are bound, and finally the rate
        // dialog or the content reveal runs.
        loadAds();

        bindTitle();

        maybeShowRateDialog();

    }

    @Override
    protected void setupBeforeToolbar() {

        infoText = getIntent().getStringExtra("info");

        showRate = getIntent().getBooleanExtra("rate", true);

    }

    @Override
    protected void setupListeners() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Unlike CateA, which waits 12 seconds, this screen preloads on every back press.
        ExitRewardedAdLoader.getInstance().preload();

    }

    public void onRestoredClick(View v) {

        // Type 100011 opens the restored photos list; any other type opens restored videos.
        if (RecoveryScanner.getInstance().getFileType() == 100011) {

            Navigator.openRestoredPhotos(this);

        } else {

            Navigator.openRestoredVideos(this);

        }

    }

}
