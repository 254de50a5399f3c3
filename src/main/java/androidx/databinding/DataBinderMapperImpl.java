/*
 * Resolves a layout resource id to the binding class for that screen, which DataBindingUtil uses
 * when it inflates or binds a layout. Only the single-view overload does any work. The multi-view,
 * tag and BR-name lookups return null or 0, which fits layouts that have no tagged includes and no
 * variables.
 */
package androidx.databinding;

import android.view.View;

import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.recovery.file.restore.databinding.ActivityScanBinding;
import com.recovery.file.restore.databinding.ActivitySplashBinding;
import com.recovery.file.restore.databinding.CategoryBinding;
import com.recovery.file.restore.databinding.HelpBinding;
import com.recovery.file.restore.databinding.HomeBinding;
import com.recovery.file.restore.databinding.RecoveryBinding;
import com.recovery.file.restore.databinding.RestoredBinding;
import com.recovery.file.restore.databinding.ResultBinding;

/**
 * What the data binding compiler generates for the app, which DataBindingUtil loads by this name:
 * maps each screen's layout to its binding. No layout is a merge and none binds variables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each case builds a fresh binding that finds its views by id under the given root. An id
        // outside these eight layouts returns null, so no binding is made for it.
        switch (layoutId) {
            case R.layout.activity_splash:
                return new ActivitySplashBinding(view);
            case R.layout.activity_help_intro:
                return new HelpBinding(view);
            case R.layout.activity_home:
                return new HomeBinding(view);
            case R.layout.activity_scan:
                return new ActivityScanBinding(view);
            case R.layout.activity_category:
                return new CategoryBinding(view);
            case R.layout.activity_recovery:
                return new RecoveryBinding(view);
            case R.layout.activity_result:
                return new ResultBinding(view);
            case R.layout.activity_restored:
                return new RestoredBinding(view);
            default:
                return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for every id, so a bind over several root views never finds a binding here.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
