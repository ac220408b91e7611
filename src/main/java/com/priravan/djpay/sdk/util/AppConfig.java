/*
 * Read on every call, so setting djpay.baseUrl later still redirects the next request.
 */
package com.priravan.djpay.sdk.util;

public class AppConfig {

    /**
     * The payment server's base URL, ending in "/"; the system property djpay.baseUrl sets it.
     */
    public static String getBaseUrl() {
        return System.getProperty("djpay.baseUrl", "http://127.0.0.1:18089/");
    }
}
