/*
 * Single-method callback through which a screen is told to refresh its shown state.
 */
package com.file.recovery.callback;

public interface RefreshListener {
    void onRefresh();
}
