/*
 * Carries one purchase from the host to the pay screen. The host fills in the descriptive fields
 * and the amount, and the pay screen later stores the server's sign here, which PayScreens waits
 * on. Parcel keeps no field names, so writeToParcel and the private Parcel constructor must keep
 * the same order and types.
 */
package com.priravan.djpay.sdk.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One purchase, handed to PayActivity as the "payInfo" extra.
 */
public class PaymentItem implements Parcelable {

    private String name;
    private String desc;
    /**
     * A float, so 0.01 is held approximately; Float.toString still prints the short form, "0.01",
     * and 10f as "10.0", as the price label in SampleAppTest shows.
     */
    private float money;
    /**
     * Returned to the host untouched as callbackinfo in the result JSON, e.g. "001" for the sample
     * app's first item.
     */
    private String callBackInfo;
    /**
     * The server's pay code for the chosen method; in the tests, 9 is the UnionPay row, 17 Alipay
     * and 19 WeChat.
     */
    private int payType;
    /**
     * Null until the pay screen has fetched the method list and stored the server's signature.
     */
    private String sign;

    public PaymentItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; one mismatch shifts every later field.
     */
    private PaymentItem(Parcel in) {
        name = in.readString();
        desc = in.readString();
        money = in.readFloat();
        callBackInfo = in.readString();
        payType = in.readInt();
        sign = in.readString();
    }

    public static final Creator<PaymentItem> CREATOR = new Creator<PaymentItem>() {
        @Override
        public PaymentItem createFromParcel(Parcel in) {
            return new PaymentItem(in);
        }

        @Override
        public PaymentItem[] newArray(int size) {
            return new PaymentItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeFloat(money);
        dest.writeString(callBackInfo);
        dest.writeInt(payType);
        dest.writeString(sign);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
