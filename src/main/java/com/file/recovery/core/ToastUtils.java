/*
 * Shows toasts: the short variants use the application context from RApplication and the long ones
 * the caller's context. Only the short String variant ignores null or empty text.
 */
package com.file.recovery.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.file.recovery.RApplication;

public class ToastUtils {

    /**
     * msg is a string resource id.
     */
    public static void showShortToast(int msg) {
        Toast.makeText(RApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(RApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context,int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context,String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
