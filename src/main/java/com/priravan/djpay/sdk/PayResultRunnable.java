package com.priravan.djpay.sdk;

import com.priravan.djpay.sdk.protocol.QueryOrderProtocol;

class PayResultRunnable implements Runnable {
    final PayActivity activity;
    private final QueryOrderProtocol request;
    private final int payType;

    PayResultRunnable(PayActivity payActivity1, QueryOrderProtocol request, int paytype) {
        this.activity = payActivity1;
        this.request = request;
        this.payType = paytype;
    }

    public void run() {
        int rStatus = this.request.execute();
        this.activity.postEmptyMessage(1001);
        // Only types 0 and 2 close the screen, and the callback fires only when the query returns
        // 1. Types 1 and 3 leave the screen open for a retry.
        if (rStatus == 1 && (this.payType == 0 || this.payType == 2)) {
            DjPayManager.getInstance().getCallback().onCallback(0, (String) this.request.getData());
            this.activity.finish();
        } else if (this.payType == 0 || this.payType == 2) {
            this.activity.finish();
        }
    }
}
