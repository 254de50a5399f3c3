/*
 * Binds the help layout's root only and exposes no view fields.
 */
package com.recovery.file.restore.databinding;

import android.view.View;

public class HelpBinding extends LayoutBinding {
    public HelpBinding(View root) {
        super(root);
    }
}
