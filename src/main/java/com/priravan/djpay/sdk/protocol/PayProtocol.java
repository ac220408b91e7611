/*
 * Payment request that sends the item's rounded price, callback info, description, name, pay type
 * and sign, and returns the decrypted reply unchanged as data.
 */
package com.priravan.djpay.sdk.protocol;

import android.content.Context;

import com.priravan.djpay.sdk.DjPayManager;
import com.priravan.djpay.sdk.item.PaymentItem;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PayProtocol extends BaseProtocol {

    private PaymentItem item;

    public PayProtocol(Context context, PaymentItem item) {
        super(context);
        this.item = item;
    }

    @Override
    public JSONObject buildMsg() {
        JSONObject msg = new JSONObject();
        try {
            // Money is rounded half-up to two places and then turned back into a float string, so
            // 12.345 gives "12.35" and 10 gives "10.0".
            msg.put("price",
                    String.valueOf(new BigDecimal(String.valueOf(item.getMoney())).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()));
            msg.put("callbackinfo", item.getCallBackInfo());
            msg.put("desc", item.getDesc());
            msg.put("prdName", item.getName());
            msg.put("payType", item.getPayType());
            msg.put("sgin", item.getSign());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

    @Override
    public String parseData(int code, String content) {
        return content;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getPath() {
        // The app key is read from the manager's current info each time the path is built and
        // appended as a query parameter.
        return "web/sdk/v2/pay?appkey=" + DjPayManager.getInstance().getInfo().getAppKey();
    }
}
