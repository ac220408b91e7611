/*
 * Background task that fetches the allowed pay methods for the activity's payment item, hands the
 * response to onMessage as message 0 when the request returns 1, otherwise toasts a failure, and
 * in both cases posts 1001 to hide loading.
 */
package com.priravan.djpay.sdk;

import android.widget.Toast;

import com.priravan.djpay.sdk.protocol.TopayProtocol;

class PayStartRunnable implements Runnable {
    final PayActivity activity;

    PayStartRunnable(PayActivity payActivity) {
        this.activity = payActivity;
    }

    @Override
    public void run() {
        TopayProtocol request = new TopayProtocol(this.activity, this.activity.paymentItem);
        if (request.execute() == 1) {
            this.activity.sendMessageWithObject(0, request.getData());
        } else {
            this.activity.showToast("获取支付方式失败", Toast.LENGTH_SHORT);
        }
        this.activity.postEmptyMessage(1001);
    }
}
