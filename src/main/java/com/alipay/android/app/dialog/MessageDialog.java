/*
 * Builds a dialog whose whole layout is made in code rather than from XML: a title with a divider
 * under it, a message line, an empty frame for custom content, and a bar of two weighted buttons
 * split by a thin vertical line. Every view is created in onCreate. Sizes come from PayUtils dp
 * and sp conversions, and drawables are fetched by name through ResourceLoader. The views are
 * stacked into one vertical root LinearLayout and passed to setContentView. After that, each
 * part's visibility is set, and the middle divider and the whole bar depend on how many buttons
 * were made visible.
 */
package com.alipay.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

/**
 * 提供统一配置的Dialog
 *
 * 简要说明：从上到下依次为<br>
 * <ol>
 * <li>{@code titleView} 标题</li>
 * <li>{@code dividerLine} 分割线</li>
 * <li>{@code messageView} 提示信息</li>
 * <li>{@code contentFrame} 自定义内容区域</li>
 * <li>{@code buttonBar} 包含按钮区域及上方分割线的ButtonBar</li>
 * </ol>
 * <p>
 * 其中：<br>
 * <ul>
 * <li>titleView 标题TextView居中对齐。当标题为空时，标题及分割线隐藏；</li>
 * <li>messageView 当内容为空时隐藏。</li>
 * <li>buttonBar 为独立的LinearLayout，添加了两个button以及分割线。当两个button文字都为空时，buttonBar隐藏；</li>
 * </ul>
 * </p>
 */
public final class MessageDialog extends Dialog implements DialogInterface {

    /**
     * The Left button.
     */
    private Button leftButton;

    /**
     * The Right button
     */
    private Button rightButton;

    /**
     * The Divider image.
     */
    private ImageView dividerImage;

    /**
     * The Title text view
     */
    private TextView titleView;

    /**
     * The Message text view
     */
    private TextView messageView;

    /**
     * The Title divider image
     */
    private ImageView dividerLine;

    /**
     * The Content frame.
     */
    private FrameLayout contentFrame;

    /**
     * The Button bar.
     */
    private LinearLayout buttonBar;


    /**
     * @param context 当前activity指针.
     */
    public MessageDialog(Context context) {
        // Theme 0 lets Dialog fall back to the context's default dialog theme.
        super(context, 0);
    }

