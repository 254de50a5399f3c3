/*
 * Finds the home screen's toolbar, through a nested toolbar binding, and the promo card with its
 * name text. Each is found by id once, when the binding is built from the inflated root.
 */
package com.recovery.file.restore.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.recovery.data.recovery.deletedfilerecovery.R;

public class HomeBinding extends LayoutBinding {
    public final LayoutToolbarBinding toolbarLayout;
    public final LinearLayout appAdLayout;
    public final TextView appAdName;

    public HomeBinding(View root) {
        super(root);
        toolbarLayout = new LayoutToolbarBinding(root.findViewById(R.id.toolbar_layout));
        appAdLayout = root.findViewById(R.id.app_ad_layout);
        appAdName = root.findViewById(R.id.app_ad_name);
    }
}
