/*
 * Background task that runs the order query, always posts 1001 to hide loading, and for result
 * codes 0 and 2 closes PayActivity, first passing the query's data to the registered callback when
 * execute returns 1. For codes 1, 3 and 4 it only hides loading.
 */
package com.priravan.djpay.sdk;

import com.priravan.djpay.sdk.protocol.QueryOrderProtocol;

class PayResultRunnable implements Runnable {
    final PayActivity activity;
    private final QueryOrderProtocol request;
    private final int resultType;

    PayResultRunnable(PayActivity activity, QueryOrderProtocol request, int resultType) {
        this.activity = activity;
        this.request = request;
        this.resultType = resultType;
    }

    public void run() {
        int status = this.request.execute();
        this.activity.postEmptyMessage(1001);
        if (status == 1 && (this.resultType == 0 || this.resultType == 2)) {
            DjPayManager.getInstance().getCallback().onCallback(0, (String) this.request.getData());
            this.activity.finish();
        } else if (this.resultType == 0 || this.resultType == 2) {
            this.activity.finish();
        }
    }
}
