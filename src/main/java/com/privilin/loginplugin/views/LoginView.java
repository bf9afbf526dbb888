/*
 * Builds a login page in code and drives sign-in through the ZHLoginSDK singleton. createView
 * assembles the form, reads the "auto_login" preference and the saved user records, and may start
 * an automatic login straight away. Clicks are routed by view id in onClick, and doLogin chooses
 * between tourist, token-based and password login, each passing this page to ZHLoginSDK.login. The
 * SDK calls back through the OnLoginListener methods, and all three pass into updateLoginState,
 * which redraws the page from the SDK's status code. The constructor registers the page as a login
 * listener and onDestroy removes it, so the two must stay paired.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.CheckYunTokenProtocol;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.VoucherTotalProtocol;
import com.privilin.loginplugin.views.page.BasePage;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.manager.OneKeyRegisterManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * Login page that implements the click, async-task and login callbacks itself, so one instance
 * receives button clicks, token-check results and SDK login events.
 */
public final class LoginView extends BasePage
  implements View.OnClickListener, TaskListener, OnLoginListener
{
  /**
   * Taken from PayManager in createView; it starts the one-key SMS registration and makes
   * onBackHide consume the back key while registering.
   */
  private OneKeyRegisterManager payManager;
  /**
   * Handed to startRegister so that registration messages come back to this page.
   */
  private Handler mHandler;

  /**
   * Set in createView by the orientation branch: buttonSize is in dp for control heights and icon
   * sizes, and textSize is in sp for the form text.
   */
  int textSize; int buttonSize;
  private RelativeLayout rootLayout;
  RelativeLayout popupContainer;
  ImageView autoLoginCheck;
  LoadingView loadingView;
  EditText usernameInput;
  ImageButton accountDropdown;
  /**
   * ZHUserInfo records read from the status handler; element 0 is the record the form and the
   * dropdown preselect.
   */
  private ArrayList savedUsers;
  private Button regButton;
  private TextView touristButton;
  private TextView wechatLoginText;
  private TextView smsLoginText;
  private EditText passwordInput;
  /**
   * First saved record, or null when there are none; doLogin compares the typed name against it to
   * decide whether the stored token can be reused.
   */
  private ZHUserInfo selectedUser;
  /**
   * doLogin treats a password field holding exactly this text as "reuse the token" instead of a
   * typed password.
   */
  private String autoLoginPassword;
  private ImageButton closeButton;
  ResourceLoader resources;
  SharedPreferences settings;
  PopupWindow accountPopup;
  /**
   * Voucher count request sent after each successful login; its results go to the SDK listener
   * added in createView, not to this page.
   */
  private VoucherTotalProtocol voucherProtocol;
  /**
   * Token check started during auto login; onResult matches results to it by reference, so it must
   * stay the same instance.
   */
  private CheckYunTokenProtocol loginProtocol;

  /**
   * Registers for login events, then updates the page from the SDK's current status so a login
   * already in progress or failed is shown at once.
   */
  public LoginView(PageManager manager, Context context)
  {
    super(manager, context);
    ZHLoginSDK.getInstance().addLoginListener(this);
    updateLoginState(null);
  }

  @Override
  protected final View createView(PageManager manager, Context context)
  {
    // Handler bound to the main looper, so messages it receives are handled on the UI thread.
    this.mHandler = new LoginViewHandler(this, context.getMainLooper(), context);

    this.voucherProtocol = new VoucherTotalProtocol(context);
    // The SDK object listens for voucher totals; this page only fires the request in
    // onLoginSuccess.
    this.voucherProtocol.addListener(ZHLoginSDK.getInstance());

    this.loginProtocol = new CheckYunTokenProtocol(context);
    // The SMS manager is shared through PayManager; this page only starts registration on it and
    // asks whether it is registering.
    this.payManager = PayManager.getInstance().getSmsManager();
    // Placeholder shown in the password field when the saved login can be reused
    this.autoLoginPassword = "Zh-wdwk*w#ij55i125";

    this.resources = ResourceLoader.getInstance(context);

    // Outer container of the whole card; it is hidden at the end of createView and made visible
    // again by doLogin or updateLoginState.
    this.rootLayout = new RelativeLayout(context);
    RelativeLayout.LayoutParams rootLayoutLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.rootLayout.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context));
    this.rootLayout.setLayoutParams(rootLayoutLP);

    ScrollView contentContainer = new ScrollView(context);
    RelativeLayout.LayoutParams contentContainerLP = null;
    int spacing;
    // Picks the card size: when screenOrientation is 1 the card spans the full width with 40 dp
    // controls, 11 sp text and 10 dp spacing; otherwise it is 390 dp wide with 38 dp, 10 sp and 9
    // dp.
    if (ZHLoginSDK.screenOrientation == 1) {
      contentContainerLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      contentContainer.setPadding(0, 0, 0, PayUtils.dpToPx(5, context));
      this.buttonSize = 40;
      this.textSize = 11;
      spacing = 10;
    } else {
      // -2 is WRAP_CONTENT, so the landscape card grows only as tall as its content and the
      // ScrollView takes over when it does not fit.
      contentContainerLP = new RelativeLayout.LayoutParams(PayUtils.dpToPx(390, context), -2);
      contentContainer.setPadding(0, 0, 0, PayUtils.dpToPx(5, context));
      this.buttonSize = 38;
      this.textSize = 10;
      spacing = 9;
    }
    contentContainerLP.addRule(RelativeLayout.CENTER_IN_PARENT);
    contentContainer.setLayoutParams(contentContainerLP);
    contentContainer.setVerticalScrollBarEnabled(false);
    contentContainer.setHorizontalScrollBarEnabled(false);
    contentContainer.setBackgroundDrawable(PayUtils.createRoundRectDrawable(-1, Paint.Style.FILL, context));

    this.rootLayout.addView(contentContainer);

    RelativeLayout pageContent = new RelativeLayout(context);
    FrameLayout.LayoutParams pageContentLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    pageContent.setLayoutParams(pageContentLP);
    contentContainer.addView(pageContent);

    RelativeLayout loginContent = new RelativeLayout(context);
    RelativeLayout.LayoutParams loginContentLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    loginContentLP.addRule(RelativeLayout.CENTER_IN_PARENT);
    loginContent.setLayoutParams(loginContentLP);

    RelativeLayout topBar = new RelativeLayout(context);

    RelativeLayout.LayoutParams topBarLP = null;

    // Fixed numeric ids connect views to layout rules and to the switch in onClick; this one must
    // match the BELOW rule on the form container.
    topBar.setId(1048596);

    topBar.setBackgroundColor(0);

    topBarLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.buttonSize, context));

    topBarLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    topBarLP.leftMargin = PayUtils.dpToPx(2, context);
    topBarLP.rightMargin = PayUtils.dpToPx(2, context);
    topBarLP.topMargin = PayUtils.dpToPx(2, context);
    topBarLP.bottomMargin = PayUtils.dpToPx(spacing, context);

    topBar.setLayoutParams(topBarLP);

    this.closeButton = new ImageButton(context);
    // onClick recognises this id as the close action, which cancels the login and hides the page.
    this.closeButton.setId(1048585);

    RelativeLayout.LayoutParams closeButtonLP = new RelativeLayout.LayoutParams(PayUtils.dpToPx(30, context), PayUtils.dpToPx(30, context));
    closeButtonLP.topMargin = PayUtils.dpToPx(5, context);
    closeButtonLP.rightMargin = PayUtils.dpToPx(5, context);
    closeButtonLP.addRule(RelativeLayout.CENTER_VERTICAL);
    closeButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

    this.closeButton.setBackgroundColor(0);

    this.closeButton.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context));
    this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    // Normal and pressed images are given and the third state is left null.
    this.closeButton.setImageDrawable(PayUtils.createTriStateDrawable(this.resources.getDrawable("close_w_normal.png"), this.resources.getDrawable("close_w_press.png"), null));

    this.closeButton.setLayoutParams(closeButtonLP);

    TextView loginTitle = new TextView(context);
    loginTitle.setId(1048577);
    RelativeLayout.LayoutParams loginTitleLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    loginTitleLP.addRule(RelativeLayout.CENTER_IN_PARENT);
    loginTitle.setTextColor(-10066330);
    loginTitle.setTextSize(PayUtils.spToPx(13, context));
    loginTitle.getPaint().setFakeBoldText(true);
    loginTitle.setText(PayUtils.getLocalizedString(context, "zh_login_title"));
    loginTitle.setLayoutParams(loginTitleLP);

    topBar.addView(this.closeButton);
    topBar.addView(loginTitle);

    LinearLayout loginPageContainer = new LinearLayout(context);
    loginPageContainer.setId(1048578);
    RelativeLayout.LayoutParams loginPageContainerLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    // The form sits under the top bar with id 1048596.
    loginPageContainerLP.addRule(RelativeLayout.BELOW, 1048596);
    loginPageContainerLP.addRule(RelativeLayout.CENTER_IN_PARENT);
    loginPageContainerLP.leftMargin = PayUtils.dpToPx(30, context);
    loginPageContainerLP.rightMargin = PayUtils.dpToPx(30, context);

    loginPageContainer.setOrientation(LinearLayout.VERTICAL);

    loginPageContainer.setLayoutParams(loginPageContainerLP);

    final LinearLayout usernameContainer = new LinearLayout(context);
    LinearLayout.LayoutParams usernameContainerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    usernameContainer.setOrientation(LinearLayout.HORIZONTAL);
    usernameContainer.setGravity(Gravity.CENTER);
    // Starts with a state-list background; the first focus change replaces it with one of two
    // plain gradients, which then follow focus instead of press state.
    usernameContainer.setBackgroundDrawable(PayUtils.createTriStateDrawable(PayUtils.createRoundedGradient(2, -2236963, -1118482, 6), null, PayUtils.createRoundedGradient(2, -511957, -1118482, 6)));

    usernameContainer.setLayoutParams(usernameContainerLP);

    final ImageView usernameHint = new ImageView(context);
    LinearLayout.LayoutParams usernameHintLP = new LinearLayout.LayoutParams(PayUtils.dpToPx(this.buttonSize, context), PayUtils.dpToPx(this.buttonSize, context));

    usernameHint.setImageDrawable(this.resources.getDrawable("zh_iv_username.png"));
    usernameHint.setLayoutParams(usernameHintLP);

    this.usernameInput = new EditText(context);
    LinearLayout.LayoutParams usernameInputLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.buttonSize, context));

    usernameInputLP.weight = 1.0F;
    usernameInputLP.bottomMargin = PayUtils.dpToPx(2, context);
    usernameInputLP.topMargin = PayUtils.dpToPx(2, context);
    this.usernameInput.setPadding(0, 0, PayUtils.dpToPx(8, context), 0);
    this.usernameInput.setGravity(Gravity.CENTER_VERTICAL);
    this.usernameInput.setSingleLine(true);
    this.usernameInput.setHintTextColor(-7895161);
    this.usernameInput.setTextSize(PayUtils.spToPx(this.textSize, context));
    this.usernameInput.setTextColor(-10855846);
    this.usernameInput.setHint(PayUtils.getLocalizedString(context, "zh_login_edit_hint"));
    this.usernameInput.setBackgroundColor(-1118482);

    this.usernameInput.setLayoutParams(usernameInputLP);

    // On focus the icon switches to its "_f" variant and the border gradient changes; losing focus
    // restores the plain icon and the other gradient.
    this.usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      public final void onFocusChange(View v, boolean hasFocus)
      {
        if (hasFocus) {
          usernameHint.setImageDrawable(LoginView.this.resources.getDrawable("zh_iv_username_f.png"));
          usernameContainer.setBackgroundDrawable(PayUtils.createRoundedGradient(2, -2236963, -1118482, 6));
        } else {
          usernameHint.setImageDrawable(LoginView.this.resources.getDrawable("zh_iv_username.png"));
          usernameContainer.setBackgroundDrawable(PayUtils.createRoundedGradient(2, -511957, -1118482, 6));
        }
      }
    });
    this.accountDropdown = new ImageButton(context);
    // onClick matches this id to open the saved-account popup.
    this.accountDropdown.setId(1048592);
    LinearLayout.LayoutParams accountDropdownLP = new LinearLayout.LayoutParams(PayUtils.dpToPx(33, context), PayUtils.dpToPx(33, context));

    accountDropdownLP.rightMargin = PayUtils.dpToPx(5, context);

    this.accountDropdown.setBackgroundColor(0);

    this.accountDropdown.setScaleType(ImageView.ScaleType.FIT_CENTER);

    this.accountDropdown.setBackgroundDrawable(this.resources.getDrawable("zh_btn_arrow_down.png"));
    this.accountDropdown.setLayoutParams(accountDropdownLP);

    usernameContainer.addView(usernameHint);
    usernameContainer.addView(this.usernameInput);
    usernameContainer.addView(this.accountDropdown);

    // Built the same way as the username row, minus the dropdown, and placed one spacing below it.
    final LinearLayout pwdContainer = new LinearLayout(context);
    LinearLayout.LayoutParams pwdContainerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    pwdContainerLP.topMargin = PayUtils.dpToPx(spacing, context);

    pwdContainer.setOrientation(LinearLayout.HORIZONTAL);
    pwdContainer.setGravity(Gravity.CENTER);
    pwdContainer.setBackgroundDrawable(PayUtils.createTriStateDrawable(PayUtils.createRoundedGradient(2, -2236963, -1118482, 6), null, PayUtils.createRoundedGradient(2, -511957, -1118482, 6)));

    pwdContainer.setLayoutParams(pwdContainerLP);

    final ImageView pwdHint = new ImageView(context);
    LinearLayout.LayoutParams pwdHintLP = new LinearLayout.LayoutParams(PayUtils.dpToPx(this.buttonSize, context), PayUtils.dpToPx(this.buttonSize, context));

    pwdHint.setImageDrawable(this.resources.getDrawable("zh_iv_pwd.png"));
    pwdHint.setLayoutParams(pwdHintLP);

    this.passwordInput = new EditText(context);
    LinearLayout.LayoutParams passwordInputLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.buttonSize, context));

    passwordInputLP.weight = 1.0F;
    passwordInputLP.bottomMargin = PayUtils.dpToPx(2, context);
    passwordInputLP.topMargin = PayUtils.dpToPx(2, context);
    passwordInputLP.rightMargin = PayUtils.dpToPx(2, context);
    this.passwordInput.setPadding(0, 0, PayUtils.dpToPx(8, context), 0);
    this.passwordInput.setGravity(Gravity.CENTER_VERTICAL);
    this.passwordInput.setSingleLine(true);
    this.passwordInput.setTextSize(PayUtils.spToPx(this.textSize, context));
    this.passwordInput.setTextColor(-10855846);
    this.passwordInput.setHint(PayUtils.getLocalizedString(context, "zh_login_pwd_hint"));
    // The password variation masks the typed characters.
    this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    this.passwordInput.setBackgroundColor(-1118482);

    this.passwordInput.setLayoutParams(passwordInputLP);

    // Same focus swap as the username row, with the password icons.
    this.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      public final void onFocusChange(View v, boolean hasFocus)
      {
        if (hasFocus) {
          pwdHint.setImageDrawable(LoginView.this.resources.getDrawable("zh_iv_pwd_f.png"));
          pwdContainer.setBackgroundDrawable(PayUtils.createRoundedGradient(2, -2236963, -1118482, 6));
        } else {
          pwdHint.setImageDrawable(LoginView.this.resources.getDrawable("zh_iv_pwd.png"));
          pwdContainer.setBackgroundDrawable(PayUtils.createRoundedGradient(2, -511957, -1118482, 6));
        }
      }
    });
    pwdContainer.addView(pwdHint);
    pwdContainer.addView(this.passwordInput);

    RelativeLayout rememberContainer = new RelativeLayout(context);
    LinearLayout.LayoutParams rememberContainerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    rememberContainerLP.topMargin = PayUtils.dpToPx(spacing, context);

    rememberContainer.setLayoutParams(rememberContainerLP);

    // This image is the visible check box, while the CheckBox below has no button drawable and
    // shows only its label; the listeners at the end of createView keep the image and the checked
    // state in step.
    this.autoLoginCheck = new ImageView(context);
    this.autoLoginCheck.setId(1048597);
    RelativeLayout.LayoutParams autoCheckBoxLP = new RelativeLayout.LayoutParams(PayUtils.dpToPx(26, context), PayUtils.dpToPx(26, context));

    StateListDrawable stateListDrawable = PayUtils.createPressStateDrawable(
      this.resources.getDrawable("zh_checkbox_uncheck.png"), 
      this.resources.getDrawable("zh_checkbox_checked.png"));

    autoCheckBoxLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    autoCheckBoxLP.addRule(RelativeLayout.CENTER_VERTICAL);

    this.autoLoginCheck.setLayoutParams(autoCheckBoxLP);
    this.autoLoginCheck.setBackgroundDrawable(stateListDrawable);

    // Its checked state mirrors the "auto_login" preference and is set once createView reads the
    // settings.
    final CheckBox autoLoginSwitch = new ZHCustomCheckBox(context);
    RelativeLayout.LayoutParams autoLoginSwitchLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    // The label sits to the right of the box with id 1048597.
    autoLoginSwitchLP.addRule(RelativeLayout.RIGHT_OF, 1048597);
    autoLoginSwitchLP.addRule(RelativeLayout.CENTER_VERTICAL);
    autoLoginSwitchLP.leftMargin = PayUtils.dpToPx(5, context);

    autoLoginSwitch.setButtonDrawable(null);
    autoLoginSwitch.setTextColor(-10855846);
    autoLoginSwitch.setTextSize(PayUtils.spToPx(this.textSize, context));
    autoLoginSwitch.setPadding(PayUtils.dpToPx(7, context), 0, 0, 0);
    autoLoginSwitch.setGravity(Gravity.LEFT);
    autoLoginSwitch.setGravity(Gravity.CENTER_VERTICAL);
    autoLoginSwitch.setText(PayUtils.getLocalizedString(context, "zh_login_autoLogin"));
    autoLoginSwitch.setLayoutParams(autoLoginSwitchLP);

    // Both parts of the auto-login switch are always shown.
    ZHLoginSDK.getInstance();
    this.autoLoginCheck.setVisibility(View.VISIBLE);
    autoLoginSwitch.setVisibility(View.VISIBLE);

    TextView forgetPwd = new TextView(context);
    // onClick matches this id to open ZHBindView in forgot-password mode.
    forgetPwd.setId(1048581);
    RelativeLayout.LayoutParams forgetPwdLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    forgetPwdLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    forgetPwdLP.addRule(RelativeLayout.CENTER_VERTICAL);

    forgetPwd.setBackgroundColor(0);
    forgetPwd.setTextColor(-511957);
    forgetPwd.setTextSize(PayUtils.spToPx(this.textSize, context));
    forgetPwd.setText(PayUtils.getLocalizedString(context, "zh_login_forgotPwdQuest"));
    forgetPwd.setLayoutParams(forgetPwdLP);

    rememberContainer.addView(this.autoLoginCheck);
    rememberContainer.addView(autoLoginSwitch);
    rememberContainer.addView(forgetPwd);

    LinearLayout loginButtonContainer = new LinearLayout(context);
    LinearLayout.LayoutParams loginButtonContainerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    loginButtonContainerLP.topMargin = PayUtils.dpToPx(spacing, context);

    loginButtonContainer.setLayoutParams(loginButtonContainerLP);

    Button loginBtn = new Button(context);
    // onClick matches this id to run a password or token login through doLogin(false).
    loginBtn.setId(1048580);
    LinearLayout.LayoutParams loginBtnLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.buttonSize, context));

    loginBtnLP.weight = 1.0F;
    loginBtnLP.rightMargin = PayUtils.dpToPx(8, context);
    loginBtnLP.topMargin = PayUtils.dpToPx(spacing, context);

    loginBtn.setTextSize(PayUtils.spToPx(this.textSize, context));
    loginBtn.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -511957));
    loginBtn.setTextColor(Color.WHITE);
    loginBtn.setGravity(Gravity.CENTER);
    loginBtn.setText(PayUtils.getLocalizedString(context, "zh_login_login"));

    loginBtn.setLayoutParams(loginBtnLP);

    this.regButton = new Button(context);
    // onClick matches this id; refreshButtons sets its text and the tag that onClick checks.
    this.regButton.setId(1048579);
    LinearLayout.LayoutParams regBtnLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.buttonSize, context));

    regBtnLP.weight = 1.0F;
    regBtnLP.leftMargin = PayUtils.dpToPx(8, context);
    regBtnLP.topMargin = PayUtils.dpToPx(spacing, context);

    this.regButton.setTextSize(PayUtils.spToPx(this.textSize, context));
    this.regButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -511957));
    this.regButton.setTextColor(Color.WHITE);
    this.regButton.setGravity(Gravity.CENTER);

    this.regButton.setLayoutParams(regBtnLP);

    loginButtonContainer.addView(loginBtn);
    loginButtonContainer.addView(this.regButton);

    LinearLayout loginOtherWay = new LinearLayout(context);
    LinearLayout.LayoutParams loginOtherWayLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    loginOtherWayLP.topMargin = PayUtils.dpToPx(spacing, context);

    loginOtherWay.setLayoutParams(loginOtherWayLP);

    this.wechatLoginText = new TextView(context);
    this.wechatLoginText.setId(1048597);
    LinearLayout.LayoutParams wechatLoginBtnLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.buttonSize, context));

    wechatLoginBtnLP.weight = 1.0F;
    wechatLoginBtnLP.rightMargin = PayUtils.dpToPx(8, context);

    this.wechatLoginText.setTextSize(PayUtils.spToPx(this.textSize, context));
    this.wechatLoginText.setBackgroundColor(-1);
    this.wechatLoginText.setTextColor(-511957);
    this.wechatLoginText.setGravity(Gravity.CENTER);
    // Fixed label, unlike the other texts, which come from the localized string table.
    this.wechatLoginText.setText("微信登录");
    // Handled by its own ActionClickListener, not by this page's onClick switch.
    this.wechatLoginText.setLayoutParams(wechatLoginBtnLP);

    View split = new View(context);
    split.setBackgroundColor(-10066330);
    LinearLayout.LayoutParams splitLP = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
    split.setLayoutParams(splitLP);
    splitLP.bottomMargin = PayUtils.dpToPx(8, context);
    splitLP.topMargin = PayUtils.dpToPx(8, context);

    this.touristButton = new TextView(context);
    this.touristButton.setId(1048594);
    LinearLayout.LayoutParams touristButtonLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.buttonSize, context));

    touristButtonLP.weight = 1.0F;
    touristButtonLP.leftMargin = PayUtils.dpToPx(8, context);

    this.touristButton.setTextSize(PayUtils.spToPx(this.textSize, context));
    this.touristButton.setBackgroundColor(-1);
    this.touristButton.setTextColor(-13421773);
    this.touristButton.setGravity(Gravity.CENTER);

    this.touristButton.setLayoutParams(touristButtonLP);

    // Row visibility: with neither flag set the whole row is gone; with only the tourist flag set
    // the WeChat label and divider are gone. The tourist button's own visibility is set in
    // refreshButtons.
    if ((ZHLoginSDK.isWXLoginShown) || (ZHLoginSDK.isTouristLoginShown)) {
      if (ZHLoginSDK.isWXLoginShown) {
        this.wechatLoginText.setVisibility(View.VISIBLE);
        split.setVisibility(View.VISIBLE);
      } else {
        this.wechatLoginText.setVisibility(View.GONE);
        split.setVisibility(View.GONE);
      }
    }
    else loginOtherWay.setVisibility(View.GONE);

    loginOtherWay.addView(this.wechatLoginText);
    loginOtherWay.addView(split);
    loginOtherWay.addView(this.touristButton);

    // Added to the form but hidden by every refreshButtons call.
    this.smsLoginText = new TextView(context);
    LinearLayout.LayoutParams smsLoginTextLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    smsLoginTextLP.topMargin = PayUtils.dpToPx(2, context);

    this.smsLoginText.setTextColor(-5263441);
    this.smsLoginText.setText(PayUtils.getLocalizedString(context, "zh_login_show_sms"));
    this.smsLoginText.setTextSize(PayUtils.spToPx(7, context));
    this.smsLoginText.setLayoutParams(smsLoginTextLP);

    TextView myQQ = new TextView(context);
    LinearLayout.LayoutParams myQQLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    myQQLP.topMargin = PayUtils.dpToPx(spacing, context);

    myQQ.setTextColor(-7895161);
    myQQ.setGravity(Gravity.CENTER);
    myQQ.setTextSize(PayUtils.spToPx(10, context));
    // The contact line stays empty when the SDK has no phone value.
    if (ZHLoginSDK.getInstance().getPhone() != null) {
      myQQ.setText(PayUtils.getLocalizedString(context, "zh_qq2") + ZHLoginSDK.getInstance().getPhone());
    }

    myQQ.setLayoutParams(myQQLP);

    TextView sdkVer = new TextView(context);
    LinearLayout.LayoutParams sdkVerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    sdkVerLP.gravity = Gravity.CENTER_HORIZONTAL;
    sdkVer.setLayoutParams(sdkVerLP);
    sdkVer.setTextColor(-7895161);
    sdkVer.setGravity(Gravity.CENTER);
    sdkVer.setTextSize(PayUtils.spToPx(10, context));
    // The version text is fixed here and appended to the localized prefix.
    String version = "1.1.9.6";
    sdkVer.setText(PayUtils.getLocalizedString(context, "sdk_ver") + version);

    loginPageContainer.addView(usernameContainer);
    loginPageContainer.addView(pwdContainer);
    loginPageContainer.addView(rememberContainer);
    loginPageContainer.addView(loginButtonContainer);
    loginPageContainer.addView(loginOtherWay);
    loginPageContainer.addView(this.smsLoginText);
    loginPageContainer.addView(myQQ);
    loginPageContainer.addView(sdkVer);

    loginContent.addView(topBar);
    loginContent.addView(loginPageContainer);

    // The loading view wraps loginContent, and pageContent stacks the loading layout with the form
    // so the spinner and messages can cover it.
    this.loadingView = new LoadingView(context, loginContent, -511957, -3865317);
    pageContent.addView(this.loadingView.getLayout());
    pageContent.addView(loginContent);

    // The dropdown only makes sense with at least two saved accounts; INVISIBLE rather than GONE
    // keeps its space so the input width stays the same.
    if (ZHLoginSDK.getInstance().getStatusHandler().getUserRecords().size() < 2) {
      this.accountDropdown.setVisibility(View.INVISIBLE);
    } else {
      this.accountDropdown.setVisibility(View.VISIBLE);
    }

    forgetPwd.setOnClickListener(this);
    this.accountDropdown.setOnClickListener(this);
    loginBtn.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);
    this.regButton.setOnClickListener(this);
    this.touristButton.setOnClickListener(this);
    this.wechatLoginText.setOnClickListener(new ActionClickListener(this));

    // The cancel button of the loading view gets its own listener, which holds this page and the
    // context.
    this.loadingView.setCancelListener(new CancelLoginClickListener(this, context));

    this.popupContainer = new RelativeLayout(context);
    RelativeLayout.LayoutParams containerLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.popupContainer.setBackgroundColor(-1);
    this.popupContainer.setLayoutParams(containerLayout);

    ListView userList = new ListView(context);
    userList.setId(1048593);
    RelativeLayout.LayoutParams listLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    userList.setCacheColorHint(0);
    userList.setFadingEdgeLength(0);
    userList.setScrollBarStyle(0);
    userList.setDividerHeight(0);
    userList.setHeaderDividersEnabled(true);
    userList.setBackgroundColor(-1118482);
    userList.setLayoutParams(listLayout);
    this.popupContainer.addView(userList);
    // The adapter gets this page, so picking an account can update the form fields.
    userList.setAdapter(new UserListAdapter(this, context));

    DisplayMetrics metric = new DisplayMetrics();
    WindowManager wm = (WindowManager)this.rootLayout.getContext().getSystemService("window");
    wm.getDefaultDisplay().getMetrics(metric);
    // 350 px is only a starting width; onClick resizes the popup before each showing. Being
    // focusable and touchable outside lets a tap elsewhere dismiss it.
    this.accountPopup = new PopupWindow(this.popupContainer, 350, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.accountPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    this.accountPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    this.accountPopup.setOutsideTouchable(true);
    this.accountPopup.setFocusable(true);
    this.accountPopup.update();
    this.accountPopup.setOnDismissListener(new ArrowDismissListener(this));

    // Mode 0 is MODE_PRIVATE; "zh_settings" stores only the "auto_login" flag on this page.
    this.settings = context.getSharedPreferences("zh_settings", 0);
    if (this.settings == null)
    {
      new AutoLoginSaveThread(this).start();
    }

    // Defaults to true when the preference has never been written, so auto login starts switched
    // on.
    boolean isRemember = this.settings.getBoolean("auto_login", true);
    autoLoginSwitch.setChecked(isRemember);
    if (isRemember)
      this.autoLoginCheck.setBackgroundDrawable(this.resources.getDrawable("zh_checkbox_checked.png"));
    else {
      this.autoLoginCheck.setBackgroundDrawable(this.resources.getDrawable("zh_checkbox_uncheck.png"));
    }
    // Clicks on the box image are ignored until the status handler reports loaded; otherwise they
    // flip the switch, swap the image and commit the new flag at once.
    this.autoLoginCheck.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        if (ZHLoginSDK.getInstance().getStatusHandler().isLoaded())
        {
          if (autoLoginSwitch.isChecked())
          {
            autoLoginSwitch.setChecked(false);
            LoginView.this.autoLoginCheck.setBackgroundDrawable(LoginView.this.resources.getDrawable("zh_checkbox_uncheck.png"));
            LoginView.this.settings.edit().putBoolean("auto_login", false).commit();
          }
          else {
            autoLoginSwitch.setChecked(true);
            LoginView.this.autoLoginCheck.setBackgroundDrawable(LoginView.this.resources.getDrawable("zh_checkbox_checked.png"));
            LoginView.this.settings.edit().putBoolean("auto_login", true).commit();
          }
        }
      }
    });
    // Fires for label taps and for the setChecked calls in the box listener, so both paths end
    // with the same stored flag and image.
    autoLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        if (ZHLoginSDK.getInstance().getStatusHandler().isLoaded())
        {
          LoginView.this.settings.edit().putBoolean("auto_login", isChecked).commit();
          if (isChecked)
            LoginView.this.autoLoginCheck.setBackgroundDrawable(LoginView.this.resources.getDrawable("zh_checkbox_checked.png"));
          else
            LoginView.this.autoLoginCheck.setBackgroundDrawable(LoginView.this.resources.getDrawable("zh_checkbox_uncheck.png"));
        }
      }
    });
    // Preselects the first record; with an empty list selectedUser stays null and the form starts
    // blank.
    this.savedUsers = ZHLoginSDK.getInstance().getStatusHandler().getUserRecords();
    if (this.savedUsers.size() > 0) {
      this.selectedUser = ((ZHUserInfo)this.savedUsers.get(0));
    }

    if (this.selectedUser != null)
    {
      this.usernameInput.setText(this.selectedUser.localUserName);
      this.passwordInput.requestFocus();
      // Auto login needs both the remember flag and a stored token. The sentinel password is
      // written first so that doLogin takes the token path.
      if ((isRemember) && (ZHLoginSDK.getInstance().getStatusHandler().getToken() != null))
      {
        this.passwordInput.setText(this.autoLoginPassword);

        // If the handler is loaded, the token is checked through loginProtocol with LoginManager's
        // first record, or records are loaded when there are none; otherwise doLogin(false) logs
        // in at once.
        if (ZHLoginSDK.getInstance().getStatusHandler().isLoaded()) {
          this.loginProtocol.addListener(this);
          if (LoginManager.getInstance().getUserRecords().size() > 0)
            this.loginProtocol.sendUserInfo((ZHUserInfo)LoginManager.getInstance().getUserRecords().get(0));
          else {
            LoginManager.getInstance().load(this.context);
          }
        }
        else {
          doLogin(false);
        }
        new DataAnalysisProtocol(this.context).reportAnalysis("1", "101", "0", context);
      }

    }

    refreshButtons();

    // The root stays hidden until a login state or an action needs the form; the extra wrapper is
    // what the page manager receives.
    this.rootLayout.setVisibility(View.GONE);

    RelativeLayout wrapper = new RelativeLayout(context);
    wrapper.addView(this.rootLayout);
    return wrapper;
  }

  /**
   * Stops login callbacks to this destroyed page and moves the SDK from status 6 back to status 2
   * when the page closes in that state.
   */
  @Override
  protected final void onDestroy() {
    ZHLoginSDK.getInstance().removeLoginListener(this);
    if (ZHLoginSDK.getInstance().getStatus() == 6)
      ZHLoginSDK.getInstance().setStatus(2);
  }

  /**
   * Three paths, all ending in ZHLoginSDK.login with this page as listener. Tourist passes a null
   * user and empty password with the tourist flag. The token path needs all four checks below,
   * such as saved "alice", unchanged name field and sentinel password, and sends an empty
   * password. Otherwise the input is validated and sent as typed.
   */
  final void doLogin(boolean tourist)
  {
    if (tourist) {
      this.rootLayout.setVisibility(View.VISIBLE);
      PayUtils.hideKeyboard(this.contentView);
      this.loadingView.showLoading(true);
      this.loadingView.setMessage(PayUtils.getLocalizedString(this.context, "zh_login_logining"));
      this.loadingView.setCancelText(PayUtils.getLocalizedString(this.context, "zh_login_cancle"));
      this.loadingView.hideCancelButton();
      ZHLoginSDK.getInstance().login(null, "", this, this.context, true);

      return;
    }
    String userName = this.usernameInput.getText().toString();
    String password = this.passwordInput.getText().toString();
    ZHUserInfo user = ZHUserInfo.getNewInstance();
    user.localUserName = userName;
    // Editing either field breaks one of these checks, so changed input always falls through to
    // normal validation.
    if ((this.selectedUser != null) && 
      (user.localUserName.equals(this.selectedUser.localUserName)) && 
      (ZHLoginSDK.getInstance().getStatusHandler().getToken() != null) && 
      (password.equals(this.autoLoginPassword)))
    {
      PayUtils.hideKeyboard(this.contentView);
      ZHLoginSDK.getInstance();
      // On a cloud device the form stays hidden during token login and no spinner is shown.
      if (!PayUtils.isCloudDevice()) {
        this.rootLayout.setVisibility(View.VISIBLE);

        this.loadingView.showLoading(true);
        this.loadingView.setMessage(userName + PayUtils.getLocalizedString(this.context, "zh_login_autologining"));
        this.loadingView.setCancelText(PayUtils.getLocalizedString(this.context, "zh_login_swich"));
        this.loadingView.hideCancelButton();
      } else {
        this.rootLayout.setVisibility(View.GONE);
      }

      ZHLoginSDK.getInstance().login(user, "", this, this.context, false);

      return;
    }
    // validateLogin returns a Boolean at index 0 and a message at index 1; a null or empty list
    // does nothing at all.
    ArrayList results = PayUtils.validateLogin(this.context, userName, password);
    if ((results != null) && (results.size() > 0)) {
      if (((Boolean)results.get(0)).booleanValue()) {
        PayUtils.hideKeyboard(this.contentView);
        ZHLoginSDK.getInstance();
        this.loadingView.showLoading(true);
        this.loadingView.setMessage(PayUtils.getLocalizedString(this.context, "zh_login_logining"));
        this.loadingView.setCancelText(PayUtils.getLocalizedString(this.context, "zh_login_cancle"));
        this.loadingView.hideCancelButton();

        ZHLoginSDK.getInstance().login(user, password, this, this.context, false);

        return;
      }

      // Gravity 80 is Gravity.BOTTOM, so validation errors show at the bottom of the screen.
      CustomToast.makeToast(this.context, 80, results.get(1).toString(), 0).show();
    }
  }

  /**
   * Dispatches on the view ids set in createView; most branches also send an analytics report with
   * the page code "1" and a per-action code.
   */
  public final void onClick(View v)
  {
    if (v.getId() == 1048579)
    {
      // refreshButtons always tags the button 1048579, which opens RegisterView; tag 1048595 would
      // start the SMS one-key registration instead.
      if (this.regButton.getTag().equals(Integer.valueOf(1048595)))
      {
        this.payManager.startRegister(this.mHandler, ZHLoginSDK.getInstance().getRegPhone());
      }
      else {
        RegisterView regView = new RegisterView(this.manager, this.context);
        this.manager.pushAnimated(regView, false);
      }

      new DataAnalysisProtocol(this.context).reportAnalysis("1", "104", "", this.context);
      return;
    }if (v.getId() == 1048580)
    {
      doLogin(false);
      new DataAnalysisProtocol(this.context).reportAnalysis("1", "101", "1", this.context);
      return;
    }if (v.getId() == 1048594)
    {
      // Tag 1048594 means tourist login, set by refreshButtons when tourist login is enabled; tag
      // 1048579 opens registration and hides the floating window.
      if (this.touristButton.getTag().equals(Integer.valueOf(1048594)))
      {
        doLogin(true);
        new DataAnalysisProtocol(this.context).reportAnalysis("1", "102", "", this.context);
      }
      else
      {
        if (this.touristButton.getTag().equals(Integer.valueOf(1048579)))
        {
          RegisterView regView = new RegisterView(this.manager, this.context);
          this.manager.pushAnimated(regView, false);

          ZHFloateWindow.getInstance().hideFloate();
          return;
        }
      }
    }
    else {
      if (v.getId() == 1048581)
      {
        new DataAnalysisProtocol(this.context).reportAnalysis("1", "103", "", this.context);
        ZHBindView forgotPwdView = new ZHBindView(this.manager, this.context, ZHBindView.BindViewType.ForgotPwd);
        this.manager.pushAnimated(forgotPwdView, false);
        return;
      }if (v.getId() == 1048584)
      {
        // Ids 1048584 and 1048583 clear the password and username fields.
        this.passwordInput.setText("");
        return;
      }if (v.getId() == 1048583)
      {
        this.usernameInput.setText("");
        return;
      }if (v.getId() == 1048585)
      {
        // Disabling first stops a second tap from sending a second cancel notice before the page
        // is gone.
        this.closeButton.setEnabled(false);

        ZHLoginSDK.getInstance().notifyLoginCancel();
        hide();
        new DataAnalysisProtocol(this.context).reportAnalysis("1", "105", "", this.context);
      } else {
        // Anything other than the dropdown, or a tap while the popup is already open, ends here.
        if ((v.getId() != 1048592) || (this.accountPopup.isShowing())) return;

        // The popup spans the input plus the arrow button and its margins; an input of 600 px, a
        // 66 px button and 0 and 10 px margins give 676 px.
        int dropdownWidth = this.usernameInput.getWidth() + this.accountDropdown.getWidth() + ((ViewGroup.MarginLayoutParams)this.accountDropdown.getLayoutParams()).leftMargin + ((ViewGroup.MarginLayoutParams)this.accountDropdown.getLayoutParams()).rightMargin;
        this.accountPopup.setWidth(dropdownWidth);
        this.accountPopup.showAsDropDown(this.usernameInput);
        this.accountDropdown.setBackgroundDrawable(this.resources.getDrawable("zh_btn_arrow_up.png"));

        // Opening the list resets the username field to the first saved account.
        if (this.savedUsers.size() > 0)
          this.usernameInput.setText(((ZHUserInfo)this.savedUsers.get(0)).localUserName);
      }
    }
  }

  @Override
  public final void onLoginSuccess(ZHPayUserInfo payUserInfo)
  {
    // After each success a voucher total is requested with search type "1" and voucher type "0",
    // then the page redraws from the new status.
    VoucherBean voucherBean = new VoucherBean();
    voucherBean.setSearch_type("1");
    voucherBean.setVoucher_type("0");
    this.voucherProtocol.requestVoucherTotalNum(voucherBean);
    updateLoginState(null);
  }

  @Override
  public final void onLoginFailed(ZHErrorInfo errorInfo)
  {
    updateLoginState(errorInfo);
  }

  @Override
  public final void onLogOut()
  {
    updateLoginState(null);
  }

  /**
   * Redraws from ZHLoginSDK's status code. The errorInfo argument is only used for the 1003 check;
   * the message text comes from the SDK's stored error.
   */
  private void updateLoginState(ZHErrorInfo errorInfo)
  {
    int curStatus = ZHLoginSDK.getInstance().getStatus();
    Logger.debug("更新登录UI,此时登录状态为:" + curStatus);
    ZHLoginSDK.getInstance();
    ZHUserInfo user = ZHLoginSDK.getCurrentUserInfo();
    ZHErrorInfo error = ZHLoginSDK.getInstance().getErrorInfo();

    switch (curStatus) {
    // Status 4 shows the form with the spinner and login message, and without a cancel button.
    case 4:
      ZHLoginSDK.getInstance();
      this.rootLayout.setVisibility(View.VISIBLE);

      this.loadingView.showLoading(true);
      this.loadingView.setMessage(PayUtils.getLocalizedString(this.context, "zh_login_logining"));
      this.loadingView.setCancelText(PayUtils.getLocalizedString(this.context, "zh_login_cancle"));
      this.loadingView.hideCancelButton();
      break;
    case 5:
      // A secureLevel of 0 shows the tourist welcome and replaces this page with
      // SecurityCenterView; any other level shows a welcome with the local name and hides the
      // page.
      if (user.secureLevel == 0) {
        CustomToast.makeToast(this.context, 48, PayUtils.getLocalizedString(this.context, "zh_login_tourist_string") + user.getUserName() + PayUtils.getLocalizedString(this.context, "zh_login_welcome"), 1).show();

        SecurityCenterView securityCenterView = new SecurityCenterView(this.manager, this.context);
        this.manager.replace(this, securityCenterView);
      } else {
        CustomToast.makeToast(this.context, 48, user.getLocalUserName() + PayUtils.getLocalizedString(this.context, "zh_login_welcome"), 1).show();

        hide();
      }
      break;
    // Any other status shows the form without the spinner; putting default before case 6 does not
    // change which branch runs.
    default:
      this.rootLayout.setVisibility(View.VISIBLE);

      this.loadingView.showLoading(false);
      break;
    // Status 6 shows the failure message both in the loading view and in a bottom toast, with a
    // confirm label on the cancel button.
    case 6:
      this.rootLayout.setVisibility(View.VISIBLE);
      this.loadingView.showLoading(false);
      this.loadingView.setProgressVisible(false);
      this.loadingView.setMessage(PayUtils.getLocalizedString(this.context, "zh_login_failed") + error.desc);
      this.loadingView.setCancelText(PayUtils.getLocalizedString(this.context, "zh_login_sure"));

      // Failure code 1003 also clears the password field, so the sentinel or the old password
      // can't be sent again.
      if ((errorInfo != null) && (errorInfo.code == 1003)) {
        this.passwordInput.setText("");
      }
      CustomToast.makeToast(this.context, 80, PayUtils.getLocalizedString(this.context, "zh_login_failed") + error.desc, 1).show();
    }
  }

  /**
   * Resets the register button to the normal register action and tag, and always hides the SMS
   * hint.
   */
  final void refreshButtons()
  {
    this.regButton.setText(PayUtils.getLocalizedString(this.context, "zh_login_userReg"));
    this.regButton.setTag(Integer.valueOf(1048579));
    this.smsLoginText.setVisibility(View.GONE);

    if (ZHLoginSDK.isTouristLoginShown) {
      this.touristButton.setText(PayUtils.getLocalizedString(this.context, "zh_login_tourist"));
      this.touristButton.setTag(Integer.valueOf(1048594));
      this.touristButton.setVisibility(View.VISIBLE);
      this.touristButton.setClickable(true);
    } else {
      // When tourist login is off the button is INVISIBLE and unclickable but keeps its space in
      // the row.
      this.touristButton.setVisibility(View.INVISIBLE);
      this.touristButton.setClickable(false);
    }
  }

  /**
   * Lifecycle hooks needed by BasePage; this page does no work in them.
   */
  @Override
  public final void onStart()
  {
  }

  @Override
  public final void onStop()
  {
  }

  /**
   * Only results from loginProtocol are handled, and both outcomes touch views, so they are posted
   * to the Activity's UI thread; the context must be an Activity or the cast fails.
   */
  @Override
  public final void onResult(AsyncTask task, TaskResult result)
  {
    if (this.loginProtocol == task)
    {
      if (result.success)
        ((Activity)this.context).runOnUiThread(new ReturnToLoginTask(this));
      else
        ((Activity)this.context).runOnUiThread(new ToastTask(this, result));
    }
  }

  /**
   * Returns true while an SMS registration is running, without calling the base behaviour.
   */
  @Override
  public final boolean onBackHide()
  {
    if (this.payManager.isRegistering()) {
      return true;
    }
    return super.onBackHide();
  }

  // Starts the WeChat login, which needs WeChat and a market app to be installed
  final void loginByWeixin()
  {
    // The API object is created with a null app id and is used only to check that WeChat is
    // installed and supports the API.
    IWXAPI wxApi = WXAPIFactory.createWXAPI(this.context, null);
    if ((wxApi.isWXAppInstalled()) && (wxApi.isWXAppSupportAPI())) {
      // At least one of the two SDK package names must be installed, otherwise a toast is shown
      // and no login starts.
      if ((!PayUtils.isPackageInstalled(this.context, ZHLoginSDK.getInstance().privilinPackageName))
        && (!PayUtils.isPackageInstalled(this.context, ZHLoginSDK.getInstance().assistPackageName))) {
        Toast.makeText(this.context, "\u672a\u5b89\u88c5\u6d77\u9a6c\u73a9\u5e94\u7528\u5e02\u573a\uff0c\u8bf7\u5b89\u88c5\uff01", 0).show();
        return;
      }
      WeixinLogin weixinLogin = new WeixinLogin(this.context);
      try {
        weixinLogin.openWeixinLogin();
        return;
      } catch (ActivityNotFoundException e) {
        Toast.makeText(this.context, "\u6d77\u9a6c\u73a9\u7248\u672c\u8fc7\u4f4e\uff0c\u8bf7\u5b89\u88c5\u65b0\u7248\u672c\uff01", 0).show();
        return;
      }
    }
    // Reached when WeChat is missing or does not support the API.
    Toast.makeText(this.context, "\u672a\u5b89\u88c5\u5fae\u4fe1\u6216\u8005\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e!", 0).show();
  }

}
