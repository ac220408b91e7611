/*
 * Click handler for the exit dialog's confirm button; it only closes the dialog, leaving the user
 * on the payment page.
 */
package com.priravan.djpay.sdk;

import android.view.View;

class ExitConfirmListener implements View.OnClickListener {
    final PayActivity activity;

    ExitConfirmListener(PayActivity payActivity) {
        this.activity = payActivity;
    }

    public void onClick(View view) {
        this.activity.exitDialog.dismiss();
    }
}
