/*
 * Payment screen that shows the pay methods the server allows, lets the user pick one, launches
 * the matching third-party payment and then queries the order. Background runnables run the
 * network protocols and post results back as handler messages: 0 carries the method list, 9, 17
 * and KEY_WEIXIN carry order data for the UnionPay, Alipay and Ipaynow plugins, 100 carries an
 * Alipay result, and 1000/1001 show and hide loading. Each payment result is passed to queryOrder,
 * whose code decides whether buttons come back, whether the page closes and what the callback
 * receives.
 */
package com.priravan.djpay.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.priravan.djpay.sdk.util.AppInstallChecker;
import com.priravan.djpay.sdk.util.DeviceUtils;
import com.priravan.djpay.sdk.util.PayResult;
import com.priravan.djpay.sdk.item.PayInfo;
import com.priravan.djpay.sdk.item.PaymentItem;
import com.priravan.djpay.sdk.protocol.PayProtocol;
import com.priravan.djpay.sdk.protocol.QueryOrderProtocol;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Product being paid for, read from the launch intent; its pay type is -1 until the user picks
     * a method, and the server's sign from the method list is stored on it.
     */
    PaymentItem paymentItem;
    /**
     * Built lazily by showExitDialog; the exit listeners dismiss it through this field.
     */
    Dialog exitDialog;
    private TextView nameView;
    private TextView priceView;
    private TextView versionView;

    private CheckBox alipayCheck;
    private CheckBox unionCheck;
    private CheckBox wechatCheck;

    private RelativeLayout alipayLayout;
    private RelativeLayout unionLayout;
    private RelativeLayout wechatLayout;

    private Button payButton;

    private LinearLayout backButton;
    private View dialogView;

    private ProgressDialog securityDialog;

    /**
     * Holds the order id returned when a payment is launched; queryOrder and the callback JSON
     * read it back.
     */
    private PayInfo payInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        payInfo = new PayInfo();
        paymentItem = getIntent().getParcelableExtra("payInfo");
        // -1 marks no method chosen, which onClick checks before paying.
        paymentItem.setPayType(-1);
        initViews();
        // Loading is shown here and hidden by PayStartRunnable once the method list request
        // finishes.
        postEmptyMessage(1000);
        new Thread(new PayStartRunnable(this)).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Buttons are re-enabled every time the screen returns to the foreground, such as after a
        // third-party payment screen closes.
        enableButtons();
    }

    private void initViews(){
        View view = View.inflate(this, getLayoutId("azdj_pay_layout"), null);
        setContentView(view);


        nameView = (TextView) findViewByName(view, "good_name");
        priceView = (TextView) findViewByName(view, "good_price");
        versionView = (TextView) findViewByName(view, "version");


        alipayCheck = (CheckBox) findViewByName(view, "cb_alipay");
        unionCheck = (CheckBox) findViewByName(view, "cb_union");
        wechatCheck = (CheckBox) findViewByName(view, "cb_wechat");

        alipayLayout = (RelativeLayout) findViewByName(view, "ll_alipay");
        unionLayout = (RelativeLayout) findViewByName(view, "ll_union");
        wechatLayout = (RelativeLayout) findViewByName(view, "ll_wechat");

        backButton = (LinearLayout) findViewByName(view, "btn_back");
        backButton.setOnClickListener(this);

        payButton = (Button) findViewByName(view, "btn_pay");
        payButton.setOnClickListener(this);

        alipayLayout.setOnClickListener(this);
        unionLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);

        // All method rows start hidden; onMessage case 0 reveals only the ones the server lists.
        alipayLayout.setVisibility(View.GONE);
        unionLayout.setVisibility(View.GONE);
        wechatLayout.setVisibility(View.GONE);

        nameView.setText(paymentItem.getName());
        versionView.setText("当前版本：V" + DeviceUtils.getSdkVersion());
        // Money is printed with Java float formatting, e.g. 0.1f shows as 0.1 and 10f as 10.0
        // between the currency sign and unit.
        priceView.setText("￥" + paymentItem.getMoney() + "元");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A null result intent is ignored entirely: no toast, no query, and the buttons stay as
        // they are.
        if (intent != null) {
            // Request 0 with result 1 carries a respCode; 00, 02, 01 and 03 map to query codes 0,
            // 3, 1 and 2, and any other respCode falls through to the pay_result check below.
            if (requestCode == 0 && resultCode == 1) {
                String respCode = intent.getStringExtra("respCode");
                if ("00".equals(respCode)) {
                    showToast("支付成功", Toast.LENGTH_SHORT);
                    queryOrder(0);
                    return;
                }
                if ("02".equals(respCode)) {
                    showToast("支付取消", Toast.LENGTH_SHORT);
                    queryOrder(3);
                    return;
                }
                if ("01".equals(respCode)) {
                    queryOrder(1);
                    return;
                }
                if ("03".equals(respCode)) {
                    queryOrder(2);
                    return;
                }
            }
            // pay_result is matched case-insensitively; success, fail and cancel give codes 0, 1
            // and 3.
            String payResult = intent.getStringExtra("pay_result");
            if ((payResult != null) && (payResult.equalsIgnoreCase("success"))) {
                showToast("支付成功", Toast.LENGTH_SHORT);
                queryOrder(0);
                return;
            }
            if ((payResult != null) && (payResult.equalsIgnoreCase("fail"))) {
                showToast("支付失败", Toast.LENGTH_SHORT);
                queryOrder(1);
                return;
            }
            if ((payResult != null) && (payResult.equalsIgnoreCase("cancel"))) {
                showToast("支付取消", Toast.LENGTH_SHORT);
                queryOrder(3);
                return;
            }
            // Anything unrecognised, including a missing pay_result, is toasted as failure but
            // queried with code 2, which still closes the page.
            showToast("支付失败", Toast.LENGTH_SHORT);
            queryOrder(2);
        }

    }

    // Queries the order state for the given result code; 4 means the user left the page.
    void queryOrder(int resultType) {

        // Codes 1 and 3 leave the user on the page to retry, so buttons come back; other codes
        // show loading until PayResultRunnable posts 1001.
        if((resultType == 3) || (resultType == 1)) {
            enableButtons();
        } else {
            postEmptyMessage(1000);
        }
        // The query runs on its own thread; PayResultRunnable decides from the result code whether
        // to call back and finish.
        QueryOrderProtocol request = new QueryOrderProtocol(PayActivity.this, payInfo.getOrderId(), resultType, paymentItem.getPayType());
        new Thread(new PayResultRunnable(PayActivity.this, request, resultType)).start();

        // Leaving does not wait for the query: the callback gets the code-3 JSON from
        // buildCallbackJson and the activity finishes right away.
        if(resultType  == 4){
            DjPayManager.getInstance().getCallback().onCallback(0, buildCallbackJson(4));
            finish();
        }

    }



    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 0:
                String result = (String) msg.obj;
                // An empty body or an empty method list only shows a toast, leaving every method
                // row hidden.
                if (TextUtils.isEmpty(result)) {
                    showToast("获取支付方式失败",Toast.LENGTH_SHORT);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    String listPayment = json.optString("listPayment");
                    String sign = json.optString("sign");
                    // The sign is kept on the same payment item that onClick later hands to
                    // PayProtocol.
                    paymentItem.setSign(sign);
                    JSONArray payArray = new JSONArray(listPayment);
                    if (payArray.length() == 0) {
                        showToast("获取支付方式失败",Toast.LENGTH_SHORT);
                        return;
                    }

                    for (int i = 0; i < payArray.length(); i++) {
                        // Each entry is re-parsed from its string form; a missing payCode throws
                        // and aborts the remaining entries, though rows already revealed stay
                        // visible.
                        JSONObject payItem = new JSONObject(payArray.getString(i));
                        int payCode = payItem.getInt("payCode");


                        // payCode 9, 17 and KEY_WEIXIN reveal the UnionPay, Alipay and WeChat
                        // rows; other codes are ignored.
                        if (payCode == 9) {
                            unionLayout.setVisibility(View.VISIBLE);
                        } else if (payCode == 17) {
                            alipayLayout.setVisibility(View.VISIBLE);
                        } else if (payCode == AnzhidjPay.KEY_WEIXIN) {
                            wechatLayout.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (JSONException e) {
                    showToast("获取支付方式失败",Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }
                break;
            // msg.obj is JSON whose msg field goes to the UnionPay plugin and whose orderId is
            // kept for the later order query.
            case 9:
                try {
                    JSONObject m = new JSONObject((String) msg.obj);
                    UPPayAssistEx.startPayByJAR(this, com.unionpay.uppay.PayActivity.class, null, null, m.optString("msg"), "00");
                    payInfo.setOrderId(m.optString("orderId"));
                } catch (JSONException e) {
                    // A malformed payload re-enables the buttons so the user can choose and pay
                    // again.
                    enableButtons();
                    e.printStackTrace();
                }
                break;
            // Here msg is itself a JSON string holding a URL-encoded content and a sign, which are
            // decoded and joined into the Alipay order string.
            case 17:
                try {
                    JSONObject m = new JSONObject((String) msg.obj);
                    JSONObject msgJson = new JSONObject(m.optString("msg"));
                    String content = Uri.decode(msgJson.optString("content"));
                    String sign = msgJson.optString("sign");
                    payInfo.setOrderId(m.optString("orderId"));
                    startAliPayTask(content, sign);
                }  catch (JSONException e) {
                    enableButtons();
                    e.printStackTrace();
                }
                break;
            case AnzhidjPay.KEY_WEIXIN:
                try {
                    JSONObject m = new JSONObject((String) msg.obj);
                    // A non-cancelable spinner is handed to the Ipaynow plugin as its loading
                    // dialog before pay is called with the msg field.
                    securityDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
                    securityDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    securityDialog.setMessage("支付安全环境扫描");
                    securityDialog.setCancelable(false);
                    securityDialog.getWindow().setBackgroundDrawable(getDrawableByName("azdj_nothing"));
                    securityDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    securityDialog.show();
                    IpaynowPlugin.setPayLoading(securityDialog);
                    IpaynowPlugin.setShowConfirmDialog(true);
                    IpaynowPlugin.pay(this, m.optString("msg"));
                    payInfo.setOrderId(m.optString("orderId"));
                } catch (JSONException e) {
                    enableButtons();
                    e.printStackTrace();
                }

                break;
            // msg.obj is the raw Alipay result; 9000 is handled as success (code 0), 8000 as
            // awaiting confirmation (code 2), 6001 as code 3 with a failure toast, and anything
            // else as failure (code 1).
            case 100:
                String resultStatus = new PayResult((String) msg.obj).getResultStatus();

                if (TextUtils.equals(resultStatus, "9000"))
                {
                    showToast("支付成功", Toast.LENGTH_SHORT);
                    queryOrder(0);
                }
                else if (TextUtils.equals(resultStatus, "8000"))
                {
                    showToast("支付结果确认中", Toast.LENGTH_SHORT);
                    queryOrder(2);
                }
                else if (TextUtils.equals(resultStatus, "6001")) {
                    queryOrder(3);
                    showToast("支付失败", Toast.LENGTH_SHORT);
                } else {
                    queryOrder(1);
                    showToast("支付失败", Toast.LENGTH_SHORT);
                }

                break;
            case 1000:
                showLoading();
                break;
            case 1001:
                dismissLoading();
                break;
        }
    }

    /**
     * Builds the callback payload; only code 4 (leaving) maps to 3, every other code yields -1,
     * and time is always empty.
     */
    private String buildCallbackJson(int code){
        int newCode = -1;

        if(code == 4){
            newCode = 3;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("callbackinfo", paymentItem.getCallBackInfo());
            json.put("code", newCode);
            json.put("payType", paymentItem.getPayType());
            json.put("time", "");
            // Price goes through its decimal string and is rounded half-up to two places, e.g.
            // 0.125f becomes 0.13 and is stored as "0.13"; 1f comes out as "1.0" because the float
            // conversion drops trailing zeros.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(paymentItem.getMoney()));
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            json.put("price", String.valueOf(bigDecimal.floatValue()));
            json.put("desc", paymentItem.getDesc());
            json.put("orderId", payInfo.getOrderId());
        } catch (JSONException e) {

            e.printStackTrace();
        }


        return json.toString();
    }

    @Override
    public void exit() {
        showExitDialog();
    }

    private void showExitDialog() {
        // Built once; later calls reshow the same dialog with its listeners already attached.
        if(exitDialog == null){
            dialogView = LayoutInflater.from(this).inflate(getLayoutId("azdj_out_dialog"), null);
            exitDialog = new Dialog(this, getThemeId("Theme_dialog"));
            exitDialog.getWindow().setContentView(dialogView);
            // Dialog width is 90% of the smaller screen side, e.g. 648 px on a 720x1280 screen.
            int width = (int)(getScreenMinSize() * 0.9);
            exitDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // btn_cancel leaves the page via queryOrder(4); btn_confirm only closes the dialog.
            View cancelView = findViewByName(dialogView, "btn_cancel");
            cancelView.setOnClickListener(new ExitCancelListener(this));
            View confirmView = findViewByName(dialogView, "btn_confirm");
            confirmView.setOnClickListener(new ExitConfirmListener(this));
        }



        exitDialog.show();

    }



    private void startAliPayTask(String content, String sign) {
        PayTask alipay = new PayTask(this);
        // Order string is content, then &sign="<sign>" and &sign_type="RSA"; e.g. content a=1 and
        // sign xyz give a=1&sign="xyz"&sign_type="RSA". A null content becomes the text null.
        StringBuilder sb = new StringBuilder(String.valueOf(content));
        sb.append("&sign=").append("\"").append(sign).append("\"");
        String orderinfo = sb.append("&").append(getSignType()).toString();
        // The Alipay call is made off the UI thread by AlipayRunnable.
        new Thread(new AlipayRunnable(this, alipay, orderinfo)).start();
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    @Override
    public void onClick(View v) {

        if(v == payButton){
            // Paying without a chosen method only shows a toast.
            if(paymentItem.getPayType() == -1){
                showToast("请选择支付方式", Toast.LENGTH_SHORT);
            } else{
                if(paymentItem.getPayType() == AnzhidjPay.KEY_WEIXIN) {
                    // checkWeChat returns true when WeChat is missing or its version fails the
                    // check, which stops the payment before buttons are disabled.
                    if(checkWeChat()){
                        return;
                    }
                }
                // Buttons stay disabled until a failure or cancel result, a malformed payload or
                // onResume re-enables them.
                disableButtons();
                if(!isFinishing()){
                    PayProtocol request = new PayProtocol(this,paymentItem);
                    new Thread(new PayStatusRunnable(this, request)).start();
                }

            }
        }else if((v == alipayLayout)||(v == unionLayout)||(v == wechatLayout)){
            // Selection is exclusive: all boxes are cleared, then only the tapped row's box is
            // checked and its code stored as the pay type.
            uncheckAll();
            if(v.getId() == alipayLayout.getId()){
                alipayCheck.setChecked(true);
                paymentItem.setPayType(17);
            }
            if(v.getId() == unionLayout.getId()){
                unionCheck.setChecked(true);
                paymentItem.setPayType(9);
            }
            if(v.getId() == wechatLayout.getId()){
                wechatCheck.setChecked(true);
                paymentItem.setPayType(AnzhidjPay.KEY_WEIXIN);
            }
        }else if(v == backButton){
            exit();
        }
    }

    private boolean checkWeChat() {
        if(!AppInstallChecker.getInstance(this).isInstalled("com.tencent.mm")){
            showToast("您尚未安装微信，请安装后重试", Toast.LENGTH_SHORT);
            return true;
        }
        if(!AppInstallChecker.getInstance(this).isVersionAtLeast("com.tencent.mm", 520, true)){
            showToast("您安装的微信版本过低", Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }


    private void disableButtons(){
        alipayLayout.setClickable(false);
        unionLayout.setClickable(false);
        wechatLayout.setClickable(false);
        payButton.setClickable(false);
    }

    final void enableButtons(){
        alipayLayout.setClickable(true);
        unionLayout.setClickable(true);
        wechatLayout.setClickable(true);
        payButton.setClickable(true);
    }

    private void uncheckAll(){
        alipayCheck.setChecked(false);
        unionCheck.setChecked(false);
        wechatCheck.setChecked(false);
    }
}
