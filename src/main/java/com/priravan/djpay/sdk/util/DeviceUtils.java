/*
 * Each getter asks the Android framework at call time and caches nothing. A missing value becomes
 * "", either through orEmpty or by catching the exception the lookup throws. The SDK version and
 * version code are constants. The network getters share the active-network lookup, and the
 * operator and IMSI getters share the telephony service.
 */
package com.priravan.djpay.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * What the requests tell of the SDK and the device. Every getter answers, with "" where the device
 * won't tell, since one throw in BaseProtocol.buildDevice would stop the request.
 */
public class DeviceUtils {

    /**
     * Shown on the pay screen as "当前版本：V2.0", as SampleAppTest checks.
     */
    private static final String SDK_VERSION = "2.0";
    private static final int VERSION_CODE = 2;

    public static boolean isNetworkUnavailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // No active network (null) counts as unavailable, and so does one that exists but is not
        // connected; SampleAppTest sets null to get the no-network toast.
        return info == null || !info.isConnected();
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    /**
     * The host app's package name.
     */
    public static String getClientInfo(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceId(Context context) {
        // A null ANDROID_ID becomes "".
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getNetType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // A type name such as "WIFI" or "MOBILE"; "" with no active network.
        return info == null ? "" : info.getTypeName();
    }

    public static String getAppVersion(Context context) {
        try {
            // versionName is null when the manifest sets none, and that also becomes "".
            return orEmpty(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getNetServer(Context context) {
        return orEmpty(getTelephonyManager(context).getNetworkOperatorName());
    }

    public static String getScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Uses the current display metrics, width first, e.g. "1080x1920"; a rotated screen swaps
        // the two numbers.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * Needs READ_PHONE_STATE, which the SDK does not ask for.
     */
    public static String getImsi(Context context) {
        try {
            // Without the permission getSubscriberId throws SecurityException; it is caught so the
            // request still goes out with "".
            return orEmpty(getTelephonyManager(context).getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        StringBuilder mac = new StringBuilder();
        try {
            // No wlan0 interface, or one without a hardware address, leaves the builder empty, so
            // "" is returned.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            for (int i = 0; address != null && i < address.length; i++) {
                // Each byte as two lowercase hex digits joined by colons, e.g. bytes 0x0A, 0xFF
                // give "0a:ff"; Formatter prints a negative byte as its unsigned value in hex.
                mac.append(i == 0 ? "" : ":").append(String.format("%02x", address[i]));
            }
        } catch (SocketException e) {
            LogUtils.debug("DeviceUtils", e);
        }
        return mac.toString();
    }

    /**
     * The first IPv4 address that is not the loopback.
     */
    public static String getIp(Context context) {
        try {
            // Interfaces are walked in the order the system lists them, and the first match wins;
            // IPv6 addresses are skipped.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LogUtils.debug("DeviceUtils", e);
        }
        return "";
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        // Null when no network is active, which both callers check.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
