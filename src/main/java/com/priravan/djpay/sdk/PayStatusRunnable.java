package com.priravan.djpay.sdk;

import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.djpay.sdk.protocol.PayProtocol;

class PayStatusRunnable implements Runnable {
    private final PayProtocol payResult;
    final PayActivity activity;

    PayStatusRunnable(PayActivity activity, PayProtocol pro) {
        this.activity = activity;
        this.payResult = pro;
    }

    @Override
    public void run() {
        // Blocking network call; this runnable must run on a worker thread.
        int code = payResult.execute();
        // Once the activity is finishing, neither success nor failure is shown.
        if (!activity.isFinishing()) {
            // Only code 1 counts as success; the data is then a String, routed by the item's pay
            // type.
            if (code == 1) {
                String tnStr = (String) payResult.getData();
                activity.sendMessageWithObject(activity.paymentItem.getPayType(), tnStr);
            } else {
                String msg = payResult.getMessage();
                if (TextUtils.isEmpty(msg))
                    msg = "支付失败请重试";
                activity.showToast(msg, Toast.LENGTH_SHORT);
                // Buttons are re-enabled only on failure, so the user can retry; views are touched on
                // the handler's thread only.
                activity.postRunnable(new Runnable() {
                    public void run() {
                        activity.enableButtons();
                    }
                });
            }
        }
    }
}
