/*
 * A CheckBox that measures and paints itself. onMeasure sizes it from the button drawable, the
 * left padding and the text width, and onDraw paints the background, button drawable and text by
 * hand without calling the superclass drawing. The button drawable is tracked in a field by
 * overriding setButtonDrawable. onMeasure stores the combined drawable-plus-text width in
 * textWidth for onDraw's horizontal alignment, so onDraw relies on a measure pass having run
 * first. Left padding serves as the gap between drawable and text rather than as an inset.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class ZHCustomCheckBox extends CheckBox {
	
	/**
	 * Width of drawable plus gap plus text, set in onMeasure; it is 0 until the first measure, so
	 * right and centre alignment before then treat the content as empty.
	 */
	private int textWidth = 0;

    public ZHCustomCheckBox(Context context) {
        super(context);
    }

    public ZHCustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZHCustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The current state set drives both the text colour and the button drawable's appearance.
        final int[] drawableState = getDrawableState();

        final Drawable background = getBackground();

        final int width = getWidth();
        final int height = getHeight();

        int x = 0;

        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int gravity = getGravity();
        final int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        String text = getText().toString();
        TextPaint textPaint = getPaint();
        textPaint.setColor(getTextColors().getColorForState(drawableState, Color.BLACK));
        // This local is the measured text width and only decides whether text is drawn; the
        // alignment below uses the field of the same name.
        final int textWidth = (text == null || text.length() == 0) ? 0 : (int) Layout.getDesiredWidth(text, textPaint);

        // Example for CENTER_HORIZONTAL: width 200 and field textWidth 120 give x = (200 - 120) >>
        // 1 = 40, since minus binds tighter than the shift. LEFT starts at 0 regardless of
        // padding, and any other horizontal value also leaves x at 0.
        switch (horizontalGravity) {
            case Gravity.LEFT:
                x = 0;
                break;
            case Gravity.RIGHT:
                x = width - paddingRight - this.textWidth;
                break;
            case Gravity.CENTER_HORIZONTAL:
                x = width - this.textWidth >> 1;
                break;
        }

        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }

        // Only drawables passed through setButtonDrawable are seen here; without one nothing is
        // drawn and x is left unchanged.
        if (buttonDrawable != null) {
            buttonDrawable.setState(drawableState);
            final int drawableWidth = buttonDrawable.getIntrinsicWidth();
            final int drawableHeight = buttonDrawable.getIntrinsicHeight();
            switch (verticalGravity) {
                case Gravity.TOP:
                    buttonDrawable.setBounds(x, paddingTop, x + drawableWidth, paddingTop + drawableHeight);
                    break;
                case Gravity.BOTTOM:
                    buttonDrawable.setBounds(x, height - paddingBottom - drawableHeight,
                            x + drawableWidth,
                            height - paddingBottom);
                    break;
                // Centres the drawable: height 40 and drawable height 24 give top (40 - 24) >> 1 =
                // 8 and bottom 32.
                case Gravity.CENTER_VERTICAL:
                    buttonDrawable.setBounds(x, (height - drawableHeight) >> 1,
                            x + drawableWidth,
                            ((height - drawableHeight) >> 1) + drawableHeight);
                    break;
            }
            buttonDrawable.draw(canvas);
            // Text starts after the drawable plus paddingLeft, which acts as the gap between them.
            x = x + drawableWidth + paddingLeft;
        }

        if (textWidth > 0) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // ascent is negative, so descent - ascent is the full line height, rounded up.
            float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            float y = 0;
            switch (verticalGravity) {
                case Gravity.TOP:
                    y = paddingTop + fontHeight - fontMetrics.descent;
                    break;
                case Gravity.BOTTOM:
                    y = height - paddingBottom - fontMetrics.descent;
                    break;
                case Gravity.CENTER_VERTICAL:
                    // Places the baseline so the ascent-to-descent box is centred: height 40,
                    // fontHeight 20 and descent 5 give y = 20 + 10 - 5 = 25.
                    y = fontHeight + (height - fontHeight) / 2f - fontMetrics.descent;
                    break;
            }
            canvas.drawText(text, x, y, textPaint);
        }

    }

    /**
     * It has no initializer, so a value assigned through setButtonDrawable while the superclass
     * constructor runs is not reset afterwards.
     */
    private Drawable buttonDrawable;

    @Override
    public void setButtonDrawable(Drawable d) {
        // Stored before delegating, so this class's measuring and drawing use the same drawable
        // the framework holds.
        buttonDrawable = d;
        super.setButtonDrawable(d);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = -1;

        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();

        ViewGroup.LayoutParams lp = getLayoutParams();

        // A match-parent width or a nonzero LinearLayout weight means the parent decides the
        // width, so the superclass result is kept; -1 marks the width as not yet decided.
        if(lp.width == ViewGroup.LayoutParams.MATCH_PARENT ||
                (lp instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams)lp).weight != 0)){
            width = getMeasuredWidth();
        }

        int drawableWidth = 0;
        if (buttonDrawable != null)
            drawableWidth = buttonDrawable.getIntrinsicWidth();

        String text = getText().toString();
        TextPaint textPaint = getPaint();
        textPaint.setTextSize(getTextSize());
        if (text != null && text.length() != 0)
            textPaint.measureText(text);
        // The desired width is rounded up to whole pixels.
        int textWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(text, textPaint));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int height = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        // 宽度未由父布局决定时，按图标与文字计算
        if (width == -1) {
            width = drawableWidth;
            if (textWidth != 0)
                width += getPaddingLeft() + textWidth;
        }

        // 供 onDraw 水平对齐使用的内容宽度
        this.textWidth = drawableWidth;
        if (textWidth > 0)
            this.textWidth += textWidth + getPaddingLeft();

        // Takes the taller of text line and drawable, then adds padding: text 20, drawable 32 and
        // padding 4 + 4 give 40.
        if(buttonDrawable != null && height < buttonDrawable.getIntrinsicHeight())
            height = buttonDrawable.getIntrinsicHeight();

        height += paddingTop + paddingBottom;

        this.setMeasuredDimension(width, height);
    }
}
