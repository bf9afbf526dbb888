/*
 * Defines a plain Dialog subclass whose whole look is built by the nested Builder. Callers set
 * title, message, button texts and listeners, then call create(). create() lays out a transparent
 * full-size RelativeLayout holding a padded white vertical box (title, message, button row) and a
 * 36dp close icon in the top-right corner, then configures the window. The builder keeps the last
 * created dialog, and its dismiss() cancels that one; the default close icon uses the same path.
 */
package com.privilin.payPlugin.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

/**
 * 等待支付结果的对话框，由 Builder 构建。
 */
public class WaitingPayDialog extends Dialog {

	/**
	 * Uses the default dialog theme; all content comes from Builder.create().
	 */
	public WaitingPayDialog(Context context) {
		super(context);
	}

/**
 * Builds a WaitingPayDialog in code, with an optional title and message, a button row and a close
 * icon. Setters only store values; nothing is laid out until create().
 */
public static class Builder {

	/**  上下文 */
	private Context mContext = null;
	
	/**  dialog */
	private WaitingPayDialog dialog = null;
	
	/**  底层界面的布局 */
	private RelativeLayout rootLayout;
	
	/** 内容界面的布局 */
	private LinearLayout contentLayout;
	
	/**
	 * Every field here is read only when create() runs, so setters called afterwards change only
	 * the next dialog built.
	 */
	private String title;
	
	private String message;
	private Button.OnClickListener closeListener;
	
	/**
	 * Null or empty means no negative button, and negativeListener is then never attached.
	 */
	private String negativeText;
	private Button.OnClickListener negativeListener;
	
	private String positiveText;
	private Button.OnClickListener positiveListener;
	
	
	
    /**
     * mContext backs every view, every dp and sp conversion, the resource loader and the dialog
     * itself.
     */
    public Builder(Context context) {
        mContext = context;
    }
    
    public final Builder setTitle(String title) {
        this.title = title;
        return this;
    }

    public final Builder setMessage(String message) {
        this.message = message;
        return this;
    }
    
    /**
     * A null listener leaves the button with no action on tap.
     */
    public final Builder setPositiveButton(String text, Button.OnClickListener listener) {
    	this.positiveText = text;
    	this.positiveListener = listener;
    	return this;
    }
    
    /**
     * A non-null listener replaces the default close action entirely; the icon then calls only
     * this listener, so the dialog stays open unless the listener closes it.
     */
    public final Builder setCloseListener(Button.OnClickListener listener) {
    	this.closeListener = listener;
    	return this;
    }
    
    public final Builder setNegativeButton(String text, Button.OnClickListener listener) {
    	this.negativeText = text;
    	this.negativeListener = listener;
    	return this;
    }
  
