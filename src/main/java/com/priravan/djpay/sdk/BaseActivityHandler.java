/*
 * Handler that passes every message it receives to the owning activity's onMessage, after the
 * default Handler processing.
 */
package com.priravan.djpay.sdk;

import android.os.Handler;
import android.os.Message;

class BaseActivityHandler extends Handler {
    final BaseActivity activity;

    BaseActivityHandler(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        this.activity.onMessage(message);
    }
}
