package com.ipaynow.plugin.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

/**
 * Stand-in for the IPayNow plugin (stubs/): pay opens its screen for request 0 with the request,
 * and closes the loading dialog it was handed.
 */
public class IpaynowPlugin {

    private static Dialog payLoading;

    public static void setPayLoading(Dialog loading) {
        payLoading = loading;
    }

    /**
     * The stand-in's screen closes at once, so there is no leaving to confirm.
     */
    public static void setShowConfirmDialog(boolean show) {
    }

    public static void pay(Activity activity, String request) {
        // Passes the request on unread; IPayNow's plugin parses it before opening its pay screen.
        activity.startActivityForResult(new Intent(activity, IpaynowActivity.class).putExtra("request", request), 0);
        if (payLoading != null) {
            payLoading.dismiss();
        }
    }
}
