/*
 * Holds one order id as given, with no check, so null is allowed.
 */
package com.priravan.djpay.sdk.item;

public class PayInfo {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
