/*
 * Shows the launch screen. It installs the system splash screen before the base onCreate, plays a
 * chained intro animation, and after a fixed delay tries an ad before moving on to the help
 * screen. initViews starts ad preloading when the trial has expired, schedules the splash ad, then
 * starts the animations. Delayed work posted on the handler field is removed in onDestroy. The
 * first animation step is posted on the logo view instead of that handler. openMain opens help and
 * finishes this screen.
 */
package com.file.recovery.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.splashscreen.SplashScreen;

import com.file.recovery.RApplication;
import com.file.recovery.core.AdHelper;
import com.file.recovery.core.FallbackAdManager;
import com.file.recovery.core.FileUtils;
import com.file.recovery.core.Navigator;
import com.file.recovery.core.ResultCallback;
import com.file.recovery.core.RewardedAdCache;
import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.recovery.file.restore.databinding.ActivitySplashBinding;

public class SplashActivity extends BaseActivity<ActivitySplashBinding> {

    /**
     * Holds the delayed splash ad task so that onDestroy can remove it.
     */
    private final Handler handler = new Handler();

    /**
     * Gives empty defaults for three animator callbacks, so each use only has to write
     * onAnimationEnd.
     */
    private abstract class BaseAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationStart(Animator animator) {

        }
    }

    private void initAdIfNeeded() {
        if (FileUtils.isTrialExpired()) {
            FallbackAdManager.getInstance().preload();
        }
    }

    /**
     * Waits 5000 ms, longer than the intro animation (960 + 1250 + 800 + 800 = 3810 ms), so the ad
     * comes after it. Leaving the splash before then cancels it in onDestroy.
     */
    private void showSplashAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RApplication.getInstance().showAd(SplashActivity.this, new ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // A shown ad goes straight to help with false. Otherwise the alternate ad
                        // is tried: its success also passes false, and only its failure passes
                        // true.
                        if (success) {
                            openMain(false);
                        } else {
                            AdHelper.getInstance().showAlternateAd(SplashActivity.this, new ResultCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    openMain(!success);
                                }
                            });
                        }
                    }
                });
            }
        }, 5000);
    }

    private void fadeIn(View view, BaseAnimatorListener listener) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        // A one-animator set, so the listener and duration are applied the same way as in
        // slideUpIn.
        animatorSet.playTogether(fade);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.setDuration(1250);
        animatorSet.start();
    }

    private void startIntroAnimations() {
        // The first step runs 960 ms after initViews. It is posted on the logo view, not the
        // handler, so onDestroy does not remove it.
        binding.logoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.fadeIn(binding.logoView, new BaseAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Each step starts from the previous step's end callback, so the logo,
                        // title and subtitle animate one after another rather than together.
                        slideUpIn(binding.titleView, new BaseAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                SplashActivity.this.slideUpIn(binding.subtitleView, new BaseAnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animator) {

                                    }
                                });
                            }
                        });
                        // The rewarded preload starts when the logo fade ends, at the same time as
                        // the title slide, and only for an expired trial.
                        if (FileUtils.isTrialExpired()) {
                            RewardedAdCache.getInstance().preload();
                        }
                    }
                });
            }
        }, 960);

    }

    private void openMain(boolean haveSeenHelp) {
        Navigator.openHelp(SplashActivity.this, haveSeenHelp);
        // Finishing destroys this activity, and its onDestroy then removes any handler task still
        // pending.
        finish();
    }

    private void slideUpIn(View view, BaseAnimatorListener listener) {
        view.setVisibility(View.VISIBLE);
        // The view starts 100 px below its place and moves up while fading in over 800 ms.
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY", 100f, 0f);
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(slide, fade);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.setDuration(800);
        animatorSet.start();
    }

    @Override
    protected String getToolbarTitle() {
        // A null title together with the null toolbar below makes BaseActivity skip toolbar setup
        // entirely.
        return null;
    }

    @Override
    protected Toolbar getToolbar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The preload is requested before the 5000 ms ad task is scheduled.
        initAdIfNeeded();
        showSplashAd();
        startIntroAnimations();
    }

    @Override
    protected void setupBeforeToolbar() {

    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, which sets the content view.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending splash ad task so it cannot run on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
