/*
 * Abstract base for one screen held by a PageManager. Each constructor stores the manager and
 * context, and optionally data, then builds the view through the subclass's createView. finish and
 * hide hand the page back to the manager before running the subclass's onDestroy.
 */
package com.privilin.loginplugin.views.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 所有交互状态，比如刷新界面等功能<br>
 * 访问某个页面、添加某个页面<br>
 * 显示某个页面等<br>
 */
public abstract class BasePage {
    public PageManager manager;
    public View contentView;
    public Context context;
    /**
     * Set only by the three-argument constructor and null otherwise; it is assigned before
     * createView runs, so createView can read it.
     */
    protected Object data;

    public BasePage(PageManager manager, Activity activity) {
        this.manager = manager;
        this.context = activity;
        // createView runs inside the superclass constructor, so fields a subclass sets in its own
        // declarations or constructor are not yet assigned when it executes.
        contentView = createView(manager, activity);
    }

    public BasePage(PageManager manager, Context mContext) {
        this.manager = manager;
        this.context = mContext;
        contentView = createView(manager, mContext);
    }

    public BasePage(PageManager manager, Context context, Object data) {
        this.manager = manager;
        this.context = context;
        this.data = data;
        contentView = createView(manager, context);
    }


    /**
     * The returned view becomes contentView, the view the manager adds to its container when this
     * page is shown.
     */
    protected abstract View createView(PageManager manager, Context mContext);

    public void onShow() {

    }

    public final PageManager getManager() {
        return manager;
    }

    public final View getContentView() {
        return contentView;
    }

    /**
     * The manager redraws only when this page is its top page; otherwise the new view waits until
     * the page is shown again.
     */
    public final void setContentView(View mContentView) {
        contentView = mContentView;
        if (manager != null)
            manager.refresh(this);
    }

    /**
     * The manager updates the stack and the visible view first, then onDestroy runs.
     */
    public final void finish() {
        if (manager != null)
            manager.pop(this);
        onDestroy();

    }

    public final void hide() {
        if (manager != null)
            manager.hidePage(this);
        onDestroy();
    }

    public void onResume() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    protected abstract void onDestroy();

    /**
     * Default handling finishes the page and reports false, so PageManager.onBackPressed decides
     * its result from whether pages remain.
     */
    public boolean onBackPressed() {
        finish();
        return false;
    }

    public boolean onBackHide() {
        hide();
        return false;
    }


}
