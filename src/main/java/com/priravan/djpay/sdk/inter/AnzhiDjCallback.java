/*
 * The SDK reports each payment outcome to the host through onCallback.
 */
package com.priravan.djpay.sdk.inter;

/**
 * The host's callback: status 0 carries the order JSON in des.
 */
public interface AnzhiDjCallback {

    void onCallback(int status, String des);
}
