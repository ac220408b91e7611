/*
 * Robolectric checks of how the pay screen handles each payment outcome. For Alipay,
 * PayTask.resultStatus and the server's setNewOrdersPaid decide the answer. The plugin screens are
 * built and their answers delivered back. Leaving goes through an exit dialog. What reaches the
 * host is read from the sample app's log under the tag djTest, where its callback writes the order
 * JSON.
 */
package com.priravan.djpay.sdk;

import static com.priravan.djpay.sdk.PayScreens.click;
import static com.priravan.djpay.sdk.PayScreens.openPayScreen;
import static com.priravan.djpay.sdk.PayScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.alipay.sdk.app.PayTask;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import elberen.gp.shakeemcandy.R;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void alipaySuccessOnAPaidOrderReachesTheHostAndCloses() throws Exception {
        PayActivity pay = openPayScreen(17);
        // 9000 counts as success, and with new orders marked paid the server agrees, so the host
        // gets the order and the screen closes.
        PayScreens.server.setNewOrdersPaid(true);
        PayTask.resultStatus = "9000";
        click(pay, R.id.ll_alipay, R.id.btn_pay);
        waitFor(pay::isFinishing);
        // The first djTest line is the order JSON, echoing the item's callbackinfo and pay code
        // 17.
        JSONObject order = new JSONObject(hostLog().get(0).msg);
        assertEquals("001", order.getString("callbackinfo"));
        assertEquals(17, order.getInt("payType"));
    }

    @Test
    public void successOnAnOrderTheServerHoldsUnpaidClosesWithoutCallback() throws Exception {
        PayActivity pay = openPayScreen(17);
        // The client reports 9000, but launchSampleApp left new orders unpaid on the server, so
        // the screen closes and the host hears nothing.
        PayTask.resultStatus = "9000";
        click(pay, R.id.ll_alipay, R.id.btn_pay);
        waitFor(pay::isFinishing);
        assertTrue(hostLog().isEmpty());
    }

    @Test
    public void alipayCancelKeepsTheScreenForARetry() throws Exception {
        PayActivity pay = openPayScreen(17);
        // resultStatus stays at the reset value 6001, a cancel, so the failure toast shows and the
        // screen waits for another try.
        click(pay, R.id.ll_alipay, R.id.btn_pay);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertTrue(pay.findViewById(R.id.btn_pay).isClickable());
    }

    @Test
    public void pluginScreensAnswersKeepTheScreenForARetry() throws Exception {
        PayActivity union = openPayScreen(9);
        click(union, R.id.ll_union, R.id.btn_pay);
        // The UnionPay screen's answer is toasted as a cancel, and the pay screen stays open.
        answerFromPluginScreen(union);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(union.isFinishing());

        PayActivity weChat = openPayScreen(19);
        PayActivityTest.installWeChat(weChat, 520);
        // answerFromPluginScreen waits for any toast, so the UnionPay one must be cleared first.
        ShadowToast.reset();
        click(weChat, R.id.ll_wechat, R.id.btn_pay);
        answerFromPluginScreen(weChat);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(weChat.isFinishing());
    }

    @Test
    public void ipaynowAnswerWithoutRespCodeIsQueriedAsUnknownAndCloses() throws Exception {
        PayActivity pay = openPayScreen(19);
        // Calls onActivityResult directly with request code 0, result 1 and no respCode extra; the
        // missing code is queried as unknown, then failure is toasted and the screen closes.
        pay.onActivityResult(0, 1, new Intent());
        waitFor(pay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAsksFirstAndCancelReportsCode3() throws Exception {
        PayActivity pay = openPayScreen(9, 17, 19);
        // The back key opens the exit dialog instead of leaving.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pay.exitDialog.isShowing());
        // In this dialog btn_confirm means stay: it only closes the dialog.
        pay.exitDialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(pay.exitDialog.isShowing());
        assertFalse(pay.isFinishing());

        click(pay, R.id.btn_back);
        assertTrue(pay.exitDialog.isShowing());
        // btn_cancel abandons the payment: the screen finishes and the host's JSON carries code 3
        // with the item's details.
        pay.exitDialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(pay.isFinishing());
        JSONObject json = new JSONObject(hostLog().get(0).msg);
        assertEquals(3, json.getInt("code"));
        assertEquals("001", json.getString("callbackinfo"));
        assertEquals("0.01", json.getString("price"));
    }

    /**
     * What the sample app's TestCallback logged.
     */
    private static List<ShadowLog.LogItem> hostLog() {
        return ShadowLog.getLogsForTag("djTest");
    }

    /**
     * Runs the plugin screen that the pay screen started and hands its answer back.
     */
    @SuppressWarnings("unchecked")
    private static void answerFromPluginScreen(PayActivity pay) throws Exception {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(pay).getNextStartedActivityForResult()) != null);
        // The class is taken from the intent, so one helper serves both the UnionPay and the
        // IPayNow screens.
        Class<Activity> screen = (Class<Activity>) Class.forName(started[0].intent.getComponent().getClassName());
        Activity plugin = Robolectric.buildActivity(screen, started[0].intent).setup().get();
        shadowOf(pay).receiveResult(started[0].intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        // The pay screen handles the answer on worker threads, so the helper waits for its toast.
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }
}
