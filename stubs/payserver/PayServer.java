/*
 * Every request goes through handle, which holds one lock while it checks the appkey header,
 * decrypts the body with the secret and passes the body's msg object to the endpoint; any failure
 * there becomes a code 0 refusal. topay returns the offered payCodes and a signature of the price:
 * the SHA-1 of the price plus the secret, written as 40 hex digits. pay expects that signature
 * back in "sgin" before it keeps the order in memory as DJ1, DJ2 and so on. queryOrderRecord
 * returns a stored order only once its code is 1.
 */
package payserver;

import android.net.Uri;

import com.priravan.djpay.sdk.util.AppConfig;
import com.priravan.djpay.sdk.util.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the payment server behind BaseProtocol (stubs/), not the real billing service. It
 * serves web/sdk/v2/topay, pay and queryOrderRecord under AppConfig.getBaseUrl() for one app,
 * reads bodies encrypted with the app's secret and answers {"code", "st", "msg"} with "msg"
 * encrypted the same way; code 1 is success. Its orders stay unpaid unless a test calls
 * setNewOrdersPaid.
 */
public class PayServer {

    private interface Endpoint {
        JSONObject answer(JSONObject msg) throws Exception;
    }

    private final String appKey;
    private final String secret;
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private int[] payCodes = {9, 17, 19};
    private boolean newOrdersPaid;

    public PayServer(String appKey, String secret) throws IOException {
        this.appKey = appKey;
        this.secret = secret;
        URI base = URI.create(AppConfig.getBaseUrl());
        HttpServer server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext(base.getPath() + "web/sdk/v2/topay", exchange -> handle(exchange, this::topay));
        server.createContext(base.getPath() + "web/sdk/v2/pay", exchange -> handle(exchange, this::pay));
        server.createContext(base.getPath() + "web/sdk/v2/queryOrderRecord", exchange -> handle(exchange, this::queryOrderRecord));
        server.start();
    }

    /**
     * The methods topay offers and pay accepts, by payCode.
     */
    public synchronized void setPayCodes(int... payCodes) {
        this.payCodes = payCodes;
    }

    /**
     * Whether the orders that pay makes from now on count as paid.
     */
    public synchronized void setNewOrdersPaid(boolean paid) {
        newOrdersPaid = paid;
    }

    private synchronized void handle(HttpExchange exchange, Endpoint endpoint) throws IOException {
        JSONObject answer;
        try {
            if (!appKey.equals(exchange.getRequestHeaders().getFirst("appkey"))) {
                answer = refuse("appkey错误");
            } else {
                String request = CryptoUtil.decrypt(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), secret);
                answer = endpoint.answer(new JSONObject(request).getJSONObject("body").getJSONObject("msg"));
            }
        } catch (Exception e) {
            answer = refuse("请求有误");
        }
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject topay(JSONObject msg) throws Exception {
        JSONArray list = new JSONArray();
        for (int payCode : payCodes) {
            list.put(new JSONObject().put("payCode", payCode));
        }
        return success(new JSONObject().put("listPayment", list).put("sign", sign(msg.getString("price"))));
    }

    private JSONObject pay(JSONObject msg) throws Exception {
        String price = msg.getString("price");
        int payType = msg.getInt("payType");
        if (!sign(price).equals(msg.optString("sgin"))) {
            return refuse("订单金额有误");
        }
        boolean offered = false;
        for (int payCode : payCodes) {
            offered |= payCode == payType;
        }
        if (!offered) {
            return refuse("不支持该支付方式");
        }
        String orderId = "DJ" + (orders.size() + 1);
        orders.put(orderId, new JSONObject().put("code", newOrdersPaid ? 1 : 0).put("orderId", orderId).put("price", price)
                .put("prdName", msg.optString("prdName")).put("desc", msg.optString("desc"))
                .put("callbackinfo", msg.optString("callbackinfo")).put("payType", payType));
        String plugin;
        if (payType == 9) {
            plugin = "TN" + orderId;
        } else if (payType == 17) {
            String content = "out_trade_no=\"" + orderId + "\"&subject=\"" + msg.optString("prdName")
                    + "\"&total_fee=\"" + price + "\"";
            plugin = new JSONObject().put("content", Uri.encode(content)).put("sign", sign(content)).toString();
        } else {
            plugin = "orderId=" + orderId + "&price=" + price + "&payType=" + payType;
        }
        return success(new JSONObject().put("orderId", orderId).put("msg", plugin));
    }

    private JSONObject queryOrderRecord(JSONObject msg) throws Exception {
        JSONObject order = orders.get(msg.optString("orderId"));
        if (order == null || order.getInt("code") != 1) {
            return refuse("订单未支付");
        }
        return success(order);
    }

    private String sign(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest((text + secret).getBytes("UTF-8"));
        return String.format("%040x", new BigInteger(1, digest));
    }

    private JSONObject success(JSONObject data) throws Exception {
        return new JSONObject().put("code", 1).put("st", "").put("msg", CryptoUtil.encrypt(data.toString(), secret));
    }

    private JSONObject refuse(String st) {
        return new JSONObject(Map.of("code", 0, "st", st));
    }
}
