/*
 * Shows a page that binds an email or phone to the current account, or resets a forgotten
 * password, depending on the BindViewType passed in as data. createView builds the whole layout in
 * code, then adjusts the title, hints, button label and password section for that type and for the
 * current user's secure level. The code button validates the account and asks SendCodeManager for
 * a verification code; both buttons stay disabled until onSendCodeSuccess or onSendCodeFailed
 * re-enables them. The submit button checks the account, the code and, when needed, both
 * passwords, then starts either a PasswordForgotManager reset or a SafeUpManager submit. A
 * successful bind refreshes user info through UserInfoProtocol, which onResult merges back, and
 * onDestroy detaches this page from every request it created.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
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
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.callback.OnPasswordForgotListener;
import com.privilin.loginplugin.callback.OnSafeUpListener;
import com.privilin.loginplugin.callback.OnSendCodeListener;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.manager.PasswordForgotManager;
import com.privilin.loginplugin.manager.SafeUpManager;
import com.privilin.loginplugin.manager.SendCodeManager;
import com.privilin.loginplugin.protocols.UserInfoProtocol;
import com.privilin.loginplugin.views.page.BasePage;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayUtils;

import java.util.regex.Pattern;

/**
 * A page that acts as listener for its own buttons and for the send-code, bind, password-reset and
 * user-info requests it starts, so every result comes back to the same instance.
 */
