/*
 * Finds the recovery screen's toolbar, list and count text by id when the binding is built. The
 * toolbar is reached through its own nested binding, so its root is tagged apart from this one.
 */
package com.recovery.file.restore.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.file.recovery.data.recovery.deletedfilerecovery.R;

public class RecoveryBinding extends LayoutBinding {
    public final LayoutToolbarBinding toolbarLayout;
    public final RecyclerView recyclerView;
    public final TextView countText;

    public RecoveryBinding(View root) {
        super(root);
        toolbarLayout = new LayoutToolbarBinding(root.findViewById(R.id.toolbar_layout));
        recyclerView = root.findViewById(R.id.recycler_view);
        countText = root.findViewById(R.id.count_text);
    }
}
