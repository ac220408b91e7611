package com.priravan.djpay.sdk.inter;

/**
 * The host's callback: code 0 carries the order JSON in des.
 */
public interface AnzhiDjCallback {

    void onCallback(int code, String des);
}
