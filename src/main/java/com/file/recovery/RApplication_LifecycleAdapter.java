package com.file.recovery;

import androidx.lifecycle.d_2;
import androidx.lifecycle.e_2;
import androidx.lifecycle.i;
import androidx.lifecycle.n;

/**
 * Forwards only ON_START to onMoveToForeground and returns at once for any-event dispatch.
 */
public class RApplication_LifecycleAdapter implements d_2 {
    final RApplication app;

    RApplication_LifecycleAdapter(RApplication app) {
        this.app = app;
    }

    @Override
    public void a(i owner, e_2.b_2 event, boolean onAny, n logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == e_2.b_2.ON_START) {
            // With a logger present, the call runs only when it approves this method name.
            if (!hasLogger || logger.a("onMoveToForeground", 1)) {
                app.onMoveToForeground();
            }
        }
    }
}
