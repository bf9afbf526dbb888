/*
 * Finishes a page transition when its animation ends, acting on the status code that ViewAnimator
 * supplies. Codes 89 and 92, the slide-ins, do nothing. Codes 90, 91 and 94 hide the departing
 * view and reveal the page now on top of the host's stack, and 91 clears the host when the stack
 * is empty. Code 93 only clears the host.
 */
package com.privilin.loginplugin.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.privilin.loginplugin.views.page.BasePage;

import java.util.Stack;

final class ViewAnimatorListener implements AnimationListener {
	private View view;
	private int action;
	private ViewAnimator animator;
	/**
	 * The host's page stack, captured at construction; its contents are read only when the
	 * animation ends.
	 */
	private Stack stack;
	
	public ViewAnimatorListener(ViewAnimator animator,View view,int action){
		this.animator = animator;
		this.view = view;
		this.action = action;
		this.stack = animator.host.pages;
	}
	
	
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (this.action == 89)
			return;
		if (this.action == 90){
			view.setVisibility(View.GONE);
			if(!stack.isEmpty())
			{	
				System.out.println("======="+stack.size());
				// The top of the stack is the page to reveal. Sliding it in creates a listener
				// with status 89, which ends without further work, so the chain stops there.
				animator.host.showPage(((BasePage)stack.lastElement()));
				animator.self.slideInFromRight(((BasePage)stack.lastElement()).getContentView());
			}
			return;
		}
		if(this.action == 91){
			view.setVisibility(View.GONE);
			if(!stack.isEmpty())
			{	
				animator.host.showPage(((BasePage)stack.lastElement()));
				animator.self.slideInFromLeft(((BasePage)stack.lastElement()).getContentView());
			}
			else{
				// Nothing is left to go back to, so the host's content is cleared.
				animator.host.clearView();
			}
			return;
		}
		if (this.action == 92)
			return;
		if (this.action == 93){
			animator.host.clearView();
			return;
		}
		if (this.action == 94){
			view.setVisibility(View.GONE);
			if(!stack.isEmpty())
			{	
				animator.host.showPage(((BasePage)stack.lastElement()));
				animator.self.slideInFromRight(((BasePage)stack.lastElement()).getContentView());
			}
			return;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
