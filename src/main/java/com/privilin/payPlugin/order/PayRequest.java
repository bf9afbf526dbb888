/*
 * Mutable holder for the values passed when a payment is launched. It has one getter and one
 * setter per field, with no checks or derived values. Strings stay null and the timestamp stays 0
 * until set.
 */
package com.privilin.payPlugin.order;

/**
 * 调起支付请求参数
 *
 */
public final class PayRequest {

    /**
     * 应用唯一标识
     */
    private String appId;


    /**
     * 商家id
     */
    private String partnerId;

    /**
     * 预支付订单
     */
    private String prepayId;

    /**
     * 随机串
     */
    private String nonceStr;

    /**
     * 时间戳
     */
    private long timestamp;

    private String packageName;

    /**
     * 签名
     */
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Stored as a plain long; nothing here fixes its unit or range.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSign() {
        return sign;
    }

    /**
     * The signature is stored as given. Nothing in this class computes it or checks it against the
     * other fields.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }


}
