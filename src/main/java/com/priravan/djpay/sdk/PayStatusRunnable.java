/*
 * Background job that runs a payment request and, if the activity is still open, either forwards
 * the server data tagged with the item's pay type or shows a failure toast and re-enables the
 * buttons.
 */
package com.priravan.djpay.sdk;

import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.djpay.sdk.protocol.PayProtocol;

class PayStatusRunnable implements Runnable {
    private final PayProtocol request;
    final PayActivity activity;

    PayStatusRunnable(PayActivity activity, PayProtocol request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void run() {
        // Blocks on the network; 1 is the only code treated as success, and every other code,
        // including -1 when there is no network, takes the failure branch.
        int code = request.execute();
        if (!activity.isFinishing()) {
            if (code == 1) {
                activity.sendMessageWithObject(activity.paymentItem.getPayType(), request.getData());
            } else {
                String msg = request.getMessage();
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
