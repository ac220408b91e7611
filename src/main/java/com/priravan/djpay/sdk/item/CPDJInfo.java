/*
 * Plain holder the host fills before paying: the app key is what the server checks, and an unknown
 * key, as PayActivityTest sets, gets the pay-method list refused.
 */
package com.priravan.djpay.sdk.item;

/**
 * The game's credentials for the payment server; the secret keys the request cipher.
 */
public class CPDJInfo {

    private boolean openOfficialLogin;
    private String appKey;
    /**
     * CryptoUtil turns it into the AES key through MD5, so any length works, but null fails there.
     */
    private String secret;
    private String channel;

    public void setOpenOfficialLogin(boolean openOfficialLogin) {
        this.openOfficialLogin = openOfficialLogin;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
