/*
 * Runs the slide transitions between pages held by a PageManager. Each of the six public methods
 * builds an AnimationSet that moves the view horizontally by one full parent width and fades it
 * between 0.5 and 1.0 alpha. It then hands the set, with a status code, to runAnimation for
 * entering views or runOutAnimation for leaving ones. A ViewAnimatorListener carries the code and,
 * when the animation ends, hides the view, shows the next page from the host's stack, or clears
 * the host. Every transition lasts 350 ms with no start delay.
 */
package com.privilin.loginplugin.ui;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.privilin.loginplugin.views.page.PageManager;

public final class ViewAnimator {
	// 动画结束后的处理类型，由ViewAnimatorListener处理
	private static final int ANIMATOR_SLIDE_IN_FROM_RIGHT = 89;
	private static final int ANIMATOR_SLIDE_OUT_TO_LEFT = 90;
	private static final int ANIMATOR_SLIDE_OUT_TO_RIGHT = 91;
	private static final int ANIMATOR_SLIDE_IN_FROM_LEFT = 92;
	private static final int ANIMATOR_SLIDE_OUT_AND_CLEAR = 93;
	private static final int ANIMATOR_SLIDE_OUT_AND_HIDE = 94;

	/**
	 * Interpolator choices for applyInterpolator. The run methods use only ACCELERATE and
	 * ACCELERATE_DECELERATE.
	 */
	private static final int ANIMATOR_INTERPOLATOR_LINEAR = 0;
	private static final int ANIMATOR_INTERPOLATOR_ACCELERATE = 1;
	private static final int ANIMATOR_INTERPOLATOR_DECELERATE = 2;
	private static final int ANIMATOR_INTERPOLATOR_ACCELERATE_DECELERATE = 3;
	private static final int ANIMATOR_INTERPOLATOR_BOUNCE = 4;
	private static final int ANIMATOR_INTERPOLATOR_OVERSHOOT = 5;
	private static final int ANIMATOR_INTERPOLATOR_ANTICIPATE = 6;
	private static final int ANIMATOR_INTERPOLATOR_ANTICIPATE_OVERSHOOT = 7;

	/**
	 * The listener uses this field to start the follow-up slide-in on the same animator.
	 */
	public ViewAnimator self = this;
	/**
	 * Package-visible so ViewAnimatorListener can read the host's page stack and call showPage and
	 * clearView.
	 */
	PageManager host;
	public ViewAnimator(PageManager host){
		this.host = host;
	}

	/**
	 * 右向左 移动进入
	 * 
	 * @param view
	 */
	public final void slideInFromRight(View view) {
		// X starts at 1.0 parent widths and ends at 0; Y stays at 0. With a 1080 px wide parent,
		// the view starts 1080 px to the right and ends in place, fading from half to full
		// opacity.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5F, 1.0F);
		AnimationSet animationSet;
	    
		AnimationSet animationSet1 = new AnimationSet(false);
		animationSet = animationSet1;
		
	    animationSet.addAnimation(translateAnimation);
	    animationSet.addAnimation(alphaAnimation);
	    runAnimation(view, animationSet, ANIMATOR_SLIDE_IN_FROM_RIGHT);
	    return;
	}
	/**
	 * 左向右 移动进入
	 * 
	 * @param view
	 */
	public final void slideInFromLeft(View view){
			// Mirror of slideInFromRight: the view starts one parent width off the left edge, at
			// -1.0, and moves to 0.
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.5F, 1.0F);
			AnimationSet animationSet;
		    
			AnimationSet animationSet1 = new AnimationSet(false);
			animationSet = animationSet1;
			
