/*
 * Click handler for the exit dialog's cancel button: closes the dialog and reports leaving through
 * queryOrder(4), which also finishes PayActivity.
 */
package com.priravan.djpay.sdk;

import android.view.View;

class ExitCancelListener implements View.OnClickListener {
    final PayActivity activity;

    ExitCancelListener(PayActivity payActivity) {
        this.activity = payActivity;
    }

    public void onClick(View view) {
        this.activity.exitDialog.dismiss();
        this.activity.queryOrder(4);
    }
}
