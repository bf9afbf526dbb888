/*
 * Activity that shows one image, centred and sized from the display, with a close icon pinned to
 * the image's top-right corner. onCreate builds the view tree in code and reads a ZHMessageInfo
 * from the launching intent. It then reports a view event and picks the image URL by screen
 * orientation. Image clicks and close clicks go to separate listeners that receive this activity.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.ImageLoader;

public class ImageAndTextDialog extends Activity
{
  private ImageView imageView;
  /**
   * Display width and height converted to dp in onCreate; they are used only to size the image.
   */
  private int width;
  private int height;
  ZHMessageInfo messageInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Posts message code 1 to the SDK's main handler before any layout work is done.
    Handler handler = ZHLoginSDK.getInstance().getMainHandler(this);
    Message msg = handler.obtainMessage();
    msg.what = 1;
    handler.sendMessage(msg);
    this.width = PayUtils.pxToDp(this, getWindow().getWindowManager().getDefaultDisplay().getWidth());
    this.height = PayUtils.pxToDp(this, getWindow().getWindowManager().getDefaultDisplay().getHeight());
    RelativeLayout localRelativeLayout = new RelativeLayout(this);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    localRelativeLayout.setLayoutParams(localLayoutParams1);
    localRelativeLayout.setBackgroundColor(0);
    this.imageView = new ImageView(this);
    this.imageView.setId(1114115);
    RelativeLayout.LayoutParams localLayoutParams2;
    // Orientation 0 sizes the image from the screen width; any other value sizes it from the
    // height. The integer division runs first, so a width of 641 dp gives 641/4*3 = 480 by 641/2 =
    // 320 dp, which is then converted back to pixels.
    if (ZHLoginSDK.screenOrientation == 0)
    {
      localLayoutParams2 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.width/4*3, this), PayUtils.dpToPx(this.width/2, this));
    }else{
      localLayoutParams2 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.height/2, this), PayUtils.dpToPx(this.height/4*3, this));
    }
    localLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.imageView.setLayoutParams(localLayoutParams2);
    ImageView imageView2 = new ImageView(this);
    imageView2.setId(1048577);
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(30, this), PayUtils.dpToPx(30, this));
    // Both rules reference image id 1114115, so the 30 dp close icon sits inside the image's
    // top-right corner. That id must match the one set on the image.
    localLayoutParams3.addRule(RelativeLayout.ALIGN_RIGHT, 1114115);
    localLayoutParams3.addRule(RelativeLayout.ALIGN_TOP, 1114115);
    imageView2.setLayoutParams(localLayoutParams3);
    imageView2.setBackgroundDrawable(ResourceLoader.getInstance(this).getDrawable("dialog_close.png"));
    imageView2.setOnClickListener(new ImageAndTextCloseListener(this));
    Bundle localBundle = getIntent().getExtras();
    // Without extras the image gets no drawable and no click listener, and only the close icon
    // responds.
    if (localBundle != null)
    {
      this.messageInfo = ((ZHMessageInfo)localBundle.getSerializable("messageInfo"));
      DataAnalysisProtocol localDataAnalysisProtocol = new DataAnalysisProtocol(this);
      localDataAnalysisProtocol.reportAnalysis("6", "101", PayUtils.joinWithTab(new String[] { this.messageInfo.getImageAndTextMessage().getId() + "", this.messageInfo.getType() + "" }), this);
      String str = "";
      if (ZHLoginSDK.screenOrientation == 0) {
        // A bundled placeholder for the orientation is set first. ImageLoader then receives the
        // URL for the same orientation.
        this.imageView.setImageDrawable(ResourceLoader.getInstance(this).getDrawable("loading480x320.png"));
        str = this.messageInfo.getImageAndTextMessage().gethPictrueUrl();
      }else {
        this.imageView.setImageDrawable(ResourceLoader.getInstance(this).getDrawable("loading320x480.png"));
        str = this.messageInfo.getImageAndTextMessage().getvPictrueUrl();
      }
      ImageLoader localImageLoader = new ImageLoader();
      localImageLoader.displayImage(this.imageView, str);
      this.imageView.setOnClickListener(new ImageAndTextClickListener(this));
    }
    localRelativeLayout.addView(this.imageView);
    localRelativeLayout.addView(imageView2);
    setContentView(localRelativeLayout);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Key code 4 is Back. Its first press returns true, so the activity stays open; repeated
    // events fall through to the default handling.
    if ((keyCode == 4) && (event.getRepeatCount() == 0)) return true;
    return super.onKeyDown(keyCode, event);
  }
}
