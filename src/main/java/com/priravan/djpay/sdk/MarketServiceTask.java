package com.priravan.djpay.sdk;

import android.content.Context;
import android.content.Intent;

import com.priravan.djpay.sdk.util.LogUtils;

import java.util.TimerTask;

class MarketServiceTask extends TimerTask {

    private final Context activity;
    final DjPayManager manager;

    MarketServiceTask(DjPayManager manager, Context ac) {
        this.manager = manager;
        this.activity = ac;
    }

    @Override
    public void run() {
        // Throwable is caught because an exception escaping a TimerTask ends the Timer thread and
        // cancels all later runs, for example when the target app is not installed.
        try {
            activity.startService(
                    new Intent().setClassName("cn.goapk.market", "com.priravan.market.app.HandleService"));
        } catch (Throwable e) {
            LogUtils.info("anzhi", "-------failed--------");
        }
    }

}
