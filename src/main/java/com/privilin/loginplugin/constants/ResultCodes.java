/*
 * Holds numeric result and error codes as mutable public static fields. Most are short, but the
 * last three are int, and switchAccountCode (1003) is compared against an int intent extra.
 */
package com.privilin.loginplugin.constants;

public final class ResultCodes {
    public static short switchAccountCode = 1003;
    public static short loginFailedCode = 104;
    public static short loginTimeoutCode = 105;
    public static short orderErrorCode = 106;
    public static short orderNotFoundCode = 107;
    public static short networkErrorCode = 108;
    public static short serverErrorCode = 201;
    public static short unknownErrorCode = 110;
    public static int failureCode = -9999;
    public static int sessionErrorCode = 202;
    public static int userStateErrorCode = 204;
}
