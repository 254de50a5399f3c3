/*
 * Wraps a toolbar include's root view, which each screen finds by id, and exposes the toolbar
 * found inside it.
 */
package com.recovery.file.restore.databinding;

import android.view.View;
import androidx.appcompat.widget.Toolbar;

import com.file.recovery.data.recovery.deletedfilerecovery.R;

public class LayoutToolbarBinding extends LayoutBinding {
    public final Toolbar toolbar;

    public LayoutToolbarBinding(View root) {
        super(root);
        toolbar = root.findViewById(R.id.toolbar);
    }
}
