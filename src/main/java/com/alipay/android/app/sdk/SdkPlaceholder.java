/*
 * An empty class with no fields or methods.
 */
package com.alipay.android.app.sdk;

final /* package */ class SdkPlaceholder {}