    /**
     * On create.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The base Dialog setup must run before this method replaces the content view.
        super.onCreate(savedInstanceState);

        // One loader serves every image drawable below, looked up by file name.
        final ResourceLoader rl = ResourceLoader.getInstance(getContext());
        // This same LayoutParams object is shared by contentFrame and buttonBar, so changing it
        // affects both views.
        final LayoutParams matchParentLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // root

        LinearLayout root = new LinearLayout(getContext());

        // init dialog layout params

        final LayoutParams dialogLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 300dp floor keeps the dialog from shrinking around short text, while the wrap-content
        // params let it grow past that width.
        root.setMinimumWidth(PayUtils.dpToPx(300, getContext()));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(dialogLP);

        // title text view

        this.titleView = new TextView(getContext());
        // The title spans the full width at a fixed 40dp height, and its text is centered inside
        // that band.
        final LinearLayout.LayoutParams titleBarLP = new LayoutParams(
                LayoutParams.MATCH_PARENT, PayUtils.dpToPx(40, getContext()));
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setTextColor(0xFF2277BB);
        this.titleView.setTextSize(PayUtils.spToPx(9, getContext()));
        this.titleView.setLayoutParams(titleBarLP);

        // divider

        this.dividerLine = new ImageView(getContext());

        // The line under the title is 2dp tall and inset 14dp on each side. FIT_XY stretches the
        // image to fill that box.
        final LinearLayout.LayoutParams dividerLineLP = new LayoutParams(LayoutParams.MATCH_PARENT,
                PayUtils.dpToPx(2, getContext()));
        dividerLineLP.leftMargin = PayUtils.dpToPx(14, getContext());
        dividerLineLP.rightMargin = PayUtils.dpToPx(14, getContext());
        this.dividerLine.setScaleType(ScaleType.FIT_XY);
        this.dividerLine.setImageDrawable(rl.getDrawable("dialog_cut_line.png"));
        this.dividerLine.setLayoutParams(dividerLineLP);

        // content container

        final LinearLayout.LayoutParams messageViewLP = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The message gets 10dp above and below and 14dp at the sides, matching the title
        // divider's inset. These params are built but never passed to messageView.
        messageViewLP.bottomMargin = PayUtils.dpToPx(10, getContext());
        messageViewLP.leftMargin = PayUtils.dpToPx(14, getContext());
        messageViewLP.rightMargin = PayUtils.dpToPx(14, getContext());
        messageViewLP.topMargin = PayUtils.dpToPx(10, getContext());

        this.messageView = new TextView(getContext());
        // Text wider than 225dp wraps onto more lines, and the 30dp minimum keeps a one-line
        // message from looking cramped.
        this.messageView.setMaxWidth(PayUtils.dpToPx(225, getContext()));
        this.messageView.setMinHeight(PayUtils.dpToPx(30, getContext()));
        this.messageView.setTextColor(0xFF666666);
        this.messageView.setTextSize(PayUtils.spToPx(8, getContext()));
        // The frame stays empty and takes no height until custom views are added to it.
        this.contentFrame = new FrameLayout(getContext());
        this.contentFrame.setLayoutParams(matchParentLP);

        // add button bar

        this.buttonBar = new LinearLayout(getContext());
        this.buttonBar.setOrientation(LinearLayout.VERTICAL);
        this.buttonBar.setLayoutParams(matchParentLP);

        // A 1dp horizontal line, pushed 22dp down, separates the buttons from the content above
        // it.
        final ImageView divider2 = new ImageView(getContext());
        final LinearLayout.LayoutParams divider2LP = new LayoutParams(LayoutParams.MATCH_PARENT,
                PayUtils.dpToPx(1, getContext()));
        divider2LP.topMargin = PayUtils.dpToPx(22, getContext());
        divider2.setScaleType(ScaleType.FIT_XY);
        divider2.setImageDrawable(rl.getDrawable("dialog_split_h.png"));
        divider2.setLayoutParams(divider2LP);

        // LinearLayout defaults to horizontal, so the two buttons and the middle line sit side by
        // side in a 45dp row.
        final LinearLayout buttonsPanel = new LinearLayout(getContext());
        buttonsPanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dpToPx(45, getContext())));

        // 左边按钮
        this.leftButton = new Button(getContext());
        // With width 0 and weight 1, both buttons share the leftover width equally. On a 300dp row
        // with the 1dp divider, each gets 149.5dp. If one button is GONE, the other takes the
        // whole row. Both buttons use this one params object.
        final LinearLayout.LayoutParams buttonLP = new LayoutParams(0, PayUtils.dpToPx(45, getContext()));
        buttonLP.weight = 1;
        this.leftButton.setGravity(Gravity.CENTER);
        // PayUtils combines the normal and pressed images into a state drawable for the button
        // background.
        this.leftButton.setBackgroundDrawable(PayUtils.createTriStateDrawable(rl.getDrawable("btn_close_normal.png"),
                rl.getDrawable("btn_close_pressed.png"), null));
        this.leftButton.setTextColor(PayUtils.createTextColorStateList());
        this.leftButton.setTextSize(PayUtils.dpToPx(9, getContext()));
        // Each button starts hidden and becomes visible only after the text checks further down.
        this.leftButton.setVisibility(View.GONE);
        this.leftButton.setLayoutParams(buttonLP);

        // 中间分割line
        this.dividerImage = new ImageView(getContext());
        // The middle line is 1dp wide and as tall as the buttons, with its own 22dp top margin.
        final LinearLayout.LayoutParams dividerImageLP = new LayoutParams(PayUtils.dpToPx(1, getContext()),
                PayUtils.dpToPx(45, getContext()));
        dividerImageLP.gravity = Gravity.CENTER_HORIZONTAL;
        dividerImageLP.topMargin = PayUtils.dpToPx(22, getContext());
        this.dividerImage.setScaleType(ScaleType.FIT_XY);
        this.dividerImage.setImageDrawable(rl.getDrawable("dialog_split_v.png"));
        this.dividerImage.setVisibility(View.GONE);
        this.dividerImage.setLayoutParams(dividerImageLP);

        // 右边按钮
        this.rightButton = new Button(getContext());

        this.rightButton.setGravity(Gravity.CENTER);
        this.rightButton.setBackgroundDrawable(PayUtils.createTriStateDrawable(rl.getDrawable("btn_close_normal.png"),
                rl.getDrawable("btn_close_pressed.png"), null));
        this.rightButton.setTextColor(PayUtils.createTextColorStateList());
        this.rightButton.setTextSize(PayUtils.dpToPx(9, getContext()));
        this.rightButton.setVisibility(View.GONE);
        this.rightButton.setLayoutParams(buttonLP);

        // 按钮
        buttonsPanel.addView(this.leftButton);
        buttonsPanel.addView(this.dividerImage);
        buttonsPanel.addView(this.rightButton);
        // 添加到总panel
        this.buttonBar.addView(divider2);
        this.buttonBar.addView(buttonsPanel);

        // assemble

        root.addView(this.titleView);
        root.addView(this.dividerLine);

        // 信息提示
        root.addView(this.messageView);
        // 可以添加自定义控件
        root.addView(this.contentFrame);

        // 按钮
        root.addView(this.buttonBar);

        // The root is installed only after all its children have been added.
        this.setContentView(root);

        // 配置请求Title
        final boolean hasTitle = !TextUtils.isEmpty(null);
        // The title and its divider are hidden or shown together, so a divider never appears
        // without a title above it.
        if (!hasTitle) {

            this.titleView.setVisibility(View.GONE);
            this.dividerLine.setVisibility(View.GONE);
        } else {

            this.titleView.setVisibility(View.VISIBLE);
            this.dividerLine.setVisibility(View.VISIBLE);
            this.titleView.setText(null);
        }

        // 前提请求是内容
        final boolean hasMessage = !TextUtils.isEmpty(null);
        // The message view is shown only with its text set, and otherwise takes no space.
        if (hasMessage) {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(null);
        } else {
            this.messageView.setVisibility(View.GONE);
        }



        // 配置请求按钮内容与handler

        final Button leftButton = this.leftButton;
        final Button rightButton = this.rightButton;

        // buttonNum counts the visible buttons, 0 to 2, and drives the divider and bar choices
        // below.
        int buttonNum = 0;
        if (!TextUtils.isEmpty(null)) {
            buttonNum++;
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(null);

            leftButton.setOnClickListener(null);
            leftButton.setTag(null);
        } else {
            leftButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(null)) {
            buttonNum++;
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(null);

            rightButton.setOnClickListener(null);
            rightButton.setTag(null);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        // The middle line appears only between two buttons. With one button, or none, it is GONE.
        this.dividerImage.setVisibility(buttonNum > 1 ? View.VISIBLE : View.GONE);

        // With no buttons, the whole bar, including its top line, is hidden. With one button, the
        // bar shows and that button fills the row.
        this.buttonBar.setVisibility(buttonNum == 0 ? View.GONE : View.VISIBLE);
    }
}