public final class ZHBindView extends BasePage
        implements View.OnClickListener, OnPasswordForgotListener, OnSafeUpListener, OnSendCodeListener, TaskListener {

    /**
     * Built on the context's main looper in the constructor, so onResult can post message 0 to the
     * main thread after the balance refresh.
     */
    private Handler handler;
    private PasswordForgotManager forgotPwdRequest;
    /**
     * Copied from the current user in createView and stays 0 when there is no current user. Any
     * nonzero value hides the password section, except for ForgotPwd.
     */
    private int secureLevel;
    Button authCodeButton;
    Button bindButton;
    /**
     * Created in createView with this page, and started only once a code has been sent
     * successfully.
     */
    private AuthCodeCountDownTimer countDownTimer;
    /**
     * Each request field holds only the most recent request of its kind, because every click or
     * success replaces it with a new instance.
     */
    private SafeUpManager bindRequest;
    private SendCodeManager accountCodeRequest;
    private ImageButton closeButton;
    private UserInfoProtocol balanceRequest;
    private EditText accountInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText authCodeInput;
    /**
     * Passed as the stage for the confirm-password check. Any nonzero stage selects the
     * confirm-password message in validatePassword, while stage 0 is used for the first password.
     */
    private int passwordStage = 1;

    /**
     * Nothing runs on start or stop; all state is set up in createView and changed by the click
     * and request callbacks.
     */
    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    /**
     * Receives the UserInfoProtocol result that onSafeUpSuccess requests.
     */
    @Override
    public final void onResult(AsyncTask task, TaskResult result) {
        // The identity check ignores results from any other task. A successful result's data is
        // cast to ZHUserInfo, and only its money value is copied into the SDK's current user.
        if(task == this.balanceRequest && result.success) {
            ZHLoginSDK.getInstance().getCurrentUserInfo().setPrivilinMoney(((ZHUserInfo) result.data).getPrivilinMoney());
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public final void onPwdForgotSuccess() {
        // The page is finished before the toast is shown, so the message still appears after it
        // closes. The message is only shown for the ForgotPwd type.
        finish();
        if(data == BindViewType.ForgotPwd){
            CustomToast.makeText(context, "找回密码成功", 1).show();
        }
    }

    @Override
    public final void onPwdForgotFailed(ZHErrorInfo error) {
        // On failure the page stays open so the user can retry. The error text is only shown for
        // the ForgotPwd type.
        if(data == BindViewType.ForgotPwd) {
            CustomToast.makeText(context, error.desc, 1).show();
        }
    }

    public ZHBindView(PageManager pageManager, Context context, Object data) {
        super(pageManager, context, data);
        // Uses this.context, so the superclass constructor must already have stored the context.
        handler = new FloatRefreshHandler(this.context.getMainLooper());
    }

    @Override
    protected final View createView(PageManager pageManager, Context context) {
        // The timer is created on each createView call, before any layout work, so
        // onSendCodeSuccess always has a timer to start.
        this.countDownTimer = new AuthCodeCountDownTimer(this);
        ResourceLoader resources = ResourceLoader.getInstance(context);
        ViewGroup root = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The root fills its parent with 10dp padding. The scroll card inside it is 390dp wide
        // with a WRAP_CONTENT height (-2) and is centred.
        root.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context));
        root.setLayoutParams(rootParams);
        ScrollView scrollView = new ScrollView(context);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(390, context), -2);
        scrollParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        scrollView.setLayoutParams(scrollParams);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setBackgroundDrawable(PayUtils.createRoundRectDrawable(-1, Paint.Style.FILL, context));
        root.addView(scrollView);
        RelativeLayout container = new RelativeLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(container);
        RelativeLayout content = new RelativeLayout(context);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.setLayoutParams(contentParams);
        content.setPadding(PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(25, context));
        this.closeButton = new ImageButton(context);
        // These fixed ids do two jobs: RelativeLayout BELOW rules refer to them to stack the
        // title, account block, password block and submit button, and onClick matches the close,
        // code and submit ids to tell the buttons apart.
        this.closeButton.setId(1056777);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(30, context), PayUtils.dpToPx(30, context));
        closeParams.topMargin = PayUtils.dpToPx(5, context);
        closeParams.rightMargin = PayUtils.dpToPx(5, context);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.closeButton.setBackgroundColor(0);
        this.closeButton.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context));
        this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.closeButton.setImageDrawable(PayUtils.createTriStateDrawable(resources.getDrawable("close_w_normal.png"),
                resources.getDrawable("close_w_press.png"), null));
        this.closeButton.setLayoutParams(closeParams);
        TextView titleView = new TextView(context);
        titleView.setId(1056769);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.topMargin = PayUtils.dpToPx(10, context);
        titleParams.bottomMargin = PayUtils.dpToPx(10, context);
        titleView.setTextColor(-10855846);
        titleView.setTextSize(PayUtils.spToPx(13, context));
        titleView.setText(PayUtils.getLocalizedString(context, "zh_login_title"));
        titleView.setLayoutParams(titleParams);
        LinearLayout accountLayout = new LinearLayout(context);
        accountLayout.setId(1056771);
        RelativeLayout.LayoutParams accountLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountLayoutParams.addRule(RelativeLayout.BELOW, 1056769);
        accountLayoutParams.leftMargin = PayUtils.dpToPx(30, context);
        accountLayoutParams.rightMargin = PayUtils.dpToPx(30, context);
        accountLayout.setOrientation(LinearLayout.VERTICAL);
        accountLayout.setLayoutParams(accountLayoutParams);
        LinearLayout accountRow = new LinearLayout(context);
        accountRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        accountRow.setPadding(0, PayUtils.dpToPx(10, context), 0, PayUtils.dpToPx(10, context));
        // One LayoutParams instance is shared by the account, code and password inputs, so editing
        // it changes all three. A weight of 1 lets the account input take the row width left over
        // beside the 75dp code button.
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(40, context));
        inputParams.weight = 1f;
        this.accountInput = new EditText(context);
        this.accountInput.setGravity(Gravity.LEFT);
        this.accountInput.setGravity(Gravity.CENTER_VERTICAL);
        this.accountInput.setSingleLine(true);
        this.accountInput.setTextSize(PayUtils.spToPx(11, context));
        this.accountInput.setTextColor(-10855846);
        this.accountInput.setBackgroundDrawable(PayUtils.createTriStateDrawable(PayUtils.createRoundedGradient(2, -2236963, -1118482, 6), null,
                PayUtils.createRoundedGradient(2, -511957, -1118482, 6)));
        this.accountInput.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(0, context));
        this.accountInput.setLayoutParams(inputParams);
        addInputWatcher(this.accountInput);
        // The code button sits to the right of the account input in the same horizontal row.
        this.authCodeButton = new Button(context);
        this.authCodeButton.setId(1056770);
        LinearLayout.LayoutParams authCodeButtonParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(75, context), PayUtils.dpToPx(40, context));
        authCodeButtonParams.leftMargin = PayUtils.dpToPx(10, context);
        this.authCodeButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -511957));
        this.authCodeButton.setTextColor(Color.WHITE);
        this.authCodeButton.setPadding(0, 0, 0, 0);
        this.authCodeButton.setTextSize(PayUtils.spToPx(11, context));
        this.authCodeButton.setGravity(Gravity.CENTER);
        this.authCodeButton.setText(PayUtils.getLocalizedString(context, "zh_bind_getAuthCode"));
        this.authCodeButton.setLayoutParams(authCodeButtonParams);
        accountRow.addView(this.accountInput);
        accountRow.addView(this.authCodeButton);
        accountLayout.addView(accountRow);
        // The code input goes below that row, inside the vertical account block.
        this.authCodeInput = new EditText(context);
        this.authCodeInput.setGravity(Gravity.LEFT);
        this.authCodeInput.setGravity(Gravity.CENTER_VERTICAL);
        this.authCodeInput.setSingleLine(true);
        this.authCodeInput.setTextSize(PayUtils.spToPx(11, context));
        this.authCodeInput.setTextColor(-10855846);
        this.authCodeInput.setBackgroundDrawable(PayUtils.createTriStateDrawable(PayUtils.createRoundedGradient(2, -2236963, -1118482, 6), null,
                PayUtils.createRoundedGradient(2, -511957, -1118482, 6)));
        this.authCodeInput.setPadding(PayUtils.dpToPx(5, context), 0, PayUtils.dpToPx(5, context), 0);
        this.authCodeInput.setLayoutParams(inputParams);
        addInputWatcher(this.authCodeInput);
        accountLayout.addView(this.authCodeInput);
        // This block sits below the account block, and createView can hide it depending on the
        // type and the secure level.
        LinearLayout passwordLayout = new LinearLayout(context);
        passwordLayout.setId(1056773);
        RelativeLayout.LayoutParams passwordLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        passwordLayoutParams.addRule(RelativeLayout.BELOW, 1056771);
        passwordLayoutParams.leftMargin = PayUtils.dpToPx(30, context);
        passwordLayoutParams.rightMargin = PayUtils.dpToPx(30, context);
        passwordLayout.setOrientation(LinearLayout.VERTICAL);
        passwordLayout.setLayoutParams(passwordLayoutParams);
        TextView passwordLabel = new TextView(context);
        LinearLayout.LayoutParams passwordLabelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        passwordLabelParams.topMargin = PayUtils.dpToPx(10, context);
        passwordLabelParams.bottomMargin = PayUtils.dpToPx(10, context);
        passwordLabel.setLayoutParams(passwordLabelParams);
        passwordLabel.setTextColor(-10855846);
        passwordLabel.setTextSize(PayUtils.spToPx(10, context));
        passwordLabel.setText(PayUtils.getLocalizedString(context, "zh_set_pwd"));
        passwordLabel.setLayoutParams(passwordLabelParams);
        this.passwordInput = new EditText(context);
        this.passwordInput.setGravity(Gravity.LEFT);
        this.passwordInput.setGravity(Gravity.CENTER_VERTICAL);
        this.passwordInput.setSingleLine(true);
        this.passwordInput.setTextSize(PayUtils.spToPx(11, context));
        this.passwordInput.setTextColor(-10855846);
        // The password variation masks the typed text.
        this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.passwordInput.setBackgroundDrawable(PayUtils.createTriStateDrawable(PayUtils.createRoundedGradient(2, -2236963, -1118482, 6), null,
                PayUtils.createRoundedGradient(2, -511957, -1118482, 6)));
        this.passwordInput.setHint(PayUtils.getLocalizedString(context, "zh_bind_setPPwd"));
        this.passwordInput.setPadding(PayUtils.dpToPx(5, context), 0, PayUtils.dpToPx(5, context), 0);
        this.passwordInput.setLayoutParams(inputParams);
        addInputWatcher(this.passwordInput);
        this.confirmPasswordInput = new EditText(context);
        // The confirm field gets its own params so that only it has the 10dp top margin.
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(40, context));
        confirmParams.weight = 1f;
        confirmParams.topMargin = PayUtils.dpToPx(10, context);
        this.confirmPasswordInput.setLayoutParams(confirmParams);
        this.confirmPasswordInput.setGravity(Gravity.LEFT);
        this.confirmPasswordInput.setGravity(Gravity.CENTER_VERTICAL);
        this.confirmPasswordInput.setSingleLine(true);
        this.confirmPasswordInput.setTextSize(PayUtils.spToPx(11, context));
        this.confirmPasswordInput.setTextColor(-10855846);
        this.confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.confirmPasswordInput.setBackgroundDrawable(PayUtils.createTriStateDrawable(PayUtils.createRoundedGradient(2, -2236963, -1118482, 6), null,
                PayUtils.createRoundedGradient(2, -511957, -1118482, 6)));
        this.confirmPasswordInput.setHint(PayUtils.getLocalizedString(context, "zh_bind_setPwd_again"));
        this.confirmPasswordInput.setPadding(PayUtils.dpToPx(5, context), 0, PayUtils.dpToPx(5, context), 0);
        addInputWatcher(this.confirmPasswordInput);
        passwordLayout.addView(passwordLabel);
        passwordLayout.addView(this.passwordInput);
        passwordLayout.addView(this.confirmPasswordInput);
        // The submit button's label defaults to the email-binding text and is replaced below for
        // the phone and ForgotPwd types.
        this.bindButton = new Button(context);
        this.bindButton.setId(1056772);
        RelativeLayout.LayoutParams bindParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(40, context));
        bindParams.addRule(RelativeLayout.BELOW, 1056773);
        bindParams.leftMargin = PayUtils.dpToPx(30, context);
        bindParams.rightMargin = PayUtils.dpToPx(30, context);
        bindParams.topMargin = PayUtils.dpToPx(10, context);
        this.bindButton.setTextSize(PayUtils.spToPx(11, context));
        this.bindButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-511957, -511957));
        this.bindButton.setTextColor(Color.WHITE);
        this.bindButton.setGravity(Gravity.CENTER);
        this.bindButton.setText(PayUtils.getLocalizedString(context, "zh_bind_bindEmail"));
        this.bindButton.setLayoutParams(bindParams);
        content.addView(this.closeButton);
        content.addView(titleView);
        content.addView(accountLayout);
        content.addView(passwordLayout);
        content.addView(this.bindButton);
        // The LoadingView is given the content view and two colours, and its layout is added to
        // the container before the content itself.
        container.addView(new LoadingView(context, content, -511957, -3865317).getLayout());
        container.addView(content);
        this.authCodeButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.bindButton.setOnClickListener(this);
        // A data value that is not a BindViewType throws ClassCastException here. A null type
        // matches none of the branches below, so the page keeps the login title, no account hint
        // and the email-binding button label.
        BindViewType type = (BindViewType)this.data;
        if(ZHLoginSDK.getInstance().getCurrentUserInfo() != null) {
            this.secureLevel = ZHLoginSDK.getInstance().getCurrentUserInfo().getSecureLevel();
        }

        // For example, a user with secure level 2 binding a phone sees no password fields. The
        // ForgotPwd branch below makes them visible again whatever the level is.
        if(this.secureLevel != 0) {
            passwordLayout.setVisibility(View.GONE);
        }

        this.authCodeInput.setHint(PayUtils.getLocalizedString(context, "zh_bind_authCode_hit"));
        if(type == BindViewType.bindEmail) {
            titleView.setText(PayUtils.getLocalizedString(context, "zh_bind_bindEmail_title"));
            this.accountInput.setHint(PayUtils.getLocalizedString(context, "zh_bind_bindEmail_account_hint"));
            this.bindButton.setText(PayUtils.getLocalizedString(context, "zh_bind_bindEmail"));
        }
        else if(type == BindViewType.bindPhone) {
            titleView.setText(PayUtils.getLocalizedString(context, "zh_bind_bindPhone_title"));
            this.accountInput.setHint(PayUtils.getLocalizedString(context, "zh_bind_bindPhone_account_hint"));
            this.bindButton.setText(PayUtils.getLocalizedString(context, "zh_bind_bindPhone"));
        }
        else if(type == BindViewType.ForgotPwd) {
            passwordLayout.setVisibility(View.VISIBLE);
            titleView.setText(PayUtils.getLocalizedString(context, "zh_bind_bindPwd_title"));
            this.accountInput.setHint(PayUtils.getLocalizedString(context, "zh_bind_bindPwd_account_hint"));
            this.bindButton.setText(PayUtils.getLocalizedString(context, "zh_bind_bindPwd"));
        }

        return root;
    }

    @Override
    protected final void onDestroy() {
        // Each request is only detached if it was created. Removing the listener stops later
        // callbacks from reaching this destroyed page.
        if(this.accountCodeRequest != null) {
            this.accountCodeRequest.removeListener(this);
        }

        if(this.bindRequest != null) {
            this.bindRequest.removeListener(this);
        }

        if(this.forgotPwdRequest != null) {
            this.forgotPwdRequest.removeListener(this);
        }

        if(this.balanceRequest != null) {
            this.balanceRequest.removeListener(this);
        }
    }

    @Override
    public final void onClick(View view) {
        // The close button is disabled first so that repeat taps cannot call hide again while the
        // page closes.
        if(view.getId() == 1056777) {
            this.closeButton.setEnabled(false);
            this.hide();
        }
        else if(view.getId() == 1056770) {
            String userId = null;
            String account = this.accountInput.getText().toString();
            BindViewType type = (BindViewType)this.data;
            // A bad account shows a toast inside validateAccount and stops here, so no request is
            // sent.
            if(!this.validateAccount(type, account)) {
                return;
            }

            int codeType;
            // Bind types send the current user's id with code type 1. ForgotPwd sends a null user
            // id with code type 2, so it does not read the current user.
            if(type != BindViewType.ForgotPwd) {
                userId = ZHLoginSDK.getInstance().getCurrentUserInfo().getUserId();
                codeType = 1;
            }
            else {
                codeType = 2;
            }

            this.accountCodeRequest = new SendCodeManager(context);
            this.accountCodeRequest.sendCode(this, userId, codeType, this.accountInput.getText().toString());
            // Both buttons are disabled and greyed while the request runs. onSendCodeSuccess
            // re-enables only the submit button, while onSendCodeFailed restores both.
            this.authCodeButton.setEnabled(false);
            this.authCodeButton.setText("正在获取");
            this.authCodeButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -10855846));
            this.bindButton.setEnabled(false);
            this.bindButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -10855846));
        }
        else if(view.getId() == 1056772) {
            String account = this.accountInput.getText().toString();
            String authCode = this.authCodeInput.getText().toString();
            String password = this.passwordInput.getText().toString();
            String confirmPassword = this.confirmPasswordInput.getText().toString();
            // The checks run in this order: account, then code, then passwords. The first failure
            // shows one message and stops, so the user sees only one error at a time.
            if(!this.validateAccount(((BindViewType)this.data), account)) {
                return;
            }

            if(authCode == null || authCode.equals("")) {
                Toast.makeText(this.context, "请输入验证码", Toast.LENGTH_SHORT).show();
            }
            else {
                // This flag is passed unchanged to submitSafeUp and is not used on the
                // password-reset path.
                String bindFlag = "1";
                // Passwords are only required when none is set yet or when resetting it
                if((ZHLoginSDK.getInstance().getCurrentUserInfo() != null && ZHLoginSDK.getInstance().getCurrentUserInfo().secureLevel == 0) || this.data == BindViewType.ForgotPwd) {
                    // Example: a user with secure level 0 binding a phone who enters "abc12" fails
                    // here, because 5 characters is below the minimum of 6. The confirm field is
                    // then checked against the same length and format rules.
                    if(!this.validatePassword(password, 0)) {
                        return;
                    }

                    if(!this.validatePassword(confirmPassword, this.passwordStage)) {
                        return;
                    }
                }
                else {
                    // Nulls are sent instead of the typed text when no password is required, so
                    // any leftover input in hidden fields is ignored.
                    password = null;
                    confirmPassword = null;
                }

                // ForgotPwd reports back through onPwdForgotSuccess and onPwdForgotFailed. The
                // bind types report back through onSafeUpSuccess and onSafeUpFailed.
                if(this.data == BindViewType.ForgotPwd) {
                    this.forgotPwdRequest = new PasswordForgotManager(this.context);
                    this.forgotPwdRequest.resetPassword(this, password, confirmPassword, authCode, account);
                }
                else {
                    this.bindRequest = new SafeUpManager(this.context);
                    this.bindRequest.submitSafeUp(this, password, confirmPassword, authCode, account, bindFlag);
                }
            }
        }
    }

    public static String sanitize(String input) {
        return Pattern.compile("[^a-zA-Z0-9@_.#]").matcher(input).replaceAll("").trim();
    }

    /**
     * Returns true only for a non-empty password of 6 to 16 characters that
     * PayUtils.isValidPassword accepts, so "abc" fails and so does a 17-character string. An empty
     * or null password always returns false. Stage 0 asks the user to set a password when the
     * current user's level is 0 and to enter one otherwise, and any other stage asks for the
     * confirmation.
     */
    private boolean validatePassword(String password, int stage) {
        if(password != null && !password.equals("")) {
            if(password.length() < 6 || password.length() > 16 || !PayUtils.isValidPassword(password)) {
                CustomToast.makeText(this.context, "请输入6-16位字母或数字", 0).show();
                return false;
            }
        }
        else {
            if(stage == 0) {
                if(ZHLoginSDK.getInstance().getCurrentUserInfo() != null && ZHLoginSDK.getInstance().getCurrentUserInfo().secureLevel == 0) {
                    Toast.makeText(this.context, "请设置密码", Toast.LENGTH_SHORT).show();
                    return false;
                }

                Toast.makeText(this.context, "请输入密码", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(this.context, "请输入确认密码", Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        return true;
    }

    /**
     * Reached only from the SafeUpManager path started in onClick.
     */
    @Override
    public final void onSafeUpSuccess(ZHUserInfo bindedUser) {
        // The page finishes first, and the refresh request is then started with this page as its
        // listener, so onResult can still apply the new balance.
        this.finish();
        this.balanceRequest = new UserInfoProtocol(this.context);
        this.balanceRequest.addListener(this);
        this.balanceRequest.requestUserInfo();
        if(this.data == BindViewType.ForgotPwd) {
            CustomToast.makeText(this.context, "密码修改成功", 1).show();
        }
        else {
            CustomToast.makeText(this.context, "绑定成功", 1).show();
            // A successful bind clears the SDK's tourist-login flag.
            if(ZHLoginSDK.isTouristLoginShown) {
                ZHLoginSDK.isTouristLoginShown = false;
            }
        }

        int newSecureLevel = bindedUser.secureLevel;
        // This check must run before setSecureLevel below, because it reads the old level. A user
        // who had level 0 gets the entered account stored as their local user name.
        if(ZHLoginSDK.getInstance().getCurrentUserInfo().secureLevel == 0) {
            ZHLoginSDK.getInstance().getCurrentUserInfo().setLocalUserName(this.accountInput.getText().toString());
        }

        ZHLoginSDK.getInstance().getCurrentUserInfo().setSecureLevel(newSecureLevel);
        // SaveUserInfoTask runs on a new thread, started last, after the user object already holds
        // the new name and level.
        new Thread(new SaveUserInfoTask()).start();
    }

    /**
     * Each known type shows its own toast and returns false for an empty or badly formed account.
     * For example, ForgotPwd accepts an account that passes either the phone check or the email
     * check. A null type or any other type returns true without checking anything.
     */
    private boolean validateAccount(BindViewType type, String account) {
        int result = 0;
        if(type == BindViewType.bindEmail) {
            if(account == null || account.equals("")) {
                Toast.makeText(this.context, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
            }
            else if(!PayUtils.isEmailAddress(account)) {
                Toast.makeText(this.context, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
            }
            else {
                result = 1;
            }

            if(result == 0) {
                return false;
            }

            return true;
        }

        if(type == BindViewType.bindPhone) {
            if(account == null || account.equals("")) {
                Toast.makeText(this.context, "请输入手机号", Toast.LENGTH_SHORT).show();
            }
            else if(!PayUtils.isPhoneNumber(account)) {
                Toast.makeText(this.context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
            else {
                result = 1;
            }

            if(result == 0) {
                return false;
            }

            return true;
        }

        if(type == BindViewType.ForgotPwd) {
            if(account == null || account.equals("")) {
                Toast.makeText(this.context, "请输入手机/邮箱", Toast.LENGTH_SHORT).show();
            }
            else {
                boolean valid = false;
                if(PayUtils.isEmailAddress(account)) {
                    valid = true;
                }
                if(PayUtils.isPhoneNumber(account)) {
                    valid = true;
                }

                if(!valid) {
                    Toast.makeText(this.context, "请输入正确的手机/邮箱", Toast.LENGTH_SHORT).show();
                }
                else {
                    result = 1;
                }
            }

            if(result == 0) {
                return false;
            }

            return true;
        }

        return true;
    }

    @Override
    public final void onSafeUpFailed(ZHErrorInfo error) {
        // Restores both buttons to their enabled colours and shows the "get code again" label, so
        // the user can request a new code and submit again. The server's error text is then shown.
        this.authCodeButton.setText(PayUtils.getLocalizedString(this.context, "zh_bind_getAuthCode_again"));
        this.authCodeButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -511957));
        this.authCodeButton.setEnabled(true);
        this.bindButton.setEnabled(true);
        this.bindButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -511957));
        CustomToast.makeText(this.context, error.desc, 1).show();
    }

    @Override
    public final void onSendCodeSuccess() {
        // Only the submit button is re-enabled here. The code button stays as the click left it
        // while the timer runs.
        this.countDownTimer.start();
        this.bindButton.setEnabled(true);
        this.bindButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -511957));
    }

    @Override
    public final void onSendCodeFailed(ZHErrorInfo error) {
        // Undoes the disabled state set in onClick and offers the "get code again" label, then
        // shows the error description in a short toast.
        this.authCodeButton.setText(PayUtils.getLocalizedString(this.context, "zh_bind_getAuthCode_again"));
        this.authCodeButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -511957));
        this.authCodeButton.setEnabled(true);
        this.bindButton.setEnabled(true);
        this.bindButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -511957));
        Toast.makeText(this.context, error.desc, Toast.LENGTH_SHORT).show();
    }

    /**
     * Attaches a PhoneFormatWatcher to the given input; a null input is skipped. createView passes
     * it every input, including the two password fields.
     */
    private static void addInputWatcher(EditText input) {
        if(input == null) {
            return;
        }

        input.addTextChangedListener(new PhoneFormatWatcher(input));
    }

    /**
     * The page's mode, passed in as the constructor's data. It chooses the title, hints, button
     * label, which account format is accepted, which code type is requested and which request is
     * sent.
     */
    public enum BindViewType {
        bindEmail, bindPhone, ForgotPwd
    }
}
