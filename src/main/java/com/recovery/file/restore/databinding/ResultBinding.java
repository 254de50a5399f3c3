/*
 * Finds the result screen's toolbar, ad container, content layout, and the title and message
 * texts, each by id once when the binding is built. The toolbar include gets a nested binding of
 * its own. Every other field is the view that findViewById returns, which is null if the id is
 * absent.
 */
package com.recovery.file.restore.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.recovery.data.recovery.deletedfilerecovery.R;

public class ResultBinding extends LayoutBinding {
    public final LayoutToolbarBinding toolbarLayout;
    public final FrameLayout adContainer;
    public final LinearLayout contentLayout;
    public final TextView titleText;
    public final TextView messageText;

    public ResultBinding(View root) {
        super(root);
        toolbarLayout = new LayoutToolbarBinding(root.findViewById(R.id.toolbar_layout));
        adContainer = root.findViewById(R.id.ad_container);
        contentLayout = root.findViewById(R.id.content_layout);
        titleText = root.findViewById(R.id.title_text);
        messageText = root.findViewById(R.id.message_text);
    }
}
