/*
 * Forwards process lifecycle events to RApplication. Only ON_START reaches onMoveToForeground, and
 * dispatches with onAny set return at once.
 */
package com.file.recovery;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class RApplication_LifecycleAdapter implements GeneratedAdapter {
    final RApplication app;

    RApplication_LifecycleAdapter(RApplication app) {
        this.app = app;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            // When a logger is supplied it must approve the call, which keeps onMoveToForeground
            // from running twice for one event.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                app.onMoveToForeground();
            }
        }
    }
}