    /**
     * Every call builds a new dialog and view tree and replaces the stored dialog, so dismiss()
     * then affects only the latest one.
     */
    public final WaitingPayDialog create() {
    	// dialog
    	dialog = new WaitingPayDialog(mContext);
    	// 底层布局
    	rootLayout = new RelativeLayout(mContext);
    	// FILL_PARENT is the older name for MATCH_PARENT.
    	RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    	rootLayout.setLayoutParams(rl);
    	// Padded inner box. The close icon is added to rootLayout, not here, so it sits in the
    	// corner outside the 18dp padding.
    	RelativeLayout settings = new RelativeLayout(mContext);
    	// WRAP_CONTENT height keeps the padded box as tall as its content, not the whole root.
    	settings.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    	int pad = PayUtils.dpToPx(18,  mContext);
    	settings.setPadding(pad, pad, pad, pad);
    	rootLayout.addView(settings);
    	
    	contentLayout = new LinearLayout(mContext);
    	LinearLayout.LayoutParams paramsContent = createFullWidthParams();
    	paramsContent.gravity = Gravity.CENTER; 
    	contentLayout.setLayoutParams(paramsContent);
    	contentLayout.setOrientation(LinearLayout.VERTICAL);
    	contentLayout.setBackgroundColor(Color.WHITE);
    	// Passing params here sets the same object again, so the CENTER gravity above still
    	// applies.
    	settings.addView(contentLayout, paramsContent);
    	
    	// Title and message are each skipped when null or empty, so the button row can end up
    	// directly at the top of the white box.
    	if (!TextUtils.isEmpty(title)){
    		// 创建一个 title textview
    		TextView tvTitle = new TextView(mContext);
    		LinearLayout.LayoutParams layoutLP = createFullWidthParams();
    	    // Margins in a vertical LinearLayout add up: with both texts present there are 20dp
    	    // above the title, 35dp between title and message, and 35dp between message and button
    	    // row.
    	    layoutLP.topMargin = PayUtils.dpToPx(20, mContext);
    	    tvTitle.setLayoutParams(layoutLP);
            // 设置标题栏
            tvTitle.setGravity(Gravity.CENTER);
        	tvTitle.setText(title);
        	tvTitle.setTextSize(PayUtils.spToPx(13, mContext));
        	tvTitle.setTextColor(0xff868686);
        	contentLayout.addView(tvTitle);
    	}
    	
        if (!TextUtils.isEmpty(message)){
        	TextView tvMessage = new TextView(mContext);
        	LinearLayout.LayoutParams layoutLP = createFullWidthParams();
        	layoutLP.topMargin = PayUtils.dpToPx(35, mContext);
        	layoutLP.bottomMargin = PayUtils.dpToPx(35, mContext);
        	tvMessage.setLayoutParams(layoutLP);
        	tvMessage.setText(message);
        	tvMessage.setGravity(Gravity.CENTER);
        	tvMessage.setTextSize(PayUtils.spToPx(14, mContext));
        	tvMessage.setTextColor(0xff010101);
        	contentLayout.addView(tvMessage);
        }
        
        // 创建一个橫向的按钮栏
        LinearLayout horizontalLayout = new LinearLayout(mContext);
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutLPY = createFullWidthParams();
        // The button row sits 20dp in from each side of the white box and 15dp above its bottom
        // edge.
        int btH = PayUtils.dpToPx(15, mContext);
        int leftRightMargin = PayUtils.dpToPx(20, mContext);
        layoutLPY.setMargins(leftRightMargin, 0, leftRightMargin, btH);
        horizontalLayout.setLayoutParams(layoutLPY);
        //  positiveButton
        Button positiveButton = new Button(mContext);
        // The positive button is always added, even if no text or listener was set.
        positiveButton.setLayoutParams(createButtonParams());
        positiveButton.setText(positiveText);
        positiveButton.setTextColor(0xffffffff);
        positiveButton.setTextSize(PayUtils.spToPx(12, mContext));
        positiveButton.setBackgroundColor(0xfffa3347);
        horizontalLayout.addView(positiveButton);
        positiveButton.setOnClickListener(positiveListener);
        
        // negativeButton
        if (!TextUtils.isEmpty(negativeText)) {
        	// Only added when negativeText is non-empty. With both buttons present, weight 1 on
        	// each splits the row evenly.
        	Button negativeButton = new Button(mContext);
        	negativeButton.setLayoutParams(createButtonParams());
        	negativeButton.setText(negativeText);
        	negativeButton.setTextColor(0xfffa3347);
        	negativeButton.setTextSize(PayUtils.spToPx(12, mContext));
        	// Outlined in the same red the positive button uses as its fill, with text in that red
        	// too.
        	negativeButton.setBackgroundDrawable(PayUtils.createRectDrawable(0xfffa3347, Style.STROKE));
        	horizontalLayout.addView(negativeButton);
        	negativeButton.setOnClickListener(negativeListener);
        }
        
        contentLayout.addView(horizontalLayout);
        // Both branches add the same corner icon and differ only in the click action. Without a
        // close listener, a tap cancels the dialog.
        if (closeListener != null) {
        	// 创建一个关闭按钮
            ImageView close = new ImageView(mContext);
            // The 36dp icon is twice the 18dp padding. Pinned to the root's top-right corner, an
            // 18dp square of it, a quarter, overlaps the white box's corner, and because it is
            // added after settings it draws on top.
            close.setBackgroundDrawable(ResourceLoader.getInstance(mContext).getDrawable("close_waitingpay_dialog.png"));
            RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(36, mContext), PayUtils.dpToPx(36, mContext));
            closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            close.setLayoutParams(closeLayoutParams);
            rootLayout.addView(close);
            close.setOnClickListener(closeListener);
        } else {
        	// 创建一个关闭按钮
            ImageView close = new ImageView(mContext);
            close.setBackgroundDrawable(ResourceLoader.getInstance(mContext).getDrawable("close_waitingpay_dialog.png"));
            RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(36, mContext), PayUtils.dpToPx(36, mContext));
            closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            close.setLayoutParams(closeLayoutParams);
            rootLayout.addView(close);
        	
            close.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// View.OnClickListener has no dismiss(), so this resolves to Builder.dismiss()
    				// and cancels whichever dialog this builder created last.
    				dismiss();
    			}
    		});
        }
        // 设置DLG
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must stay before setContentView below, or Android throws.
        // With cancelable and outside-touch cancel both false, the back key and taps outside do
        // not close the dialog.
        dialog.setCancelable(false);
        // A transparent window background leaves only the white box and the corner icon visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(rootLayout);
        return dialog;
    }
    
    /** 取消 dialog */
    public final void dismiss() {
    	// Does nothing if create() has not been called yet.
    	if (dialog != null) {
    		// cancel() rather than dismiss(), so an OnCancelListener set on the dialog also runs.
    		dialog.cancel();
    	}
    }
    
    /**
     * Returns a fresh object each call; callers change margins on it, and a shared instance would
     * carry one view's margins to the others.
     */
    private static LinearLayout.LayoutParams createFullWidthParams() {
    	return new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    
    /**
     * Weight 1 with WRAP_CONTENT width lets the buttons share the row width; the 4dp right margin
     * applies to each one.
     */
    private ViewGroup.LayoutParams createButtonParams() {
    	LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    	// With two buttons this gives a 4dp gap between them and another 4dp after the second.
    	paramsButton.setMargins(0, 0, PayUtils.dpToPx(4, mContext), 0);
    	return paramsButton;
    }
}
}
