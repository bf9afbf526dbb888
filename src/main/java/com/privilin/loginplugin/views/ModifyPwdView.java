/*
 * Builds and runs a page where the current user changes their password: three masked fields, a
 * submit button, back and close buttons, and a loading panel wrapped around the form. Submitting
 * checks the input through PayUtils and, if it passes, starts the protocol with the user id, old
 * and new password, token and app id. The page registers as the protocol's listener. Each result,
 * and each onStart or onStop, is posted to a StatusHandler, which calls updateStatus to set the
 * panel and fields to match the protocol's current status. createView must run before any click or
 * status update, because it creates the fields and the panel and reads the user name and id they
 * use.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.protocols.EditPasswordProtocol;
import com.privilin.loginplugin.views.page.BasePage;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles its own three buttons through onClick and protocol results through onResult.
 * Package-private fields such as actionPanel and the inputs are reached by DismissListener and
 * updateStatus.
 */
public final class ModifyPwdView
  extends BasePage
  implements View.OnClickListener, TaskListener
{
  private RelativeLayout contentLayout;
  EditText oldPwdInput;
  EditText newPwdInput;
  EditText confirmPwdInput;
  private Button submitButton;
  private ImageView backButton;
  private ImageView closeButton;
  /**
   * Created in createView and null until then, so DismissListener and updateStatus both depend on
   * createView having run first.
   */
  LoadingView actionPanel;
  /**
   * Read once in createView from the current user info; it is the only user identifier placed in
   * the change request.
   */
  private String userId;
  /**
   * Local user name, passed to validation and built into every panel message and toast in
   * updateStatus.
   */
  String userName;
  private ResourceLoader resources;
  private ModifyPwdView selfView;
  /**
   * Built while the page is constructed, so the no-argument Handler binds to the looper of the
   * constructing thread. onStart, onStop and onResult all post here, so updateStatus runs on that
   * thread rather than on the caller's.
   */
  private Handler handler = new StatusHandler(this);
  /**
   * Obtained from the SDK singleton in the constructor; updateStatus reads its status and result
   * message rather than anything carried in handler messages.
   */
  EditPasswordProtocol protocol;
  
  public ModifyPwdView(PageManager manager, Context context)
  {
    super(manager, context);
    
    this.protocol = ZHLoginSDK.getInstance().getLogoutProtocol();
    // Registration is what makes onResult fire for this page; it is undone on success in
    // updateStatus and again in onDestroy.
    this.protocol.addListener(this);
    this.selfView = this;
  }
  
  @Override
  protected final View createView(PageManager root, Context context)
  {
    // Needed only for the back and close icon images loaded further down.
    this.resources = ResourceLoader.getInstance(context);
    
    this.contentLayout = new RelativeLayout(this.context);
    RelativeLayout.LayoutParams contentlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.contentLayout.setPadding(PayUtils.dpToPx(10, this.context), 
      PayUtils.dpToPx(10, this.context), 
      PayUtils.dpToPx(10, this.context), 
      PayUtils.dpToPx(10, this.context));
    

    this.contentLayout.setLayoutParams(contentlayoutParams);
    ScrollView scrollView = new ScrollView(this.context);
    android.widget.RelativeLayout.LayoutParams scrollViewLayoutParams = null;
    // When ZHLoginSDK.screenOrientation is 1 the card spans the full width; any other value fixes
    // it at 390dp wide. The height wraps the content either way, since -2 is WRAP_CONTENT.
    if (ZHLoginSDK.screenOrientation == 1) {
      scrollViewLayoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    else {
      scrollViewLayoutParams = new android.widget.RelativeLayout.LayoutParams(
        PayUtils.dpToPx(390, this.context), -2);
    }
    scrollViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    
    scrollView.setLayoutParams(scrollViewLayoutParams);
    scrollView.setVerticalScrollBarEnabled(false);
    scrollView.setHorizontalScrollBarEnabled(false);
    // Rounded filled background for the card, plus 25dp of bottom padding below the submit button.
    scrollView.setBackgroundDrawable(PayUtils.createRoundRectDrawable(-1, 
      Paint.Style.FILL, this.context));
    scrollView.setPadding(0, 
      0, 
      0, 
      PayUtils.dpToPx(25, this.context));
    
    this.contentLayout.addView(scrollView);
    

    RelativeLayout scrollContent = new RelativeLayout(this.context);
    FrameLayout.LayoutParams scrollContentParams = new FrameLayout.LayoutParams(
      -1, ViewGroup.LayoutParams.WRAP_CONTENT);
    scrollContent.setLayoutParams(scrollContentParams);
    scrollContent.setGravity(Gravity.CENTER);
    // The gravity set after setLayoutParams still applies, because the view holds this same params
    // object. The object is then handed to layout as well.
    scrollContentParams.gravity = Gravity.CENTER;
    
    scrollView.addView(scrollContent);
    
    RelativeLayout layout = new RelativeLayout(this.context);
    layout.setLayoutParams(scrollContentParams);
    

    TextView textView = new TextView(this.context);
    // These ids tie the views together. 1049601 anchors the field column below the title, and
    // 1049862 anchors the submit button below the column. 1049858, 1049860 and 1049861 are the
    // submit, back and close ids that onClick compares against.
    textView.setId(1049601);
    RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
      -2, PayUtils.dpToPx(40, this.context));
    textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    

    textViewParams.bottomMargin = PayUtils.dpToPx(10, this.context);
    textView.setTextColor(-10855846);
    textView.setTextSize(PayUtils.spToPx(13, this.context));
    textView.getPaint().setFakeBoldText(true);
    textView.setGravity(Gravity.CENTER);
    textView.setText(PayUtils.getLocalizedString(this.context, "zh_modifypwd_title"));
    textView.setLayoutParams(textViewParams);
    

    LinearLayout linearLayout2 = new LinearLayout(this.context);
    linearLayout2.setId(1049862);
    RelativeLayout.LayoutParams linearLayout2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Places the field column under the title by the title's id; the 40dp side margins set the
    // column width.
    linearLayout2Params.addRule(RelativeLayout.BELOW, 1049601);
    
    linearLayout2Params.bottomMargin = PayUtils.dpToPx(10, this.context);
    linearLayout2Params.leftMargin = PayUtils.dpToPx(40, this.context);
    linearLayout2Params.rightMargin = PayUtils.dpToPx(40, this.context);
    linearLayout2.setGravity(Gravity.CENTER);
    linearLayout2.setOrientation(LinearLayout.VERTICAL);
    linearLayout2.setLayoutParams(linearLayout2Params);
    
    this.oldPwdInput = new EditText(this.context);
    this.oldPwdInput.setId(1048836);
    
    // One LayoutParams instance is shared by all three fields, so changing its height or top
    // margin changes every field at once.
    LinearLayout.LayoutParams linearLayout2ItemParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(40, this.context));

    linearLayout2ItemParam.topMargin = PayUtils.dpToPx(10, this.context);
    this.oldPwdInput.setPadding(PayUtils.dpToPx(8, this.context), 0, PayUtils.dpToPx(8, this.context), 0);
    this.oldPwdInput.setGravity(Gravity.LEFT);
    // This later setGravity call replaces LEFT. With no horizontal part, the text starts at the
    // leading edge and is centred vertically.
    this.oldPwdInput.setGravity(Gravity.CENTER_VERTICAL);
    this.oldPwdInput.setSingleLine(true);
    this.oldPwdInput.setTextSize(PayUtils.spToPx(11, this.context));
    
    this.oldPwdInput.setTextColor(-13421773);
    this.oldPwdInput.setHintTextColor(-6710887);
    this.oldPwdInput.setHint(PayUtils.getLocalizedString(this.context, "zh_modifypwd_oldPwd"));
    this.oldPwdInput.setBackgroundDrawable(PayUtils.createTriStateDrawable(
      PayUtils.createRoundedGradient(2, -2236963, -1118482, 6), 
      null, 
      PayUtils.createRoundedGradient(2, -511957, -1118482, 6)));
    this.oldPwdInput.setCursorVisible(true);
    // The password variation masks the typed characters.
    this.oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    this.oldPwdInput.setLayoutParams(linearLayout2ItemParam);
    
    this.newPwdInput = new EditText(this.context);
    this.newPwdInput.setId(1048836);
    this.newPwdInput.setPadding(PayUtils.dpToPx(8, this.context), 0, PayUtils.dpToPx(8, this.context), 0);
    
    this.newPwdInput.setGravity(Gravity.LEFT);
    this.newPwdInput.setGravity(Gravity.CENTER_VERTICAL);
    this.newPwdInput.setSingleLine(true);
    this.newPwdInput.setTextSize(PayUtils.spToPx(11, this.context));

    this.newPwdInput.setTextColor(-13421773);
    this.newPwdInput.setHintTextColor(-6710887);
    
    this.newPwdInput.setBackgroundDrawable(PayUtils.createTriStateDrawable(
      PayUtils.createRoundedGradient(2, -2236963, -1118482, 6), 
      null, 
      PayUtils.createRoundedGradient(2, -511957, -1118482, 6)));
    this.newPwdInput.setCursorVisible(true);
    this.newPwdInput.setHint(PayUtils.getLocalizedString(this.context, 
      "zh_modifypwd_newpwd_hint"));
    this.newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    this.newPwdInput.setLayoutParams(linearLayout2ItemParam);
    
    this.confirmPwdInput = new EditText(this.context);
    this.confirmPwdInput.setId(1048837);
    this.confirmPwdInput.setPadding(PayUtils.dpToPx(8, this.context), 0, PayUtils.dpToPx(8, this.context), 0);
    
    this.confirmPwdInput.setGravity(Gravity.LEFT);
    this.confirmPwdInput.setGravity(Gravity.CENTER_VERTICAL);
    this.confirmPwdInput.setSingleLine(true);
    this.confirmPwdInput.setTextSize(PayUtils.spToPx(11, this.context));

    this.confirmPwdInput.setTextColor(-13421773);
    this.confirmPwdInput.setHintTextColor(-6710887);
    
    this.confirmPwdInput.setBackgroundDrawable(PayUtils.createTriStateDrawable(
      PayUtils.createRoundedGradient(2, -2236963, -1118482, 6), 
      null, 
      PayUtils.createRoundedGradient(2, -511957, -1118482, 6)));
    this.confirmPwdInput.setCursorVisible(true);
    this.confirmPwdInput.setHint(PayUtils.getLocalizedString(this.context, 
      "zh_modifypwd_repwd_hint"));
    
    this.confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    this.confirmPwdInput.setLayoutParams(linearLayout2ItemParam);
    
    linearLayout2.addView(this.oldPwdInput);
    linearLayout2.addView(this.newPwdInput);
    linearLayout2.addView(this.confirmPwdInput);
    

    this.submitButton = new Button(this.context);
    this.submitButton.setId(1049858);
    RelativeLayout.LayoutParams submitButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
      PayUtils.dpToPx(40, this.context));
    submitButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // Sits below the field column; with MATCH_PARENT and the same 40dp side margins it lines up
    // with the fields.
    submitButtonParams.addRule(RelativeLayout.BELOW, 1049862);
    
    submitButtonParams.leftMargin = PayUtils.dpToPx(40, this.context);
    submitButtonParams.rightMargin = PayUtils.dpToPx(40, this.context);
    
    this.submitButton.setTextSize(PayUtils.spToPx(11, this.context));
    this.submitButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(
      -3865317, 
      -511957));
    
    this.submitButton.setTextColor(Color.WHITE);
    this.submitButton.setText(PayUtils.getLocalizedString(this.context, 
      "zh_modifypwd_title"));
    this.submitButton.setLayoutParams(submitButtonParams);
    

    this.backButton = new ImageButton(this.context);
    this.backButton.setId(1049860);
    RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
      PayUtils.dpToPx(30, this.context), PayUtils.dpToPx(30, this.context));

    backButtonParams.topMargin = PayUtils.dpToPx(5, this.context);
    backButtonParams.leftMargin = PayUtils.dpToPx(5, this.context);
    backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    
    this.backButton.setBackgroundColor(0);
    this.backButton.setPadding(PayUtils.dpToPx(5, this.context), PayUtils.dpToPx(5, this.context), PayUtils.dpToPx(5, this.context), PayUtils.dpToPx(5, this.context));
    this.backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    // Back icon with separate normal and pressed images; the third state is left null.
    this.backButton.setImageDrawable(PayUtils.createTriStateDrawable(this.resources.getDrawable("back_w_normal.png"), this.resources.getDrawable("back_w_press.png"), null));
    
    this.backButton.setLayoutParams(backButtonParams);
    

    this.closeButton = new ImageButton(this.context);
    this.closeButton.setId(1049861);
    RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
      PayUtils.dpToPx(30, this.context), PayUtils.dpToPx(30, this.context));

    closeButtonParams.topMargin = PayUtils.dpToPx(5, this.context);
    closeButtonParams.rightMargin = PayUtils.dpToPx(5, this.context);
    closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    
    this.closeButton.setBackgroundColor(0);
    this.closeButton.setPadding(PayUtils.dpToPx(5, this.context), PayUtils.dpToPx(5, this.context), PayUtils.dpToPx(5, this.context), PayUtils.dpToPx(5, this.context));
    this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    this.closeButton.setImageDrawable(PayUtils.createTriStateDrawable(this.resources.getDrawable("close_w_normal.png"), this.resources.getDrawable("close_w_press.png"), null));
    
    this.closeButton.setLayoutParams(closeButtonParams);

    layout.addView(textView);
    layout.addView(linearLayout2);
    layout.addView(this.submitButton);
    layout.addView(this.backButton);
    layout.addView(this.closeButton);
    


    // The loading panel is built around the finished form layout. Its own layout is then added to
    // scrollContent before the form itself.
    this.actionPanel = new LoadingView(this.context, layout, -9922353, -11172413);
    

    scrollContent.addView(this.actionPanel.getLayout());
    scrollContent.addView(layout);
    
    // Name and id are copied once here, so a later change of current user does not reach this
    // page.
    this.userName = ZHLoginSDK.getInstance().getCurrentUserInfo().localUserName;
    this.userId = ZHLoginSDK.getInstance().getCurrentUserInfo().userId;
    
    // Cancelling the panel only hides it; the protocol's status is not touched.
    this.actionPanel.setCancelListener(new DismissListener(this));
    
    // All three buttons share onClick, which tells them apart by view id.
    this.submitButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);
    return this.contentLayout;
  }
  
  @Override
  protected final void onDestroy()
  {
    // Removing the listener keeps later protocol results from being posted to a destroyed page.
    if (this.protocol != null) {
      this.protocol.removeListener(this);
    }
  }
  
  @Override
  public final void onStart()
  {
    // StatusHandler ignores the message contents and calls updateStatus. A page started while a
    // request is running therefore reopens showing the running state.
    this.handler.sendEmptyMessage(0);
  }
  
  @Override
  public final void onStop()
  {
    // Same refresh when the page stops, so the panel reflects the protocol's status at that point.
    this.handler.sendEmptyMessage(0);
  }
  
  @Override
  public final void onResult(AsyncTask task, TaskResult result)
  {
    // The result code goes into arg1, but updateStatus takes the status and the message from the
    // protocol itself.
    Message msg = new Message();
    msg.what = 0;
    msg.arg1 = result.code;
    // Posting instead of calling updateStatus directly moves the view changes onto the handler's
    // thread.
    this.handler.sendMessage(msg);
  }
  
  public final void onClick(View view)
  {
    // Submit: validate first, and start the request only if validation passes.
    if (view.getId() == 1049858)
    {
      String newPwd = this.newPwdInput.getText().toString();
      String confirmPwd = this.confirmPwdInput.getText().toString();
      // The list's first item is a Boolean verdict. Its second item is read, as the message to
      // show, only when the verdict is false. A null or empty list makes the click do nothing.
      ArrayList<Object> results = PayUtils.validatePasswordChange(this.context, this.userName, this.oldPwdInput.getText().toString(), newPwd, confirmPwd);
      if ((results != null) && (results.size() > 0))
      {

        boolean isValid = ((Boolean)results.get(0)).booleanValue();
        if (isValid) {
          // Old and new values are read again from the fields; the confirm field is used only for
          // validation.
          String oldPwd = this.oldPwdInput.getText().toString();
          String enteredNewPwd = this.newPwdInput.getText().toString();
          // The token comes from the SDK's status handler and the app id from its app info; both
          // are read at click time.
          String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
          String appId = ZHLoginSDK.getInstance().getAppInfo().appId;
          // the "userName" parameter carries the user id
          HashMap<String, String> params = new HashMap<>();
          params.put("userName", this.userId);
          params.put("oldPwd", oldPwd);
          params.put("newPwd", enteredNewPwd);
          params.put("token", token);
          params.put("appId", appId);
          // Nothing here changes the panel; the display changes only when updateStatus runs, via
          // onStart, onStop or onResult.
          this.protocol.start(params);
        } else {
          // Invalid input shows the validator's message and never starts the protocol.
          CustomToast.makeText(this.context, results.get(1).toString(), 1).show();
        }
      }
    } else if (view.getId() == 1049860)
    {
      // Back hides just this page through the manager.
      this.manager.hidePage(this.selfView);
    } else if (view.getId() == 1049861)
    {
      // Close asks the manager to show its top page instead of only hiding this one.
      this.manager.showTop();
    }
  }
  
  // Brings the loading panel and inputs in line with the protocol's current status
  void updateStatus()
  {
    // Each status maps to one display state. Any status other than Stop, Running or OptSuccess
    // falls into the failure branch at the end.
    AsyncTask.EStatus status = this.protocol.getStatus();
    if (status == AsyncTask.EStatus.Stop)
    {
      // Stop: the panel is hidden and its cancel action is enabled again.
      this.actionPanel.showLoading(false);
      this.actionPanel.setCancelEnabled(true);
    }
    else if (status == AsyncTask.EStatus.Running)
    {
      // Running: cancel is disabled while the request is in flight. The message is the localized
      // notice followed by the user name.
      this.actionPanel.showLoading(true);
      this.actionPanel.setCancelEnabled(false);
      this.actionPanel.setMessage(
        PayUtils.getLocalizedString(
        this.context, "zh_modifypwd_notice_registing") + 
        this.userName);
      this.actionPanel.setCancelText(
        PayUtils.getLocalizedString(
        this.context, "zh_modifypwd_modifying"));
    }
    else if (status == AsyncTask.EStatus.OptSuccess)
    {
      // Success keeps the panel showing with progress visible while the toast appears.
      this.actionPanel.showLoading(true);
      this.actionPanel.setProgressVisible(true);
      this.actionPanel.setCancelEnabled(true);
      
      Toast.makeText(
        this.context, 
        
        PayUtils.getLocalizedString(this.context, "zh_modifypwd_success"), 
        0).show();
      
      // The listener is removed before the page is hidden and the protocol stopped, so this page
      // receives no further results.
      this.protocol.removeListener(this);
      this.manager.hidePage(this);
      this.protocol.stop();
    }
    else
    {
      // Failure clears all three fields, so every value has to be typed again.
      this.confirmPwdInput.setText("");
      this.oldPwdInput.setText("");
      this.newPwdInput.setText("");
      
      this.actionPanel.showLoading(false);
      this.actionPanel.setProgressVisible(false);
      this.actionPanel.setCancelEnabled(true);
      this.actionPanel.setCancelText(
        PayUtils.getLocalizedString(
        this.context, "zh_regist_cancle"));
      
      // A non-empty result message is appended after the user name and the localized failure text.
      // A null or empty message, such as "", goes to the else branch and its generic failure text.
      String errorMsg = this.protocol.getResult().message;
      if ((errorMsg != null) && (errorMsg.length() != 0))
      {
        this.actionPanel.setMessage(
          this.userName + 
          PayUtils.getLocalizedString(
          this.context, "zh_modifypwd_failederr") + 
          errorMsg);
        
        Toast.makeText(
          this.context, 
          this.userName + 
          PayUtils.getLocalizedString(
          this.context, "zh_modifypwd_failederr") + 
          errorMsg, 
          0).show();
      }
      else
      {
        // The panel and the toast carry the same generic text, with no detail from the protocol.
        this.actionPanel.setMessage(
          this.userName + 
          PayUtils.getLocalizedString(
          this.context, "zh_modifypwd_failed"));
        Toast.makeText(
          this.context, 
          this.userName + 
          PayUtils.getLocalizedString(
          this.context, "zh_modifypwd_failed"), 
          0).show();
      }
    }
  }
}
