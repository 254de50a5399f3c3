/*
 * Holds direct references to the scan screen's views, each looked up once by id when the binding
 * is built from the inflated root. The views fall into scanning, tips and result sections, each a
 * layout with its icon or count text beside it. The nested toolbar include gets a binding of its
 * own.
 */
package com.recovery.file.restore.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.recovery.data.recovery.deletedfilerecovery.R;

public class ActivityScanBinding extends LayoutBinding {
    public final LayoutToolbarBinding toolbarLayout;
    public final FrameLayout adContainer;
    public final LinearLayout scanningLayout;
    public final ImageView scanningIcon;
    public final TextView foundCountText;
    public final LinearLayout tipsLayout;
    public final TextView tipsText;
    public final LinearLayout resultLayout;
    public final ImageView resultIcon;
    public final TextView resultCountText;

    public ActivityScanBinding(View root) {
        super(root);
        // The toolbar include gets its own binding, built on the view that this id finds and
        // tagged as a root in its own right.
        toolbarLayout = new LayoutToolbarBinding(root.findViewById(R.id.toolbar_layout));
        adContainer = root.findViewById(R.id.ad_container);
        scanningLayout = root.findViewById(R.id.scanning_layout);
        scanningIcon = root.findViewById(R.id.scanning_icon);
        foundCountText = root.findViewById(R.id.found_count_text);
        tipsLayout = root.findViewById(R.id.tips_layout);
        tipsText = root.findViewById(R.id.tips_text);
        resultLayout = root.findViewById(R.id.result_layout);
        resultIcon = root.findViewById(R.id.result_icon);
        resultCountText = root.findViewById(R.id.result_count_text);
    }
}
