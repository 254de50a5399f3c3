/*
 * Runs a file scan with one of two scanners, chosen by the file type held in RecoveryScanner, and
 * shows progress until the scan reports success. initViews sets the icons for type 100011 or any
 * other type, starts the scan and begins a rotating tip. Each scanner callback's onError bumps the
 * shown found count, and onSuccess swaps the scanning layout for the result layout with the
 * scanner's count. scanDone decides whether leaving the screen, by back or by destroy, cancels the
 * running scanner. onShowFileClick then opens the categories screen, after a full-screen ad when
 * fileOpenAllowed is true.
 */
package com.file.recovery.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import ads.sdk.core.listener.AdLoadListener;
import ads.sdk.core.model.AdModel;

import com.file.recovery.callback.ResultCallback;
import com.file.recovery.core.AdHelper;
import com.file.recovery.core.FileScanner;
import com.file.recovery.core.FileUtils;
import com.file.recovery.core.Navigator;
import com.file.recovery.core.PromoApp;
import com.file.recovery.core.PromoAppPicker;
import com.file.recovery.core.RecoveryScanner;
import com.file.recovery.core.RewardedAdLoader;
import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.recovery.file.restore.databinding.ActivityScanBinding;

public class ScanningA extends BaseActivity<ActivityScanBinding> {

    /**
     * The tip currently shown. Its package name is what a tap on the tips layout opens.
     */
    private PromoApp scanTip;

    /**
     * Set only by onScanFinished. While it is false, back and destroy cancel the active scanner.
     */
    private boolean scanDone = false;

    /**
     * Counts onError callbacks. It is only changed on the UI thread.
     */
    private int foundCount = 0;

    /**
     * When true, onShowFileClick shows a full-screen ad before opening categories.
     * setFileOpenAllowed changes it.
     */
    private boolean fileOpenAllowed = true;

