/*
 * Custom View that strokes one horizontal dashed line near its top edge. The line runs from x 0 to
 * the pixel value PayUtils.dpToPx returns for 480. All three constructors set the same stroke
 * width from PayUtils.dpToPx(10), so XML inflation and direct creation draw alike.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.privilin.payPlugin.PayUtils;

public class DashedLineView extends View
{
  private Context mContext;
  private int strokeWidth;

  public DashedLineView(Context context)
  {
    super(context);
    this.mContext = context;
    this.strokeWidth = PayUtils.dpToPx(10, this.mContext);
  }

  public DashedLineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.mContext = context;
    this.strokeWidth = PayUtils.dpToPx(10, this.mContext);
  }

  public DashedLineView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.mContext = context;
    this.strokeWidth = PayUtils.dpToPx(10, this.mContext);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(-10066330);
    paint.setStrokeWidth(this.strokeWidth);

    Path path = new Path();
    path.moveTo(0.0F, 1.0F);
    path.lineTo(PayUtils.dpToPx(480, this.mContext), 1.0F);

    // The intervals alternate on 5, off 5 in path units. Phase 1 shifts the start, so the first
    // dash covers x 0 to 4, the gap runs 4 to 9 and the next dash covers 9 to 14.
    PathEffect effects = new DashPathEffect(new float[] { 5.0F, 5.0F, 5.0F, 5.0F }, 1.0F);
    paint.setPathEffect(effects);
    canvas.drawPath(path, paint);
  }
}
