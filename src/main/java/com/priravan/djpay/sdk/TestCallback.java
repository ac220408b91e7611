/*
 * Sample callback showing how a result description is read: for status 0 it is logged and its
 * fields are pulled from JSON, and any other status passes through the switch without effect.
 */
package com.priravan.djpay.sdk;

import android.util.Log;

import com.priravan.djpay.sdk.inter.AnzhiDjCallback;

import org.json.JSONException;
import org.json.JSONObject;

class TestCallback implements AnzhiDjCallback {
    final TestActivity activity;

    TestCallback(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(int status, String des) {
        // Status 1 is ignored; only status 0 carries a JSON payload in des.
        switch (status) {
            case 1:
                break;
            case 0:
                Log.e("djTest", des);
                try {
                    // Each opt call returns 0 or an empty string when its key is missing, so only
                    // malformed JSON reaches the catch, which just prints the stack trace.
                    JSONObject orderInfo = new JSONObject(des);
                    int code = orderInfo.optInt("code");
                    String desc = orderInfo.optString("desc");
                    String cbinfo = orderInfo.optString("callbackinfo");
                    String orderId = orderInfo.optString("orderId");
                    int payType = orderInfo.optInt("payType");

                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }
}
