/*
 * Runs a blocking payment call off the UI thread, then hands the raw result string to the activity
 * as message 100 for its handler to process.
 */
package com.priravan.djpay.sdk;

import com.alipay.sdk.app.PayTask;

class AlipayRunnable implements Runnable {

    private final PayTask payTask;
    private final String orderInfo;
    final PayActivity activity;

    AlipayRunnable(PayActivity activity, PayTask payTask, String orderInfo) {
        this.activity = activity;
        this.payTask = payTask;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        String result = payTask.pay(orderInfo);

        activity.sendMessageWithObject(100, result);

    }
}
