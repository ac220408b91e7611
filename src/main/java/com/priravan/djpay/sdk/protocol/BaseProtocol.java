/*
 * Base for the SDK's API calls. execute builds a JSON request with a head of app and client fields
 * and a body of msg, device and ext objects, then posts it through the shared HttpEngine to the
 * base URL plus the subclass path. Subclasses supply msg, ext, the path and parseData, which turns
 * the decrypted reply field into the data object. Afterwards callers read code, getMessage and
 * getData; key and secret come from the manager info captured at construction.
 */
package com.priravan.djpay.sdk.protocol;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.priravan.djpay.sdk.DjPayManager;
import com.priravan.djpay.sdk.item.CPDJInfo;
import com.priravan.djpay.sdk.net.HttpEngine;
import com.priravan.djpay.sdk.util.AppConfig;
import com.priravan.djpay.sdk.util.CryptoUtil;
import com.priravan.djpay.sdk.util.DeviceUtils;
import com.priravan.djpay.sdk.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseProtocol {
    public static final String apiPrefix = AppConfig.getBaseUrl();
    public Context context;
    /**
     * Starts at -1 and is returned by execute; it changes only when a non-empty reply is parsed,
     * taking the reply's code field (0 when absent).
     */
    public int code = -1;
    protected CPDJInfo info;
    private String message = "";
    private Object data;
    private String timestamp;
    protected JSONObject response;

    public BaseProtocol(Context context) {
        this.context = context;
        // Info is captured once; if it is null, buildHead throws and execute returns -1 without
        // sending anything.
        this.info = DjPayManager.getInstance().getInfo();
    }

    public String getMessage() {
        return this.message;
    }

    public Object getData() {
        return this.data;
    }

    public abstract Object parseData(int code, String content);

    /**
     * The timestamp is set before the head is built so the time field matches this call; any
     * exception along the way is logged and leaves code unchanged.
     */
    public int execute() {
        JSONObject request = new JSONObject();
        try {
            this.timestamp = currentTime();
            request.put("head", buildHead());
            request.put("body", buildBody());
            this.code = sendRequest(request);
        } catch (Exception e) {
            LogUtils.debug("", e);
        }
        return this.code;
    }

    /**
     * A usable reply sets code from "code" and message from "st"; a non-empty "msg" is decrypted
     * with the secret and passed to parseData, and errors there are logged and leave data as it
     * was. A reply that is not valid JSON throws out to execute.
     */
    protected int sendRequest(JSONObject request) throws JSONException {
        int result = -1;
        if (this.info != null) {
            if (DeviceUtils.isNetworkUnavailable(this.context)) {
                this.message = "网络连接异常，请稍后重试";
            } else {
                String answer = HttpEngine.getInstance(this.context)
                        .post(request.toString(), this.info.getAppKey(), this.info.getSecret(),
                                apiPrefix + getPath());
                if (!TextUtils.isEmpty(answer)) {
                    this.response = new JSONObject(answer);
                    this.code = this.response.optInt("code");
                    this.message = this.response.optString("st");
                    String encrypted = this.response.optString("msg");
                    if (!TextUtils.isEmpty(encrypted)) {
                        try {
                            String decrypted = CryptoUtil.decrypt(encrypted, this.info.getSecret());
                            LogUtils.info("JsonProtocol", "用户中心 " + getPath() + "  返回数据  MSG: " + decrypted);
                            if (!TextUtils.isEmpty(decrypted))
                                this.data = parseData(this.code, decrypted);
                            LogUtils.info("JsonProtocol", "mData" + this.data);
                        } catch (Exception e) {
                            LogUtils.debug("", e);
                        }
                    }
                } else {
                    this.message = "网络连接异常，请稍后重试";
                }
                // On an empty reply this is the code from before the call, -1 on a fresh instance,
                // and message has been set to the network error text.
                result = this.code;
            }
        }
        return result;
    }

    public JSONObject buildBody()
            throws JSONException {
        JSONObject body = new JSONObject();
        JSONObject msg = buildMsg();
        // A null from any builder is replaced by an empty object, so the body always carries all
        // three keys.
        body.put(getBodyKey(), msg == null ? new JSONObject() : msg);

        JSONObject device = buildDevice();
        body.put(getDeviceKey(), device == null ? new JSONObject() : device);

        JSONObject ext = buildExt();
        body.put(getExtKey(), ext == null ? new JSONObject() : ext);
        return body;
    }

    public String getBodyKey() {
        return "msg";
    }

    public String getDeviceKey() {
        return "device";
    }

    public String getExtKey() {
        return "ext";
    }

    public abstract JSONObject buildMsg();

    public JSONObject buildHead() {
        JSONObject head = new JSONObject();
        try {
            head.put("appkey", this.info.getAppKey());
            head.put("version", DeviceUtils.getSdkVersion());
            head.put("c", DeviceUtils.getClientInfo(this.context));
            // sign is sent empty; if any put fails the whole head becomes null, and putting null
            // in execute leaves the request without a head key.
            head.put("sign", "");
            head.put("time", this.timestamp);
            head.put("versioncode", DeviceUtils.getVersionCode());
            head.put("atype", "3");
        } catch (JSONException e) {
            LogUtils.debug("", e);
            head = null;
        }
        return head;
    }

    public abstract JSONObject buildExt();

    protected JSONObject buildDevice() {
        JSONObject device = new JSONObject();
        try {
            device.put("deviceid", DeviceUtils.getDeviceId(this.context));
            device.put("os", "android");
            device.put("osversion", Build.VERSION.RELEASE);
            device.put("nettype", DeviceUtils.getNetType(context));
            device.put("appversion", DeviceUtils.getAppVersion(context));
            device.put("channel", "anzhi");
            device.put("device_type", Build.MODEL);
            device.put("net_server", DeviceUtils.getNetServer(context));
            device.put("screen", DeviceUtils.getScreen(context));
            device.put("imsi", DeviceUtils.getImsi(context));
            device.put("mac", DeviceUtils.getMac(context));
            device.put("sdk", Build.VERSION.SDK);
            device.put("ip", DeviceUtils.getIp(context));
            // The subclass hook runs last so it can add or overwrite fields; a JSONException keeps
            // whatever fields were added before it.
            extendDevice(device);
        } catch (JSONException e) {
            LogUtils.debug("", e);
        }
        return device;
    }

    protected void extendDevice(JSONObject device) {
    }

    public abstract String getPath();

    protected String currentTime() {
        // Fourteen digits, year down to second, in the device's default time zone.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
    }
}
