/*
 * Order-status request that sends the order id, the client-side result code and the pay type under
 * fixed keys to the query endpoint, and returns the decrypted reply unchanged as data.
 */
package com.priravan.djpay.sdk.protocol;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryOrderProtocol extends BaseProtocol {

    private static String orderIdKey = "orderId";
    private static String orderResultKey = "orderResult";
    private static String payTypeKey = "payType";
    private String orderId;
    private int orderResult;
    private int payType;

    public QueryOrderProtocol(Context context, String order, int result, int payType) {
        super(context);
        // The three values are fixed at construction, so executing the same instance again resends
        // identical msg fields.
        orderId = order;
        orderResult = result;
        this.payType = payType;
    }

    @Override
    public JSONObject buildMsg() {
        JSONObject msg = new JSONObject();
        try {
            msg.put(orderIdKey, orderId);
            msg.put(orderResultKey, orderResult);
            msg.put(payTypeKey, payType);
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
        // BaseProtocol turns this null into an empty ext object in the request body.
        return null;
    }

    @Override
    public String getPath() {
        return "web/sdk/v2/queryOrderRecord";
    }

}
