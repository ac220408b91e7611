package com.priravan.djpay.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import payserver.PayServer;

/**
 * Opens the pay screen as the sample app does, against the stand-in server on AppConfig's URL.
 */
final class PayScreens {

    static PayServer server;

    static TestActivity launchSampleApp() throws Exception {
        if (server == null) {
            server = new PayServer("YOUR_APP_KEY", "YOUR_APP_SECRET");
        }
        server.setPayCodes(9, 17, 19);
        server.setNewOrdersPaid(false);
        return Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    /**
     * Buys the first item (一个宝石, 0.01, callbackinfo "001") and waits for the method list.
     */
    static PayActivity openPayScreen() throws Exception {
        TestActivity host = launchSampleApp();
        host.findViewById(com.ktplay.sdk.R.color.kryptanium_base_color_red).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        waitFor(() -> pay.progressDialog != null && !pay.progressDialog.isShowing());
        return pay;
    }

    /**
     * Runs the main looper until the worker threads have posted what makes the condition hold.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
