/*
 * Home screen that starts photo or video scans, opens the lists of restored files and shows a
 * promo banner and menu. Each of the four main buttons first goes through a fallback ad while
 * adPending is true. A photo or video click stores the file type in both scanner singletons, marks
 * a restore as pending and opens scanning once the needed media permission is held. That happens
 * either at once or later from onRequestPermissionsResult after the user grants it. Each resume
 * picks a promo for the banner, and destroying the screen clears both scanners and resets the
 * background timer.
 */
package com.file.recovery.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.file.recovery.RApplication;
import com.file.recovery.core.AdHelper;
import com.file.recovery.core.FileScanner;
import com.file.recovery.core.FileUtils;
import com.file.recovery.core.Navigator;
import com.file.recovery.core.PromoApp;
import com.file.recovery.core.RecoveryScanner;
import com.file.recovery.core.ResultCallback;
import com.file.recovery.core.SimplePromoPicker;
import com.file.recovery.core.ToastUtils;
import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.recovery.file.restore.databinding.HomeBinding;

public class MainA extends BaseActivity<HomeBinding> implements View.OnClickListener {

    /**
     * Set by startRestore before the permission check, so a grant that arrives later in
     * onRequestPermissionsResult still continues to scanning; nothing here sets it back to false.
     */
    private boolean restorePending = false;
    /**
     * True only until the first onResume finishes, so pickRandom receives true exactly once and
     * false on every later resume.
     */
    private boolean firstResume = true;
    /**
     * Starts true, so the first click on any of the four buttons shows the fallback ad.
     * setAdPending(false) lets one click skip the ad, and that click's skip branch sets it back to
     * true.
     */
    private boolean adPending = true;
    /**
     * Promo chosen in onResume; onAppAdClick and the banner text both read it, so they rely on
     * onResume having run at least once.
     */
    private PromoApp currentInfo;

    /**
     * Returns true when read access is already held. Otherwise it fires a request with code 0 and
     * returns false. Below API 23 it returns true without checking, since runtime permissions
     * start at that level.
     */
    private boolean checkStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // On API 33 and above, holding either media permission counts as enough; the request
            // fires only when images and video are both denied.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

                return false;

            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

                return false;

            }

        }

        return true;

    }

    /**
     * Works like checkStoragePermission but asks only for the media permission the chosen type
     * needs. It passes the file type itself as the request code, so onRequestPermissionsResult can
     * tell this request apart from the startup request with code 0.
     */
    private boolean checkMediaPermission(int fileType) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // Type 100011 needs READ_MEDIA_IMAGES; any other type needs READ_MEDIA_VIDEO.
            if (fileType == 100011) {

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, fileType);

                    return false;

                }

            } else {

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_VIDEO
                            , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, fileType);

                    return false;

                }

            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, fileType);

                return false;

            }

        }

        return true;

    }

    /**
     * Both scanners must hold the same type before scanning starts. The pending flag is set before
     * the permission check, so a denied-then-granted request still reaches openScanning.
     */
    private void startRestore(int fileType) {

        RecoveryScanner.getInstance().setFileType(fileType);
        FileScanner.getInstance().setFileType(fileType);

        restorePending = true;

        if (checkMediaPermission(fileType)) {

            Navigator.openScanning(this);

        }

    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected Toolbar getToolbar() {
        return binding.toolbarLayout.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Startup request with code 0; the boolean result is ignored, and a denial only leads to
        // the toast in onRequestPermissionsResult.
        checkStoragePermission();

        // The promo banner, like the extra menu item in onCreateOptionsMenu, appears only when
        // FileUtils.isTrialExpired() returns true.
        if (FileUtils.isTrialExpired()) {
            binding.appAdLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void setupBeforeToolbar() {

    }

    @Override
    protected void setupListeners() {

    }

    /**
     * Passing false makes the next click on any of the four buttons skip the fallback ad once.
     */
    public void setAdPending(boolean adPending) {
        this.adPending = adPending;
    }

    public void onAppAdClick(View view) {

        FileUtils.openAppOrStore(this, currentInfo.getPackageName());

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.toolbar_menu, menu);

        if (FileUtils.isTrialExpired()) {
            menu.findItem(R.id.menu_app_kill).setVisible(true);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // The base teardown runs first; then both scanner singletons are reset, so a new home
        // screen starts without the old results.
        super.onDestroy();

        RApplication.getInstance().resetBackgroundTime();

        RecoveryScanner.getInstance().reset();

        FileScanner.getInstance().reset();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Each handled item returns true to consume the click; unknown ids fall through to the
        // base class.
        switch (item.getItemId()) {

            case R.id.menu_privacy_police:

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/privacypolicy.html")));

                return true;

            case R.id.menu_rate_us:

                FileUtils.rateUs(this);

                return true;

            case R.id.menu_app_kill:

                FileUtils.openAppOrStore(this, "com.killapps.closeapps.closerunningapps");

                return true;

            default:

                return super.onMenuItemClick(item);

        }

    }

    public void onPhotoClick(View v) {

        if (adPending) {

            // The restore starts from the ad's close callback, whether one was shown or not.
            AdHelper.getInstance().showFallbackAd(MainA.this, new ResultCallback() {
                @Override
                public void onResult(boolean success) {

                    startRestore(100011);

                }
            });

        } else {

            // The skip is used up here, so the following click shows the ad again.
            adPending = true;

            startRestore(100011);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 0) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                return;

            }

        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (restorePending) {

                Navigator.openScanning(this);

            }

            return;

        }

        ToastUtils.showLongToast(this, R.string.storage_permission);

    }

    public void onRestoredPhotoClick(View v) {

        if (adPending) {

            AdHelper.getInstance().showFallbackAd(MainA.this, new ResultCallback() {
                @Override
                public void onResult(boolean success) {

                    // Unlike the scan buttons, which start the restore directly from the callback,
                    // the restored lists open 100 ms after the ad flow ends, whatever its outcome.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Navigator.openRestoredPhotos(MainA.this);
                        }
                    }, 100);

                }
            });

        } else {

            adPending = true;

            Navigator.openRestoredPhotos(this);

        }

    }

    public void onRestoredVideoClick(View v) {

        if (adPending) {

            AdHelper.getInstance().showFallbackAd(MainA.this, new ResultCallback() {
                @Override
                public void onResult(boolean success) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Navigator.openRestoredVideos(MainA.this);
                        }
                    }, 100);

                }
            });

        } else {

            adPending = true;

            Navigator.openRestoredVideos(this);

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // A new promo is picked on every resume, so the banner text can change each time the user
        // returns here.
        this.currentInfo = SimplePromoPicker.getInstance().pickRandom(firstResume);

        binding.appAdName.setText(currentInfo.getTitleRes());

        firstResume = false;

    }

    /**
     * Same flow as onPhotoClick, but with type 100012, which makes checkMediaPermission ask for
     * the video permission.
     */
    public void onVideoClick(View v) {

        if (adPending) {

            AdHelper.getInstance().showFallbackAd(MainA.this, new ResultCallback() {
                @Override
                public void onResult(boolean success) {

                    startRestore(100012);

                }
            });

        } else {

            adPending = true;

            startRestore(100012);

        }

    }

}
