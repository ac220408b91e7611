package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (stubs/): no payment is made. pay keeps the order string
 * and answers resultStatus, "6001" (cancelled) unless a test sets another.
 */
public class PayTask {

    /**
     * Alipay's real PayTask has no such static fields.
     */
    public static volatile String resultStatus = "6001";
    public static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        lastOrderInfo = orderInfo;
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
