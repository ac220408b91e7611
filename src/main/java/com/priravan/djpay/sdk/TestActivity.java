/*
 * Sample host screen that initialises the SDK with an app key, secret and channel, with
 * TestCallback registered as the SDK callback, then starts a purchase from each of four clickable
 * views. Each click calls pay with a different product name, price and callback string.
 */
package com.priravan.djpay.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import elberen.gp.shakeemcandy.R;

import com.priravan.djpay.sdk.inter.AnzhiDjCallback;
import com.priravan.djpay.sdk.item.CPDJInfo;

public class TestActivity extends Activity implements View.OnClickListener{

    private AnzhidjPay sdk;
    private String appKey = "YOUR_APP_KEY";
    private String secret = "YOUR_APP_SECRET";

    AnzhiDjCallback callback = new TestCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CPDJInfo info = new CPDJInfo();
        info.setOpenOfficialLogin(false);
        info.setAppKey(appKey);
        info.setSecret(secret);
        info.setChannel("AnZhi");


        sdk = AnzhidjPay.getInstance();
        // Runs in onCreate, before any click can reach pay.
        sdk.azinitSDK(this, info, callback);

        setContentView(R.layout.abc_action_bar_home);

        findViewById(com.ktplay.sdk.R.color.kryptanium_base_color_red).setOnClickListener(this);
        findViewById(com.ktplay.sdk.R.color.kryptanium_base_color_yellow).setOnClickListener(this);
        findViewById(com.ktplay.sdk.R.color.kryptanium_base_bg_color_yellow).setOnClickListener(this);
        findViewById(com.ktplay.sdk.R.color.kryptanium_base_color_blue).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case com.ktplay.sdk.R.color.kryptanium_base_color_red:
                // Prices 0.01, 0.1, 1 and 10 are paired with callback strings 001 to 004, which
                // PayActivity puts in the callbackinfo field when the user leaves the page.
                sdk.pay(this, "一个宝石", 0.01f, "dd", "001");
                break;
            case com.ktplay.sdk.R.color.kryptanium_base_color_yellow:
                sdk.pay(this, "一把宝石", 0.1f, "dd", "002");
                break;
            case com.ktplay.sdk.R.color.kryptanium_base_bg_color_yellow:
                sdk.pay(this, "一小堆宝石", 1.f, "dd", "003");
                break;
            case com.ktplay.sdk.R.color.kryptanium_base_color_blue:
                sdk.pay(this, "一大推宝石", 10.f, "dd", "004");
                break;
        }
    }
}
