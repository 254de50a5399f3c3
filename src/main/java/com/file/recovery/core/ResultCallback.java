/*
 * A single-method callback that receives the true or false outcome of the ad show methods.
 */
package com.file.recovery.core;

public interface ResultCallback {
    void onResult(boolean success);
}
