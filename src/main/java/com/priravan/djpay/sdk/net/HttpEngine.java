/*
 * Sends an encrypted POST body to a given URL and returns the response text, or null. One shared
 * instance keeps a Context and uses it to check the active network and, on a mobile connection, to
 * route through the system default proxy. Each attempt builds a fresh client with 10-second
 * timeouts. An exception, a missing status line, a non-200 code or an unreadable body uses up one
 * attempt, and when none are left the method returns null.
 */
package com.priravan.djpay.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.priravan.djpay.sdk.util.CryptoUtil;
import com.priravan.djpay.sdk.util.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpEngine {

    private static HttpEngine instance;
    private Context context;
    /**
     * Number of attempts each post call makes; with the value 1, a single failed attempt ends the
     * call with null.
     */
    private int retryCount = 1;

    private HttpEngine(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads cannot both see null and create two instances; the Context from
     * the first call is kept in the static instance, and later Context arguments are ignored.
     */
    public static synchronized HttpEngine getInstance(Context context) {
        if (instance == null) {
            instance = new HttpEngine(context);
        }
        return instance;
    }

    /**
     * Returns the body of the first 200 response as a string; an encoding failure returns null at
     * once without using the remaining attempts.
     */
    public String post(String params, String appKey, String secret, String url) {
        String resEntity = null;
        LogUtils.debug("HttpEngine", "appkey =================>> " + appKey);
        LogUtils.debug("HttpEngine", "url =================>> " + url);

        // per-request attempt counter, so one failure does not block later requests
        int attemptsLeft = retryCount;
        // Example: with retryCount 1, a timeout on the first execute drops attemptsLeft to 0, the
        // loop exits and null is returned.
        while (attemptsLeft > 0) {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("appkey", appKey);

            LogUtils.debug("HttpEngine", "request URL==================>> " + url);
            LogUtils.debug("HttpEngine", "request ===================>> "
                    + params);

            StringEntity reqEntity;
            try {
                // The body is encrypted with the secret on every attempt; appKey travels in the clear as
                // a header.
                String body = CryptoUtil.encrypt(params, secret);
                LogUtils.info("HttpEngine", "request================>" + body);
                // Naming the charset is what can raise UnsupportedEncodingException here; that
                // case is treated as unrecoverable and returns null instead of retrying.
                reqEntity = new StringEntity(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtils.debug("HttpEngine", e);
                return null;
            }
            httpPost.setEntity(reqEntity);
            HttpParams httpParams = new BasicHttpParams();
            // Stale checking is off and both timeouts are 10 000 ms, so an attempt can wait about
            // 10 s to connect and up to 10 s without data while reading.
            HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);
            applyProxy(httpParams);

            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpResponse response = null;

            try {
                response = httpClient.execute(httpPost);
            } catch (Exception e) {
                LogUtils.debug("HttpEngine", e);
                attemptsLeft--;
                LogUtils.info("HttpEngine", "connect fail retry to request");
                continue;
            }
            if ((response == null) || (response.getStatusLine() == null)) {
                attemptsLeft--;
                LogUtils.info("HttpEngine",
                        "response/getStatusLine() is null retry to request");
                continue;
            }

            int httpCode = response.getStatusLine().getStatusCode();

            LogUtils.info("HttpEngine", "httpCode = " + httpCode + ", url = " + url);

            LogUtils.info("HttpEngine", "httpCode = " + httpCode);
            if (httpCode != HttpStatus.SC_OK) {
                attemptsLeft--;
                LogUtils.info("HttpEngine", "Retry to request!");
                continue;
            }
            try {
                // EntityUtils.toString decodes with the entity's declared charset and falls back
                // to ISO-8859-1 when none is given; a parse or I/O failure here counts as one
                // attempt and the loop continues.
                resEntity = EntityUtils.toString(response.getEntity());
                LogUtils.debug("HttpEngine", "response =================>> " + url);

                LogUtils.debug("HttpEngine", "response.Entity:" + resEntity);
                LogUtils.debug("HttpEngine", "response <<=================" + " "
                        + url);
                return resEntity;
            } catch (ParseException e) {
                LogUtils.debug("HttpEngine", e);
                attemptsLeft--;
            } catch (IOException e) {
                LogUtils.debug("HttpEngine", e);
                attemptsLeft--;
            }
        }
        return null;
    }

    /**
     * 网络代理设置
     *
     * @param httpParams httpParams
     */
    private void applyProxy(HttpParams httpParams) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A proxy is set only for an available mobile connection that has a system default proxy
        // host; Wi-Fi, no network or a null host leave the params unchanged.
        if (networkInfo != null) {
            boolean available = networkInfo.isAvailable();
            if (available) {
                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    String proxyHost = Proxy.getDefaultHost();
                    int port = Proxy.getDefaultPort();
                    if (proxyHost != null) {
                        HttpHost httpHost = new HttpHost(proxyHost, port);
                        // DefaultHttpClient reads this parameter key as its default proxy route.
                        httpParams.setParameter("http.route.default-proxy",
                                httpHost);
                        LogUtils.info("HttpEngine", "Use proxy host= " + proxyHost
                                + " port= " + port);
                    }
                }
            }
        }
    }
}
