/*
 * Robolectric checks of the pay screen, each opened through PayScreens against a PayServer that
 * offers chosen pay codes. Tests click rows and the pay button, then wait while worker threads
 * post their results to the main looper. The visibility test fixes the mapping: 9 is the UnionPay
 * row, 17 Alipay, 19 WeChat. Toasts come from ShadowToast and started screens from the activity's
 * shadow. The Alipay order string comes from PayTask's static lastOrderInfo.
 */
package com.priravan.djpay.sdk;

import static com.priravan.djpay.sdk.PayScreens.click;
import static com.priravan.djpay.sdk.PayScreens.openPayScreen;
import static com.priravan.djpay.sdk.PayScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import elberen.gp.shakeemcandy.R;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Test
    public void showsOnlyTheMethodsTheServerOffers() throws Exception {
        // Only 17 and 19 are offered, so the Alipay and WeChat rows show and the UnionPay row is
        // gone.
        PayActivity pay = openPayScreen(17, 19);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_alipay).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_wechat).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.ll_union).getVisibility());
    }

    @Test
    public void anEmptyOrRefusedMethodListToasts() throws Exception {
        // No codes at all: an empty list is toasted as a failure and the rows stay hidden.
        PayActivity pay = openPayScreen();
        assertEquals("获取支付方式失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pay.findViewById(R.id.ll_alipay).getVisibility());

        // Cleared so the next check can't pass on the first toast.
        ShadowToast.reset();
        PayScreens.server.setPayCodes(9, 17, 19);
        // The codes now exist, so only the key can cause the second refusal. DjPayManager is a
        // singleton, and the next launchSampleApp sets the key back, as SampleAppTest shows.
        DjPayManager.getInstance().getInfo().setAppKey("UNKNOWN_APP_KEY");
        // Reuses the first intent without relaunching the sample app, so the unknown key stays in
        // force.
        PayActivity refused = PayScreens.openPayScreen(pay.getIntent());
        assertEquals("获取支付方式失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, refused.findViewById(R.id.ll_alipay).getVisibility());
    }

    @Test
    public void aRowChecksItsBoxAndPayWithoutOneToasts() throws Exception {
        PayActivity pay = openPayScreen(9, 17, 19);
        // Pay with no row picked only toasts and starts nothing.
        click(pay, R.id.btn_pay);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // UnionPay first, then Alipay: the later click leaves only Alipay checked, so the rows act
        // as a single choice.
        click(pay, R.id.ll_union, R.id.ll_alipay);
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_alipay)).isChecked());
        assertFalse(((CheckBox) pay.findViewById(R.id.cb_union)).isChecked());
    }

    @Test
    public void alipayGetsTheServersOrderSigned() throws Exception {
        PayActivity pay = openPayScreen(9, 17, 19);
        click(pay, R.id.ll_alipay, R.id.btn_pay);
        // Alipay's pay runs off the main thread, so the test waits until PayTask records the
        // order.
        waitFor(() -> PayTask.lastOrderInfo != null);
        // Expects order number DJ plus digits, the item's name and price, a sign of 40 lowercase
        // hex digits and sign_type RSA; the failure message is the actual string.
        assertTrue(PayTask.lastOrderInfo, PayTask.lastOrderInfo.matches(
                "out_trade_no=\"DJ\\d+\"&subject=\"一个宝石\"&total_fee=\"0.01\"&sign=\"[0-9a-f]{40}\"&sign_type=\"RSA\""));
    }

    @Test
    public void unionPayStartsItsPluginWithTheTn() throws Exception {
        PayActivity pay = openPayScreen(9, 17, 19);
        click(pay, R.id.ll_union, R.id.btn_pay);
        // One-element array so the lambda can hand the entry out; getNextStartedActivityForResult
        // consumes it, so it must be kept on the call that finds it.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(pay).getNextStartedActivityForResult()) != null);
        assertEquals(com.unionpay.uppay.PayActivity.class.getName(), started[0].intent.getComponent().getClassName());
        assertTrue(started[0].intent.getStringExtra("tn").matches("TNDJ\\d+"));
    }

    @Test
    public void weChatNeedsWeChat520Installed() throws Exception {
        PayActivity pay = openPayScreen(9, 17, 19);
        click(pay, R.id.ll_wechat, R.id.btn_pay);
        // No WeChat package is installed yet, so the pay click ends in the not-installed toast.
        waitFor(() -> "您尚未安装微信，请安装后重试".equals(ShadowToast.getTextOfLatestToast()));

        // 519 is one below 520, so the too-old toast follows and no plugin screen starts.
        installWeChat(pay, 519);
        click(pay, R.id.btn_pay);
        waitFor(() -> "您安装的微信版本过低".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivityForResult());

        // Exactly 520 passes, so the bound is inclusive.
        installWeChat(pay, 520);
        click(pay, R.id.btn_pay);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(pay).getNextStartedActivityForResult()) != null);
        assertEquals(0, started[0].requestCode);
        assertEquals(IpaynowActivity.class.getName(), started[0].intent.getComponent().getClassName());
        assertTrue(started[0].intent.getStringExtra("request").startsWith("orderId=DJ"));
    }

    @Test
    public void aRefusalToastsTheServersWordAndUnlocksTheButtons() throws Exception {
        PayActivity pay = openPayScreen(9, 17, 19);
        // Changed after the screen already shows its list, so the Alipay order request (17) is
        // refused by the server.
        PayScreens.server.setPayCodes(9);
        click(pay, R.id.ll_alipay, R.id.btn_pay);
        // The button stays unclickable while a request runs; clickable again marks the refusal as
        // handled.
        waitFor(() -> pay.findViewById(R.id.btn_pay).isClickable());
        assertEquals("不支持该支付方式", ShadowToast.getTextOfLatestToast());
        // Alipay was never reached.
        assertNull(PayTask.lastOrderInfo);
    }

    /**
     * Registers com.tencent.mm with this versionCode in Robolectric's package manager, where
     * PackageManager lookups like AppInstallChecker's find it; a second call replaces the version.
     */
    static void installWeChat(PayActivity pay, int versionCode) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionCode = versionCode;
        shadowOf(pay.getPackageManager()).installPackage(weChat);
    }
}
