/*
 * Holds the user-facing strings for SDK errors, login state, orders and coupons as public static
 * fields. They are not final, so any code can reassign them at runtime.
 */
package com.privilin.loginplugin.constants;

public final class Messages {
    public static String initFailedMessage = "登录失败，程序未进行初始化";
    public static String alreadyLoggedInMessage = "用户已经登陆，请先注销登陆";
    public static String notLoggedInMessage = "用户未登录";
    public static String loggingInMessage = "用户登录中";
    public static String emptyOrderNumberMessage = "订单号为空";
    public static String orderNotFoundMessage = "订单不存在";
    public static String checkNetworkMessage = "请检查网络是否连接";
    public static String serverExceptionMessage = "服务器异常";
    public static String serverFailureMessage = "服务器发生错误";
    public static String orderSubmittedMessage = "订单已提交，请稍后手动刷新用户信息";
    /**
     * Same wording as the subtitle of BaseActivity's re-login dialog, apart from the closing full
     * stop.
     */
    public static String sessionTimeoutMessage = "长时间未操作或已异地登录。";
    public static String oneKeyRegisterFailedMessage = "手机号一键注册失败";
    public static String unknownErrorMessage = "未知错误";
    public static String couponExpiredMessage = "代金券已过期！";
}