    private void showResultAd() {
        // Requests the "result_key" banner. When the listener's onAdFailed() fires, it asks once more with
        // the same arguments. The inner listener is empty, so there are never more than two
        // requests.
        AdHelper.getInstance().showBanner(this, binding.adContainer, "result_key", AdModel.AD_MODEL_LIGHT_MIDDLE, false, new AdLoadListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {
                AdHelper.getInstance().showBanner(ScanningA.this, binding.adContainer, "result_key", AdModel.AD_MODEL_LIGHT_MIDDLE, false, new AdLoadListener() {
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

    private void onScanFinished(){
        // Set first, so a back press or destroy after this point no longer cancels the scanner.
        scanDone = true;
        binding.scanningLayout.setVisibility(View.GONE);
        binding.resultLayout.setVisibility(View.VISIBLE);
        // 100011 is the photo scan type
        if (RecoveryScanner.getInstance().getFileType() == 100011) {
            binding.resultCountText.setText(String.valueOf(RecoveryScanner.getInstance().getScannedCount()));
        } else {
            binding.resultCountText.setText(String.valueOf(FileScanner.getInstance().getScannedCount()));
        }
    }

    private void refreshScanTip(boolean anim) {
        // A new tip is picked on every call. The animation runs only when its title differs from
        // the text already shown, so a repeated tip is set without motion.
        this.scanTip = PromoAppPicker.getInstance().pickRandom();
        if (anim && !TextUtils.equals(getString(scanTip.getTitleRes()), this.binding.tipsText.getText().toString())) {
            this.binding.tipsText.setText(this.scanTip.getTitleRes());
            // The tip slides in from 20 px to the left while fading from transparent, both over
            // 800 ms.
            ObjectAnimator slide = ObjectAnimator.ofFloat(binding.tipsText, "translationX", -20f, 0f);
            ObjectAnimator fade = ObjectAnimator.ofFloat(binding.tipsText, "alpha", 0f, 1f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(slide, fade);
            animatorSet.setDuration(800);
            animatorSet.start();
        } else {
            this.binding.tipsText.setText(this.scanTip.getTitleRes());
        }
        // Reschedules itself every 8000 ms, always with animation. The chain ends at the first
        // tick that finds the activity finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ScanningA.this.isFinishing()){
                    ScanningA.this.refreshScanTip(true);
                }
            }
        }, 8000);
    }

    private void startScan() {
        // Runs before either branch, so the preload happens for both scan types.
        RewardedAdLoader.getInstance().preload();
        // Type 100011 scans with RecoveryScanner and every other type uses FileScanner. The other
        // methods here repeat this test to reach the same scanner.
        if (RecoveryScanner.getInstance().getFileType() == 100011){
            RecoveryScanner.getInstance().startScan(new ResultCallback() {
                @Override
                public void onSuccess() {
                    onScanFinished();
                }

                @Override
                public void onError(String msg) {
                    // Every onError call bumps foundCount by one and shows it. The increment and
                    // setText run together on the UI thread, so they run one at a time.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Pre-increment, so the first error shows 1, the second 2, and so on.
                            ScanningA.this.binding.foundCountText.setText(String.valueOf(++foundCount));
                        }
                    });
                }
            });

        } else {
            FileScanner.getInstance().startScan(new ResultCallback() {
                @Override
                public void onSuccess() {
                    onScanFinished();
                }

                @Override
                public void onError(String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ScanningA.this.binding.foundCountText.setText(String.valueOf(++foundCount));
                        }
                    });
                }
            });
        }
    }


    @Override
    protected String getToolbarTitle() {
        // Type 100011 titles the screen with the photo string, and any other type gets the video
        // string.
        return RecoveryScanner.getInstance().getFileType() == 100011 ? getString(R.string.main_photo) : getString(R.string.main_video);
    }

    @Override
    protected Toolbar getToolbar() {
        // Safe to read binding here because BaseActivity calls getToolbar only after the layout is
        // bound.
        return binding.toolbarLayout.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Both icons follow the scan type, so the scanning and result layouts match.
        if (RecoveryScanner.getInstance().getFileType() == 100011) {
            binding.scanningIcon.setImageResource(R.drawable.ic_photo_scanning);
            binding.resultIcon.setImageResource(R.drawable.ic_photo_scanning);
        } else {
            binding.scanningIcon.setImageResource(R.drawable.ic_video_scanning);
            binding.resultIcon.setImageResource(R.drawable.ic_video_scanning);
        }
        // The scan starts before the tips, and the first tip is set without animation.
        startScan();
        refreshScanTip(false);
    }

    @Override
    protected void setupBeforeToolbar() {

    }

    @Override
    protected void setupListeners() {
        this.binding.tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the tip chosen by the latest refreshScanTip call.
                FileUtils.openAppOrStore(ScanningA.this, scanTip.getPackageName());
            }
        });
    }

    public void setFileOpenAllowed(boolean allow) {
        this.fileOpenAllowed = allow;
    }

    @Override
    public void onBackPressed() {
        // The scanner is cancelled after the base back handling. onDestroy sets the same flag
        // again.
        super.onBackPressed();
        if (!scanDone) {
            if (RecoveryScanner.getInstance().getFileType() == 100011) {
                RecoveryScanner.getInstance().setCancelled(true);
            } else {
                FileScanner.getInstance().setCancelled(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Repeats the cancel so that leaving by any route, not only by back, stops an unfinished
        // scan.
        super.onDestroy();
        if (!scanDone) {
            if (RecoveryScanner.getInstance().getFileType() == 100011) {
                RecoveryScanner.getInstance().setCancelled(true);
            } else {
                FileScanner.getInstance().setCancelled(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is requested only while the scanning layout is showing, so resuming on the
        // result layout does not request it.
        if (binding.scanningLayout.getVisibility() == View.VISIBLE) {
            showResultAd();
        }
    }

    public void onShowFileClick(View view) {
        // When file opening is not allowed, categories open at once with no ad.
        if (!fileOpenAllowed) {
            fileOpenAllowed = false;
            Navigator.openCategories(this);
            return;
        }
        // Categories open whatever the ad result, because success is not checked.
        AdHelper.getInstance().showFullScreen(this, new com.file.recovery.core.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                Navigator.openCategories(ScanningA.this);
            }
        });
    }
}
