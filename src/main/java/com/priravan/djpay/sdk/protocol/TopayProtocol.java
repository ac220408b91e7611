/*
 * Sends only the item's price, rounded half-up to two places and written as a float string, to the
 * topay endpoint, and returns the decrypted reply unchanged as data.
 */
package com.priravan.djpay.sdk.protocol;

import android.content.Context;

import com.priravan.djpay.sdk.item.PaymentItem;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class TopayProtocol extends BaseProtocol {

    private PaymentItem item;

    public TopayProtocol(Context context, PaymentItem item) {
        super(context);
        this.item = item;
    }

    @Override
    public JSONObject buildMsg() {
        JSONObject msg = new JSONObject();
        // The price is computed outside the try, so an exception from reading or rounding the
        // money escapes buildMsg to execute's handler, which returns the current code.
        String price = String.valueOf(new BigDecimal(String.valueOf(item.getMoney())).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
        try {
            msg.put("price", price);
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
        return "web/sdk/v2/topay";
    }
}
