/*
 * Holds one static lock object, shared within the package, for code to synchronize on.
 */
package com.alipay.android.app.sdk;

public final class PayState {

    protected static final Object lock = new Object();
}
