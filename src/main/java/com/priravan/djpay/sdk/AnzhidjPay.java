/*
 * Public entry point of the payment SDK, kept as one lazily created instance. azinitSDK hands the
 * host activity, game info and callback to DjPayManager, whose callback PayActivity later reports
 * to; pay packs the product into a PaymentItem and opens PayActivity with it.
 */
package com.priravan.djpay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.priravan.djpay.sdk.util.DeviceUtils;
import com.priravan.djpay.sdk.inter.AnzhiDjCallback;
import com.priravan.djpay.sdk.item.CPDJInfo;
import com.priravan.djpay.sdk.item.PaymentItem;

/**
 * 支付接口
 *
 */
public final class AnzhidjPay {

    private static AnzhidjPay instance = null;

    /**
     * Pay type code for WeChat; PayActivity uses it both as a selected pay type and as a handler
     * message code.
     */
    public static final int KEY_WEIXIN = 19;

    private AnzhidjPay() {
    }

    public synchronized static AnzhidjPay getInstance(){

        if (instance == null){
            instance = new AnzhidjPay();
        }

        return instance;
    }

    /**
     * 初始化SDK
     * @param activity 上下文
     * @param cpdjinfo 游戏信息
     * @param anzhicb 回调
     */
    public void azinitSDK(Activity activity, CPDJInfo cpdjinfo, AnzhiDjCallback anzhicb) {

        // Any null argument makes initialisation a silent no-op: nothing is started and no error
        // is reported.
        if(activity == null || cpdjinfo == null || anzhicb == null){

            return;
        }

        DjPayManager.getInstance().start(activity, anzhicb, cpdjinfo);
    }

    public void pay(Context context, String productName, float price, String productDesc, String callBackInfo){

        PaymentItem paymentItem = new PaymentItem();
        paymentItem.setCallBackInfo(callBackInfo);
        paymentItem.setMoney(price);
        paymentItem.setDesc(productDesc);
        paymentItem.setName(productName);

        Intent intent = new Intent(context, PayActivity.class);
        // The extra key must stay "payInfo", since PayActivity reads the item back under that
        // name.
        intent.putExtra("payInfo", paymentItem);

        // Without a network only a toast is shown and the payment page never opens.
        if (DeviceUtils.isNetworkUnavailable(context)){
            Toast.makeText(context,"网络连接异常，请稍后重试", Toast.LENGTH_SHORT).show();
        }else{
            context.startActivity(intent);
        }


    }


}
