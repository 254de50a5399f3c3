/*
 * Gives its subclasses a data-bound portrait screen with an optional toolbar and one shared
 * loading dialog. onCreate binds the layout, then calls the subclass hooks in a fixed order:
 * setupBeforeToolbar, toolbar setup, initViews, setupListeners. Because of that order, every hook
 * can use binding. A layout id of -1 skips the binding and every hook, and binding stays null.
 * showProgress, dismissProgress and onDestroy share the progressDialog field, which holds at most
 * one dialog at a time.
 */
package com.file.recovery.main;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.file.recovery.core.LogUtils;
import com.file.recovery.data.recovery.deletedfilerecovery.R;

public abstract class BaseActivity<T extends ViewDataBinding> extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {
    /**
     * Set in onCreate from the layout id. It is null before that, and stays null when getLayoutId
     * returns -1.
     */
    protected T binding;
    protected ProgressDialog progressDialog = null;

    protected abstract String getToolbarTitle();

    protected abstract Toolbar getToolbar();

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void setupBeforeToolbar();

    protected abstract void setupListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int layoutId = getLayoutId();
        if (layoutId != -1) {
            binding = DataBindingUtil.setContentView(this, layoutId);
            setupBeforeToolbar();
            initToolbar();
            initViews(savedInstanceState);
            setupListeners();
        }
    }

    private void initToolbar() {
        // A null toolbar skips all of this setup, so no action bar, up arrow or menu listener is
        // installed.
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            String title = getToolbarTitle();
            // A null or empty title falls back to the app name string.
            if (!TextUtils.isEmpty(title)) {
                toolbar.setTitle(title);
            } else {
                toolbar.setTitle(R.string.app_name);
            }
            setSupportActionBar(toolbar);
            // The up arrow reports android.R.id.home, which onOptionsItemSelected turns into a
            // back press.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setOnMenuItemClickListener(this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns false, so toolbar menu clicks are not consumed unless a subclass overrides this.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showProgress() {
        if (progressDialog == null) {
            // A dialog is created only when none is held, so repeated calls show a single dialog
            // until dismissProgress or onDestroy clears the field.
            progressDialog = ProgressDialog.show(this, getString(R.string.md_loading), null);
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing here would leak its window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    public void dismissProgress() {
        try {
            // When finishing, the dialog is left for onDestroy and the field stays set, so
            // showProgress will not create a new one.
            if (isFinishing()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            LogUtils.logMessage(Log.getStackTraceString(e));
        }
    }
}
