/*
 * Callback reporting an outcome: success with no data, or an error with a message.
 */
package com.file.recovery.callback;

public interface ResultCallback {
    void onSuccess();

    void onError(String info);
}
