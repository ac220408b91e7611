/*
 * Helpers shared by the tests. One PayServer lives in a static field for the whole run, and
 * launchSampleApp resets it and PayTask's statics before each launch, so no test sees another's
 * settings. openPayScreen clicks the sample app's first buy button to get the intent, then builds
 * PayActivity from it. click and waitFor idle the main looper so that posted work runs.
 */
package com.priravan.djpay.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import com.alipay.sdk.app.PayTask;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import payserver.PayServer;

/**
 * Opens the pay screen as the sample app does, against the stand-in server on AppConfig's URL.
 */
final class PayScreens {

    /**
     * Built on the first launch and reused; setPayCodes and setNewOrdersPaid change it in place.
     */
    static PayServer server;

    static TestActivity launchSampleApp() throws Exception {
        if (server == null) {
            // The key must be the sample app's "YOUR_APP_KEY", since an unknown key is refused.
            server = new PayServer("YOUR_APP_KEY", "YOUR_APP_SECRET");
        }
        // Each test starts here: orders unpaid, Alipay answering cancel, no order recorded.
        server.setNewOrdersPaid(false);
        PayTask.resultStatus = "6001";
        PayTask.lastOrderInfo = null;
        return Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    /**
     * Buys the first item (一个宝石, 0.01, callbackinfo "001") from a server that offers these
     * payCodes, and waits for the method list.
     */
    static PayActivity openPayScreen(int... payCodes) throws Exception {
        TestActivity host = launchSampleApp();
        server.setPayCodes(payCodes);
        host.findViewById(com.ktplay.sdk.R.color.kryptanium_base_color_red).performClick();
        // The intent PayActivity was started with, carrying the payInfo extra.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Robolectric lists the start a second time, for getNextStartedActivityForResult.
        shadowOf(host).getNextStartedActivityForResult();
        return openPayScreen(intent);
    }

    /**
     * Waits for the method list: its sign is kept, or the failure is toasted.
     */
    static PayActivity openPayScreen(Intent intent) throws InterruptedException {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // A toast left from earlier in the same test ends this wait at once, which is why tests
        // reset ShadowToast before reopening.
        waitFor(() -> pay.paymentItem.getSign() != null || ShadowToast.getLatestToast() != null);
        return pay;
    }

    /**
     * Clicks the views in turn, then runs what the clicks posted.
     */
    static void click(PayActivity pay, int... ids) {
        for (int id : ids) {
            pay.findViewById(id).performClick();
        }
        // Robolectric's paused main looper runs posted work only when idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the worker threads have posted what makes the condition hold.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 10 ms: about ten seconds before the test fails.
        for (int i = 0; i < 1000; i++) {
            // Idling before each check lets results already posted from worker threads run first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
