/*
 * Mutable data holder for one payment order, with a getter and a setter per field and no checks.
 * Values are stored exactly as given, so unset strings and the exchange rate read back as null and
 * the amount as 0.
 */
package com.privilin.payPlugin.order;

/**
 * SDK支付订单
 *
 */
public final class PayOrder {

    /**
     * 回调地址
     */
    private String callbackUrl;

    /**
     * 返回地址
     */
    private String returnUrl;

    /**
     * 订单号
     */
    private String orderId;
    /**
     * 订单金额
     */
    private double amount;
    /**
     * 商品名称
     */
    private String productName;

    /**
     * 请求参数
     */
    private PayRequest request;

    /**
     * 汇率
     */
    private Float  exchangeRate;

    /**
     * Boxed Float, so it is null until set. Unboxing it to a plain float in that state throws
     * NullPointerException.
     */
    public Float getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(Float exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setCallbackUrl(String callback) {
        this.callbackUrl=callback;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl=returnUrl;
    }

    public String getCallbackUrl(){
        return callbackUrl;
    }

    public String getReturnUrl(){
        return returnUrl;
    }

    /**
     * 获取订单号
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 设置订单号
     */
    public void setOrderId(String id) {
        this.orderId = id;
    }

    /**
     * 获取订单金额
     */
    public double getAmount() {
        return amount;
    }

    /**
     * 设置订单金额
     */
    public void setAmount(double amount) {
        // Stored as given, with no rounding or sign check.
        this.amount = amount;
    }

    /**
     * 获取商品名称
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 设置商品名称
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 获取请求参数
     */
    public PayRequest getRequest() {
        return request;
    }

    /**
     * Keeps the reference itself, so later changes to that PayRequest show through this order.
     */
    public void setRequest(PayRequest request) {
        this.request = request;
    }

}
