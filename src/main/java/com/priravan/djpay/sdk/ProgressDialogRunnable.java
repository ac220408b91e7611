/*
 * Posted form of BaseActivity's loading dialog display, run on the handler's thread when
 * showProgressDialog is called from another thread. It builds the dialog from the
 * azdj_progress_loading layout only the first time, stores it on the activity so later show and
 * dismiss calls reuse it, and logs rather than throws any failure.
 */
package com.priravan.djpay.sdk;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.djpay.sdk.util.LogUtils;

class ProgressDialogRunnable implements Runnable {
    final BaseActivity activity;
    private final int themeId;

    ProgressDialogRunnable(BaseActivity baseActivity, int themeId) {
        this.activity = baseActivity;
        this.themeId = themeId;
    }

    public void run() {
        try {
            if (this.activity.progressDialog == null) {
                this.activity.progressDialog = new Dialog(this.activity, this.themeId);
                View loadingView = View.inflate(activity, activity.getLayoutId("azdj_progress_loading"), null);
                this.activity.progressDialog.addContentView(loadingView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            this.activity.progressDialog.show();
        } catch (Exception e) {
            LogUtils.error("BaseActivity", e);
        }
    }
}
