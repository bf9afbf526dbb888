/*
 * Central registry for the payment plugin. One lazily created instance builds its feature managers
 * from the Application in init and hands them out through getters. It also keeps a list of
 * pay-cancel listeners that notifyPayCancel calls in turn. Callers must call getInstance first,
 * then call init with the Application, and only after that use the getters, which return null
 * until init has run. Adding and removing listeners is synchronized on the instance and skips
 * nulls and duplicates.
 */
package com.privilin.payPlugin;

import android.app.Application;

import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.payPlugin.manager.BackMoneyManager;
import com.privilin.payPlugin.manager.CheckOrderManager;
import com.privilin.payPlugin.manager.CheckTokenManager;
import com.privilin.payPlugin.manager.ConsumeRecordManager;
import com.privilin.payPlugin.manager.OneKeyRegisterManager;
import com.privilin.payPlugin.manager.RechargeActivityManager;
import com.privilin.payPlugin.manager.RechargeActivityNewManager;
import com.privilin.payPlugin.manager.RechargeAmountManager;
import com.privilin.payPlugin.manager.RechargeRecordManager;
import com.privilin.payPlugin.manager.ReChargeManager;

import java.util.Vector;

public final class PayManager {
    /**
     * Created on the first getInstance call. init reads its flag through this static field, so
     * getInstance must run before init.
     */
    private static PayManager instance;
    /**
     * Set only at the end of init. Every later init call returns at once, so the first Application
     * passed in is the one all managers keep.
     */
    private boolean initialized;
    private BackMoneyManager requestManager;
    private com.privilin.payPlugin.manager.PayManager orderManager;
    private ReChargeManager walletManager;
    private CheckOrderManager paymentManager;
    private RechargeActivityNewManager statusManager;
    private ConsumeRecordManager logManager;
    private RechargeAmountManager configManager;
    private RechargeRecordManager channelManager;
    private CheckTokenManager deviceManager;
    private OneKeyRegisterManager smsManager;
    /**
     * Raw Vector of OnPayCancelListener entries. It is only changed through addUnique and
     * removeUnique, so it never holds null or the same listener twice.
     */
    private Vector payCancelListeners = new Vector();

    private PayManager() {
    }

    public final void init(Application application) {
        if (instance.initialized) {
            return;
        }

        // Each manager is built from the same Application. Before this block runs, every getter
        // below returns null.
        configManager = new RechargeAmountManager(application);
        requestManager = new BackMoneyManager(application);
        orderManager = new com.privilin.payPlugin.manager.PayManager(application);
        walletManager = new ReChargeManager(application);
        paymentManager = new CheckOrderManager(application);
        // This manager is constructed with the Application like the others, but no field or getter
        // keeps it.
        new RechargeActivityManager(application);
        deviceManager = new CheckTokenManager(application);
        smsManager = new OneKeyRegisterManager(application);
        statusManager = new RechargeActivityNewManager(application);
        logManager = new ConsumeRecordManager(application);
        channelManager = new RechargeRecordManager(application);
        PayUtils.appContext = application;
        instance.initialized = true;
    }
    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }
    public final BackMoneyManager getRequestManager(){
        return this.requestManager;
    }

    public final RechargeAmountManager getConfigManager(){
        return this.configManager;
    }

    public final ReChargeManager getWalletManager() {
        return this.walletManager;
    }

    public final com.privilin.payPlugin.manager.PayManager getOrderManager() {
        return this.orderManager;
    }

    public final CheckOrderManager getPaymentManager() {
        return this.paymentManager;
    }

    public final RechargeActivityNewManager getStatusManager(){
        return this.statusManager;
    }

    public final ConsumeRecordManager getLogManager(){
        return this.logManager;
    }

    public final RechargeRecordManager getChannelManager(){
        return this.channelManager;
    }

    public final CheckTokenManager getDeviceManager(){
        return this.deviceManager;
    }

    public final OneKeyRegisterManager getSmsManager(){
        return this.smsManager;
    }

    public final void addPayCancelListener(OnPayCancelListener onPayCancelListener) {
        addUnique(onPayCancelListener, this.payCancelListeners);
    }

    public final void removePayCancelListener(OnPayCancelListener onPayCancelListener) {
        removeUnique(onPayCancelListener, this.payCancelListeners);
    }

    /**
     * Calls onPayCancel on each registered listener in the order they were added. With no
     * listeners it returns before iterating.
     */
    public final void notifyPayCancel() {
        if (this.payCancelListeners.isEmpty()) {
            return;
        }

        for (OnPayCancelListener aPayCancelListeners : (Vector<OnPayCancelListener>) this.payCancelListeners) {
            aPayCancelListeners.onPayCancel();
        }
    }

    /**
     * Synchronized on this PayManager, so concurrent adds and removes take turns. A null listener
     * is ignored, and one already present is not added again, so each listener gets one
     * onPayCancel per notify.
     */
    private synchronized void addUnique(Object object, Vector vector) {
        if (object == null){
            return;
        }
        if (!vector.contains(object)){
            vector.add(object);
        }
    }

    /**
     * A null listener is ignored. Removing a listener that is not in the list leaves the list
     * unchanged.
     */
    private synchronized void removeUnique(Object object, Vector vector) {
        if (object != null)
            vector.remove(object);
    }
}
