/*
 * Gives the category screen typed access to its toolbar, through a nested toolbar binding, and to
 * its list, both found by id when the binding is built.
 */
package com.recovery.file.restore.databinding;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.file.recovery.data.recovery.deletedfilerecovery.R;

public class CategoryBinding extends LayoutBinding {
    public final LayoutToolbarBinding toolbarLayout;
    public final RecyclerView recyclerView;

    public CategoryBinding(View root) {
        super(root);
        toolbarLayout = new LayoutToolbarBinding(root.findViewById(R.id.toolbar_layout));
        recyclerView = root.findViewById(R.id.recycler_view);
    }
}
