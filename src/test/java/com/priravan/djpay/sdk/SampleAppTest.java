/*
 * Checks the sample host app's side of the SDK under Robolectric: what a launch sets up, what a
 * buy button hands to the pay screen, and how the host callback and the offline path behave.
 * Launches go through PayScreens, so the shared PayServer and PayTask's statics are reset each
 * time.
 */
package com.priravan.djpay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.priravan.djpay.sdk.item.PaymentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import elberen.gp.shakeemcandy.R;

@RunWith(RobolectricTestRunner.class)
public class SampleAppTest {

    @Test
    public void launchStartsSdkAndBuyOpensPayScreen() throws Exception {
        TestActivity host = PayScreens.launchSampleApp();
        // The launch registers the host's callback and credentials with the DjPayManager
        // singleton.
        assertTrue(DjPayManager.getInstance().getCallback() instanceof TestCallback);
        assertEquals("YOUR_APP_KEY", DjPayManager.getInstance().getInfo().getAppKey());
        Intent[] service = new Intent[1];
        // The service starts some time after launch, so it is waited for rather than read at once.
        PayScreens.waitFor(() -> (service[0] = shadowOf(host).getNextStartedService()) != null);
        assertEquals("cn.goapk.market", service[0].getComponent().getPackageName());

        host.findViewById(com.ktplay.sdk.R.color.kryptanium_base_color_blue).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        PaymentItem item = intent.getParcelableExtra("payInfo");
        assertEquals("004", item.getCallBackInfo());
        PayActivity pay = PayScreens.openPayScreen(intent);
        // The labels come from the parcelled item, so they match what the host set; the version
        // label comes from DeviceUtils.
        assertEquals("一大推宝石", ((TextView) pay.findViewById(R.id.good_name)).getText().toString());
        assertEquals("￥10.0元", ((TextView) pay.findViewById(R.id.good_price)).getText().toString());
        assertEquals("当前版本：V2.0", ((TextView) pay.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void startingAgainLeavesOneMarketTimer() throws Exception {
        PayScreens.launchSampleApp();
        // java.util.Timer names its threads "Timer-" plus a number; the count after one launch is
        // the baseline, so relaunching must end the earlier market timer.
        long timers = timerThreads();
        PayScreens.launchSampleApp();
        PayScreens.launchSampleApp();
        // Waited for, because a cancelled Timer's thread ends on its own shortly afterwards.
        PayScreens.waitFor(() -> timerThreads() <= timers);
    }

    private static long timerThreads() {
        // Counts all live threads named this way, including ones from elsewhere in the JVM, so the
        // test compares counts rather than expecting one.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void buyWithoutNetworkOnlyToasts() throws Exception {
        TestActivity host = PayScreens.launchSampleApp();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what DeviceUtils.isNetworkUnavailable treats as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.findViewById(com.ktplay.sdk.R.color.kryptanium_base_color_red).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("网络连接异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hostCallbackLogsOnlyOrderResults() {
        TestCallback callback = new TestCallback(null);
        // A status other than 0 logs nothing.
        callback.onCallback(1, "{}");
        assertTrue(ShadowLog.getLogsForTag("djTest").isEmpty());
        // Status 0 logs des as given, even when it is not JSON.
        callback.onCallback(0, "not JSON");
        assertEquals("not JSON", ShadowLog.getLogsForTag("djTest").get(0).msg);
    }
}
