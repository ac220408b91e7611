package com.priravan.djpay.sdk;

import android.app.Activity;

import com.priravan.djpay.sdk.inter.AnzhiDjCallback;
import com.priravan.djpay.sdk.item.CPDJInfo;

import java.util.Timer;

public class DjPayManager {

    public static DjPayManager instance;
    private CPDJInfo info;
    private AnzhiDjCallback callback;
    private Timer timer;

    public static DjPayManager getInstance() {
        if (instance == null) {
            instance = new DjPayManager();
        }
        return instance;
    }

    /**
     * Must be called before any protocol is built, because BaseProtocol reads the info in its
     * constructor; without it every request returns -1.
     */
    public void start(Activity activity, AnzhiDjCallback cb, CPDJInfo info) {
        this.setCallback(cb);
        this.setInfo(info);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Each call replaces the previous Timer: first run at once, then every 20 000 ms. The task
        // keeps the application context, so the host activity is not held.
        timer.schedule(new MarketServiceTask(this, activity.getApplicationContext()), 0, 20 * 1000);
    }

    public CPDJInfo getInfo() {
        return info;
    }

    public void setInfo(CPDJInfo info) {
        this.info = info;
    }

    public AnzhiDjCallback getCallback() {
        return callback;
    }

    public void setCallback(AnzhiDjCallback callback) {
        this.callback = callback;
    }

}