		    animationSet.addAnimation(translateAnimation);
		    animationSet.addAnimation(alphaAnimation);
		    runAnimation(view, animationSet, ANIMATOR_SLIDE_IN_FROM_LEFT);
		    return;
	  }

	/**
	 * 右向左 移动退出
	 * 
	 * @param view
	 */
	public final void slideOutToLeft(View view) {
		// Moves from 0 to -1.0 parent widths and fades to half opacity. The view stays visible
		// until the listener's branch for status 90 hides it.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.5F);
		AnimationSet animationSet;
	    
		AnimationSet animationSet1 = new AnimationSet(false);
		animationSet = animationSet1;
		
	    animationSet.addAnimation(translateAnimation);
	    animationSet.addAnimation(alphaAnimation);
	    runOutAnimation(view, animationSet, ANIMATOR_SLIDE_OUT_TO_LEFT);
	    return;
	}

	/**
	 * 左向右 移动退出
	 * 
	 * @param view
	 */
	public final void slideOutToRight(View view) {
		// Leaves to the right. Status 91 makes the listener bring in the page now on top of the
		// stack from the left, or clear the host when the stack is empty.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.5F);
		AnimationSet animationSet;
	    
		AnimationSet animationSet1 = new AnimationSet(false);
		animationSet = animationSet1;
		
	    animationSet.addAnimation(translateAnimation);
	    animationSet.addAnimation(alphaAnimation);
	    runOutAnimation(view, animationSet, ANIMATOR_SLIDE_OUT_TO_RIGHT);
	    return;
	}
	
	/**
	 * 退出并清除内容
	 * 
	 * @param view
	 */
	public final void slideOutAndClear(View view) {
		// Same motion as slideOutToRight. Status 93 only clears the host at the end, without
		// hiding the view or showing another page.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.5F);
		AnimationSet animationSet;
	    
		AnimationSet animationSet1 = new AnimationSet(false);
		animationSet = animationSet1;
		
	    animationSet.addAnimation(translateAnimation);
	    animationSet.addAnimation(alphaAnimation);
	    runOutAnimation(view, animationSet, ANIMATOR_SLIDE_OUT_AND_CLEAR);
	    return;
	}

	/**
	 * 退出并隐藏
	 * 
	 * @param view
	 */
	public final void slideOutAndHide(View view) {
		// Same rightward exit as slideOutToRight, but status 94 brings the top stacked page in
		// from the right and never clears the host.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.5F);
		AnimationSet animationSet;
	    
		AnimationSet animationSet1 = new AnimationSet(false);
		animationSet = animationSet1;
		
	    animationSet.addAnimation(translateAnimation);
	    animationSet.addAnimation(alphaAnimation);
	    runOutAnimation(view, animationSet, ANIMATOR_SLIDE_OUT_AND_HIDE);
	    return;
	}
	
	/**
	 * Entering path: sets accelerate-decelerate timing and the fixed 350 ms duration. It makes the
	 * view VISIBLE first, so a view left GONE by an earlier exit is drawn while it slides in, then
	 * attaches the status-carrying listener and starts.
	 */
	private void runAnimation(View view, Animation animation, int status) {
		applyInterpolator(animation, ANIMATOR_INTERPOLATOR_ACCELERATE_DECELERATE);
		// 显示View
		view.setVisibility(View.VISIBLE);
	    animation.setAnimationListener(new ViewAnimatorListener(this, view, status));
		// 开始动画
		view.startAnimation(animation);
	}

	/**
	 * Leaving path: the visibility is not changed here, so the view stays on screen until the
	 * listener hides it or the host is cleared.
	 */
	private void runOutAnimation(View view, Animation animation, int status) {
		applyInterpolator(animation, ANIMATOR_INTERPOLATOR_ACCELERATE);
		animation.setAnimationListener(new ViewAnimatorListener(this, view, status));
		// 开始动画
		view.startAnimation(animation);
	}

	/**
	 * Sets the curve chosen by type, then always fixes the duration at 350 ms and the start offset
	 * at 0. An unmatched type leaves the interpolator untouched but still sets the timing.
	 */
	private static void applyInterpolator(Animation animation,int type) {
		switch (type) {
		case ANIMATOR_INTERPOLATOR_LINEAR:
			animation.setInterpolator(new LinearInterpolator());
			break;
		case ANIMATOR_INTERPOLATOR_ACCELERATE:
			animation.setInterpolator(new AccelerateInterpolator());
			break;
		case ANIMATOR_INTERPOLATOR_DECELERATE:
			animation.setInterpolator(new DecelerateInterpolator());
			break;
		case ANIMATOR_INTERPOLATOR_ACCELERATE_DECELERATE:
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			break;
		case ANIMATOR_INTERPOLATOR_BOUNCE:
			animation.setInterpolator(new BounceInterpolator());
			break;
		case ANIMATOR_INTERPOLATOR_OVERSHOOT:
			animation.setInterpolator(new OvershootInterpolator());
			break;
		case ANIMATOR_INTERPOLATOR_ANTICIPATE:
			animation.setInterpolator(new AnticipateInterpolator());
			break;
		case ANIMATOR_INTERPOLATOR_ANTICIPATE_OVERSHOOT:
			animation.setInterpolator(new AnticipateOvershootInterpolator());
			break;
		}
		animation.setDuration(350L);
		animation.setStartOffset(0L);
	}
}
