/*
 * Keeps a stack of pages whose last element is the top, plus one FrameLayout container that shows
 * a single page view at a time. push and pushAnimated add pages, while pop, hidePage and replace
 * remove them. showPage swaps the container's child for a page's view. onResume, onActivityResult
 * and onDestroy are forwarded to every stacked page, from bottom to top. Subclasses override
 * onEmpty to react when pop leaves the stack empty.
 */
package com.privilin.loginplugin.views.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privilin.loginplugin.ui.ViewAnimator;
import com.privilin.payPlugin.PayUtils;

import java.util.Iterator;
import java.util.Stack;

/**
 * 此类主要功能是执行具体方法<br>
 * 比如说刷新界面，添加某个页面等操作<br>
 * 保持一个堆栈，用于存放已经打开的页面等<br>
 */

@SuppressWarnings("rawtypes")
public abstract class PageManager {
    public Stack pages = new Stack();
    public ViewGroup container = null;
    private ViewAnimator transitions;


    public PageManager(Context context) {
        transitions = new ViewAnimator(this);
        // container starts null, so each manager builds its own FrameLayout on the given context.
        if (container == null) {
            container = new FrameLayout(context);
        }
    }

    /**
     * Removes the page by equality wherever it sits, then shows the new top. For example, [A,B]
     * with pop(B) leaves [A] and shows A's view. onEmpty also fires when the stack was already
     * empty.
     */
    public final synchronized void pop(BasePage page) {
        if (pages.isEmpty()) {
            container.removeAllViews();
        } else {
            pages.lastElement();
            pages.remove(page);
            if (pages.isEmpty()) {
                container.removeAllViews();
            } else {
                showPage((BasePage) pages.lastElement());
            }
        }
        if (pages.isEmpty()) {
            onEmpty();
        }
    }

    /**
     * Does nothing on an empty stack; otherwise the view animated out is the one on top before
     * removal. It neither shows the next page nor calls onEmpty.
     */
    public final synchronized void hidePage(BasePage page) {
        if (pages.isEmpty()) {
            return;
        }
        BasePage topPage = (BasePage) pages.lastElement();
        pages.remove(page);
        transitions.slideOutToRight(topPage.getContentView());
    }

    public final synchronized void showTop() {
        if (pages.isEmpty())
            return;
        BasePage topPage = (BasePage) pages.lastElement();
        transitions.slideOutAndClear(topPage.getContentView());
    }

    /**
     * toPage always goes on top, even when formPage was lower in the stack, and it is not passed
     * to showPage here.
     */
    public final synchronized void replace(BasePage formPage, BasePage toPage) {
        if (pages.isEmpty())
            return;
        pages.remove(formPage);
        formPage.onDestroy();
        pages.add(toPage);
        transitions.slideOutAndHide(formPage.getContentView());
    }

    protected void onEmpty() {
    }

    /**
     * The duplicate guard compares simple class names only. A second LoginPage pushed over a
     * LoginPage is ignored, but the same page type may return once a different page lies between
     * them.
     */
    public final synchronized void push(BasePage page) {
        if (pages.isEmpty()
                || !(pages.lastElement().getClass().getSimpleName()
                .equals(page.getClass().getSimpleName()))) {
            pages.push(page);
            showPage(page);
        }
    }

    public final synchronized void pushAnimated(BasePage page, boolean animated) {
        if (pages.isEmpty()
                || !(pages.lastElement().getClass().getSimpleName()
                .equals(page.getClass().getSimpleName()))) {
            pages.push(page);
            if (animated) {
                transitions.slideInFromRight(page.getContentView());
                showPage(page);
            } else if (pages.size() < 2) {
                showPage(page);
            } else {
                // Slides out the page below the new one; a new page alone on the stack is shown
                // directly above.
                BasePage topPage = (BasePage) pages.elementAt(pages.size() - 2);
                transitions.slideOutToLeft(topPage.getContentView());
            }
        }
    }

    public final BasePage getTopPage() {
        if (pages.isEmpty())
            return null;
        return (BasePage) pages.lastElement();
    }


    /**
     * The container is expected to hold this one page view. If it already shows pageView, onShow
     * is not called again.
     */
    public final void showPage(BasePage page) {
        View pageView = page.getContentView();
        View top = container.getChildAt(0);
        if (top == pageView)
            return;
        if (top != null) {
            PayUtils.hideKeyboard(top);
            top.setVisibility(View.GONE);
            container.removeView(top);
        }
        container.addView(pageView);
        page.onShow();
        // onShow runs after the view is attached but before it is made visible.
        pageView.setVisibility(View.VISIBLE);
    }

    public final void onResume() {
        Iterator it = pages.iterator();
        while (it.hasNext()) {
            BasePage page = (BasePage) it.next();
            page.onResume();
        }
    }

    public final void onActivityResult(int requestCode, int resultCode,
                                       Intent data) {
        Iterator it = pages.iterator();
        while (it.hasNext()) {
            BasePage page = (BasePage) it.next();
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    final synchronized void refresh(BasePage page) {
        // a page under another keeps its new view until it is on top again
        if (page == getTopPage())
            showPage(page);
    }

    /**
     * Destroys the pages and removes their views, then runs onEmpty; the pages themselves stay on
     * the stack.
     */
    public final void clearView() {
        onDestroy();
        onEmpty();
    }

    public synchronized final void onDestroy() {
        container.removeAllViews();
        Iterator it = pages.iterator();
        while (it.hasNext()) {
            BasePage page = (BasePage) it.next();
            page.onDestroy();
        }
    }

    /**
     * Returns true when the top page consumes back. Otherwise the result reflects what is left:
     * with the default BasePage handling and a stack of [A], A is finished, the stack empties and
     * false is returned.
     */
    public final boolean onBackPressed() {
        BasePage page = getTopPage();
        if (page != null && page.onBackPressed()) {
            return true;
        }

        if (pages.isEmpty()) {
            return false;
        }
        return true;
    }
}
