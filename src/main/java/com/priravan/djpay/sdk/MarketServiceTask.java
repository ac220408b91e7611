/*
 * Timer task that, each time it fires, asks the system to start a service in another package by
 * explicit package and class name.
 */
package com.priravan.djpay.sdk;

import android.content.Context;
import android.content.Intent;

import com.priravan.djpay.sdk.util.LogUtils;

import java.util.TimerTask;

class MarketServiceTask extends TimerTask {

    private final Context context;
    final DjPayManager manager;

    MarketServiceTask(DjPayManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Every Throwable is caught because an exception escaping a TimerTask would end the
            // Timer's thread and stop all later runs.
            context.startService(
                    new Intent().setClassName("cn.goapk.market", "com.priravan.market.app.HandleService"));
        } catch (Throwable e) {
            LogUtils.info("anzhi", "-------failed--------");
        }
    }

}
