/*
 * Binds the splash layout's logo, title and subtitle by id once, at construction. The fields are
 * final, so a new root needs a new instance.
 */
package com.recovery.file.restore.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.recovery.data.recovery.deletedfilerecovery.R;

public class ActivitySplashBinding extends LayoutBinding {
    public final ImageView logoView;
    public final TextView titleView;
    public final TextView subtitleView;

    public ActivitySplashBinding(View root) {
        super(root);
        logoView = root.findViewById(R.id.logo_view);
        titleView = root.findViewById(R.id.title_view);
        subtitleView = root.findViewById(R.id.subtitle_view);
    }
}
