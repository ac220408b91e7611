/*
 * Shows a toast with the stored message and duration; BaseActivity.showToast posts it to its
 * handler when called off the recorded thread.
 */
package com.priravan.djpay.sdk;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final BaseActivity activity;
    private final int duration;
    private final String message;

    ToastRunnable(BaseActivity baseActivity, String msg, int duration) {
        this.activity = baseActivity;
        this.message = msg;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, this.message, this.duration).show();
    }
}
