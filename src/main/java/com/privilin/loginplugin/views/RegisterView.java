/*
 * Builds and drives the registration page: createView assembles the form in code, and the page
 * listens to the shared registration protocol taken from ZHLoginSDK. A tap on the register button
 * validates the input and starts the request. Task callbacks post to a handler, so refreshState
 * runs on the page's thread and maps the task status onto the loading panel. On success the page
 * stops listening, replaces itself with a SecurityCenterView and updates SDK state; on failure it
 * shows the server message or a generic one. The listener is added in the constructor and removed
 * in onDestroy or on success.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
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
import com.privilin.lib.Utils.AsyncTask.EStatus;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.RegisterProtocol;
import com.privilin.loginplugin.views.page.BasePage;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;

public final class RegisterView extends BasePage implements TaskListener {

    /**
     * Name sent with the latest request; it is kept so that status and failure messages name the
     * account even if the field is edited afterwards.
     */
    String userName;
    /**
     * Shared protocol object taken from the SDK singleton; its status drives refreshState.
     */
    RegisterProtocol registerTask;
    /**
     * Overlay built around the form; it shows progress, messages and a cancel control.
     */
    LoadingView statusPanel;
    EditText userNameInput;
    EditText passwordInput;
    ImageView userNameIcon;
    ImageView passwordIcon;
    ZHCustomCheckBox showPasswordCheckBox;
    ImageView checkBoxIcon;
    ImageView backButton;
    ImageView closeButton;

    /**
     * Created while the page object is constructed, so it binds to that thread's looper; callbacks
     * post here instead of touching views directly.
     */
    private Handler handler = new RefreshHandler(this);

    public RegisterView(PageManager manager, Context context) {
        super(manager, context);

        // Registers for task callbacks at once; onDestroy and the success branch of refreshState
        // remove this listener again.
        this.registerTask = ZHLoginSDK.getInstance().getUserInfoProtocol();
        this.registerTask.addListener(this);
    }

    @Override
    protected View createView(PageManager manager, Context context) {
        // Builds the whole view tree in code, from outer to inner: padded wrapper, white rounded
        // scroll card, title bar, form column, then the listeners. The returned wrapper is the
        // page's content.
        ResourceLoader resources = ResourceLoader.getInstance(context);

        RelativeLayout wrapper = new RelativeLayout(context);
        RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wrapper.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context));
        wrapper.setLayoutParams(wrapperParams);

        ScrollView root = new ScrollView(context);
        RelativeLayout.LayoutParams rootParams = null;
        // Portrait lets the card fill the width; any other orientation caps it at 390 dp so it
        // does not stretch across a wide screen.
        if (ZHLoginSDK.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            rootParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(390, context), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // A 25 dp bottom margin on the card plus 25 dp of bottom padding inside it keeps space
        // below the last row.
        rootParams.bottomMargin = PayUtils.dpToPx(25, context);
        root.setLayoutParams(rootParams);
        root.setVerticalScrollBarEnabled(false);
        root.setHorizontalScrollBarEnabled(false);
        // A white rounded drawable from PayUtils forms the card behind the form.
        root.setBackgroundDrawable(PayUtils.createRoundRectDrawable(Color.WHITE, Style.FILL, context));
        root.setPadding(0, 0, 0, PayUtils.dpToPx(25, context));
        wrapper.addView(root);

        // A ScrollView holds a single direct child, so all content goes into this one layout.
        RelativeLayout scrollContent = new RelativeLayout(context);
        FrameLayout.LayoutParams scrollContentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollContent.setLayoutParams(scrollContentParams);
        scrollContentParams.gravity = Gravity.CENTER;
        root.addView(scrollContent);

        // contentWrapper uses the same params object as scrollContent; it is later handed to
        // LoadingView and added after the panel's layout.
        RelativeLayout contentWrapper = new RelativeLayout(context);
        contentWrapper.setLayoutParams(scrollContentParams);

        RelativeLayout titleBar = new RelativeLayout(context);
        // contentParams below refers to this ID through a BELOW rule, so the two values must stay
        // equal.
        titleBar.setId(1048852);

        // Outer radii come as four x/y pairs, starting at the top-left corner and going clockwise,
        // so only the two top corners are rounded, by 8 px.
        ShapeDrawable titleBackground = new ShapeDrawable(new RoundRectShape(new float[]{8, 8, 8, 8, 0, 0, 0, 0}, null, null));
        titleBackground.getPaint().setColor(Color.WHITE);
        titleBackground.getPaint().setStyle(Style.FILL);
        titleBackground.getPaint().setStrokeWidth(2.0f);
        titleBar.setBackgroundDrawable(titleBackground);

        // The title bar has a fixed height of 40 dp; the 30 dp back and close buttons are centered
        // vertically inside it.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(40, context));
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.leftMargin = PayUtils.dpToPx(2, context);
        titleParams.rightMargin = PayUtils.dpToPx(2, context);
        titleParams.topMargin = PayUtils.dpToPx(2, context);
        titleParams.bottomMargin = PayUtils.dpToPx(10, context);
        titleBar.setLayoutParams(titleParams);

        this.backButton = new ImageButton(context);
        // ButtonClickListener tells the buttons apart by this ID and by the ones set on
        // closeButton and registerButton.
        this.backButton.setId(1048848);
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(30, context), PayUtils.dpToPx(30, context));
        backButtonParams.leftMargin = PayUtils.dpToPx(5, context);
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.backButton.setBackgroundColor(Color.TRANSPARENT);
        this.backButton.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context));
        this.backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The normal and pressed images are given, and the third drawable is passed as null.
        this.backButton.setImageDrawable(PayUtils.createTriStateDrawable(resources.getDrawable("back_w_normal.png"), resources.getDrawable("back_w_press.png"), null));
        this.backButton.setLayoutParams(backButtonParams);

        this.closeButton = new ImageButton(context);
        this.closeButton.setId(1048849);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(30, context), PayUtils.dpToPx(30, context));
        closeButtonParams.rightMargin = PayUtils.dpToPx(5, context);
        closeButtonParams.topMargin = PayUtils.dpToPx(5, context);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.closeButton.setBackgroundColor(Color.TRANSPARENT);
        this.closeButton.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context));
        this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.closeButton.setImageDrawable(PayUtils.createTriStateDrawable(resources.getDrawable("close_w_normal.png"), resources.getDrawable("close_w_press.png"), null));
        this.closeButton.setLayoutParams(closeButtonParams);

        TextView titleLabel = new TextView(context);
        titleLabel.setId(1048577);
        RelativeLayout.LayoutParams titleLabelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centering the label in the bar keeps the title midway between the back and close
        // buttons.
        titleLabelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLabel.setTextColor(0xFF666666);
        titleLabel.setTextSize(PayUtils.spToPx(13, context));
        titleLabel.getPaint().setFakeBoldText(true);
        titleLabel.setText(PayUtils.getLocalizedString(context, "zh_regist_welcome"));
        titleLabel.setLayoutParams(titleLabelParams);

        titleBar.addView(this.backButton);
        titleBar.addView(this.closeButton);
        titleBar.addView(titleLabel);

        LinearLayout contentBox = new LinearLayout(context);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.leftMargin = PayUtils.dpToPx(30, context);
        contentParams.rightMargin = PayUtils.dpToPx(30, context);
        // Places the form under the title bar through the bar's ID, 1048852.
        contentParams.addRule(RelativeLayout.BELOW, 1048852);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentBox.setGravity(Gravity.CENTER);
        contentBox.setOrientation(LinearLayout.VERTICAL);
        contentBox.setLayoutParams(contentParams);

        LinearLayout nameBox = new LinearLayout(context);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameBox.setGravity(Gravity.CENTER);
        nameBox.setBackgroundDrawable(PayUtils.createRoundedGradient(2, 0xFFDDDDDD, 0xFFEEEEEE, 6));
        nameBox.setOrientation(LinearLayout.HORIZONTAL);
        nameBox.setLayoutParams(nameParams);

        this.userNameIcon = new ImageView(context);
        LinearLayout.LayoutParams userNameIconParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(40, context), PayUtils.dpToPx(40, context));
        this.userNameIcon.setImageDrawable(resources.getDrawable("zh_iv_username.png"));
        this.userNameIcon.setLayoutParams(userNameIconParams);

        this.userNameInput = new EditText(context);
        this.userNameInput.setId(1048835);
        // A height of 40 dp matches the icon beside the field.
        LinearLayout.LayoutParams userNameInputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(40, context));
        // A weight of 1 lets the field take the width left over after the 40 dp icon.
        userNameInputParams.weight = 1.0f;
        userNameInputParams.bottomMargin = PayUtils.dpToPx(2, context);
        userNameInputParams.topMargin = PayUtils.dpToPx(2, context);
        userNameInputParams.rightMargin = PayUtils.dpToPx(2, context);
        this.userNameInput.setPadding(0, 0, PayUtils.dpToPx(10, context), 0);
        this.userNameInput.setGravity(Gravity.LEFT);
        this.userNameInput.setGravity(Gravity.CENTER_VERTICAL);
        this.userNameInput.setSingleLine(true);
        this.userNameInput.setTextSize(PayUtils.spToPx(11, context));
        this.userNameInput.setTextColor(0xFF5A5A5A);
        this.userNameInput.setBackgroundColor(Color.WHITE);
        this.userNameInput.setCursorVisible(true);
        this.userNameInput.setHint(PayUtils.getLocalizedString(context, "zh_regist_userName_hint"));
        this.userNameInput.setBackgroundColor(0xFFEEEEEE);
        this.userNameInput.setHintTextColor(0xFF878787);
        this.userNameInput.setLayoutParams(userNameInputParams);
        this.userNameInput.setOnFocusChangeListener(new RegisterUsernameFocusListener(this, resources));

        nameBox.addView(this.userNameIcon);
        nameBox.addView(this.userNameInput);

        LinearLayout passwordBox = new LinearLayout(context);
        LinearLayout.LayoutParams passwordBoxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        passwordBoxParams.topMargin = PayUtils.dpToPx(10, context);
        passwordBox.setGravity(Gravity.CENTER);
        passwordBox.setBackgroundDrawable(PayUtils.createRoundedGradient(2, 0xFFDDDDDD, 0xFFEEEEEE, 6));
        passwordBox.setOrientation(LinearLayout.HORIZONTAL);
        passwordBox.setLayoutParams(passwordBoxParams);

        this.passwordIcon = new ImageView(context);
        LinearLayout.LayoutParams passwordIconParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(40, context), PayUtils.dpToPx(40, context));
        this.passwordIcon.setImageDrawable(resources.getDrawable("zh_iv_pwd.png"));
        this.passwordIcon.setLayoutParams(passwordIconParams);

        this.passwordInput = new EditText(context);
        this.passwordInput.setId(1048836);
        LinearLayout.LayoutParams passwordInputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(40, context));
        passwordInputParams.weight = 1.0f;
        passwordInputParams.bottomMargin = PayUtils.dpToPx(2, context);
        passwordInputParams.topMargin = PayUtils.dpToPx(2, context);
        passwordInputParams.rightMargin = PayUtils.dpToPx(2, context);
        this.passwordInput.setPadding(0, 0, PayUtils.dpToPx(10, context), 0);
        this.passwordInput.setGravity(Gravity.LEFT);
        this.passwordInput.setGravity(Gravity.CENTER_VERTICAL);
        this.passwordInput.setSingleLine(true);
        this.passwordInput.setTextSize(PayUtils.spToPx(11, context));
        this.passwordInput.setTextColor(0xFF5A5A5A);
        this.passwordInput.setBackgroundColor(0xFFEEEEEE);
        this.passwordInput.setCursorVisible(true);
        // The field starts as plain text because the show-password box is checked further down.
        this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        this.passwordInput.setHint(PayUtils.getLocalizedString(context, "zh_regist_pwd_hint"));
        this.passwordInput.setHintTextColor(0xFF878787);
        this.passwordInput.setLayoutParams(userNameInputParams);
        this.passwordInput.setOnFocusChangeListener(new RegisterPasswordFocusListener(this, resources));

        passwordBox.addView(this.passwordIcon);
        passwordBox.addView(this.passwordInput);

        LinearLayout showPasswordRow = new LinearLayout(context);
        // A fixed 40 dp row lets the 26 dp icon and the label center vertically.
        LinearLayout.LayoutParams showPasswordRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(40, context));
        showPasswordRow.setOrientation(LinearLayout.HORIZONTAL);
        showPasswordRow.setGravity(Gravity.CENTER_VERTICAL);
        showPasswordRow.setLayoutParams(showPasswordRowParams);

        this.checkBoxIcon = new ImageView(context);
        this.checkBoxIcon.setId(1048597);
        LinearLayout.LayoutParams checkBoxIconParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(26, context), PayUtils.dpToPx(26, context));
        // This is a press-state drawable for now; it is always overwritten below once the checked
        // state is known.
        StateListDrawable checkBoxDrawable = PayUtils.createPressStateDrawable(resources.getDrawable("zh_checkbox_uncheck.png"), resources.getDrawable("zh_checkbox_checked.png"));
        this.checkBoxIcon.setLayoutParams(checkBoxIconParams);
        this.checkBoxIcon.setBackgroundDrawable(checkBoxDrawable);

        this.showPasswordCheckBox = new ZHCustomCheckBox(context);
        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkBoxParams.leftMargin = PayUtils.dpToPx(5, context);
        // Removing the built-in button leaves checkBoxIcon as the only visual mark of the box's
        // state.
        this.showPasswordCheckBox.setButtonDrawable(null);
        this.showPasswordCheckBox.setTextColor(0xFF5A5A5A);
        this.showPasswordCheckBox.setPadding(PayUtils.dpToPx(7, context), 0, 0, 0);
        this.showPasswordCheckBox.setTextSize(PayUtils.spToPx(11, context));
        this.showPasswordCheckBox.setGravity(Gravity.LEFT);
        this.showPasswordCheckBox.setGravity(Gravity.CENTER_VERTICAL);
        this.showPasswordCheckBox.setText(PayUtils.getLocalizedString(context, "zh_regist_show_pwd"));
        this.showPasswordCheckBox.setLayoutParams(checkBoxParams);

        showPasswordRow.addView(this.checkBoxIcon);
        showPasswordRow.addView(this.showPasswordCheckBox);

        Button registerButton = new Button(context);
        registerButton.setId(1048841);
        LinearLayout.LayoutParams registerButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(40, context));
        registerButton.setTextSize(PayUtils.spToPx(11, context));
        // The background is built from the same two reds that LoadingView receives.
        registerButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(0xFFC5051B, 0xFFF8302B));
        registerButton.setTextColor(Color.WHITE);
        registerButton.setText(PayUtils.getLocalizedString(context, "zh_regist_regist"));
        registerButton.setLayoutParams(registerButtonParams);

        TextView phoneLabel = new TextView(context);
        LinearLayout.LayoutParams phoneLabelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneLabelParams.topMargin = PayUtils.dpToPx(10, context);
        phoneLabel.setTextColor(0xFF878787);
        phoneLabel.setGravity(Gravity.CENTER);
        phoneLabel.setTextSize(PayUtils.spToPx(11, context));
        // Without a phone number the label stays empty but still takes up its row.
        if(ZHLoginSDK.getInstance().getPhone()!=null){
            phoneLabel.setText(PayUtils.getLocalizedString(context, "zh_qq2")+ZHLoginSDK.getInstance().getPhone());
        }
        phoneLabel.setLayoutParams(phoneLabelParams);

        contentBox.addView(nameBox);
        contentBox.addView(passwordBox);
        contentBox.addView(showPasswordRow);
        contentBox.addView(registerButton);
        contentBox.addView(phoneLabel);

        contentWrapper.addView(titleBar);
        contentWrapper.addView(contentBox);

        // LoadingView takes the form container and two colors. Its own layout is added to
        // scrollContent before contentWrapper, so contentWrapper comes later in the drawing order.
        this.statusPanel = new LoadingView(context, contentWrapper, 0xFFF8302B, 0xFFC5051B);

        scrollContent.addView(this.statusPanel.getLayout());
        scrollContent.addView(contentWrapper);

        // A single listener serves all three buttons and dispatches on view ID.
        ButtonClickListener clickListener = new ButtonClickListener(this, context, manager);
        registerButton.setOnClickListener(clickListener);
        this.backButton.setOnClickListener(clickListener);
        this.closeButton.setOnClickListener(clickListener);
        
        // Tapping the panel's cancel control only hides the overlay; it does not stop the task.
        this.statusPanel.setCancelListener(new DismissClickListener(this));

        // The box is checked before its change listener is attached, so the listener does not fire
        // for this initial state.
        showPasswordCheckBox.setChecked(true);
        showPasswordCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this, resources));

        CheckBoxClickListener checkBoxListener = new CheckBoxClickListener(this);

        // The icon is set by hand because the listener missed the initial check; since the box was
        // just checked, the checked image is the one used.
        if (this.showPasswordCheckBox.isChecked()) {
            this.checkBoxIcon.setBackgroundDrawable(resources.getDrawable("zh_checkbox_checked.png"));
        } else {
            this.checkBoxIcon.setBackgroundDrawable(resources.getDrawable("zh_checkbox_uncheck.png"));
        }

        // Both the whole row and the icon toggle the box, while the box itself keeps its own
        // default click behaviour.
        showPasswordRow.setOnClickListener(checkBoxListener);
        this.checkBoxIcon.setOnClickListener(checkBoxListener);
        return wrapper;
    }

    @Override
    protected void onDestroy() {
        // Drops the callback registration so the shared protocol no longer calls into this page.
        if (this.registerTask != null) {
            this.registerTask.removeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the panel with the shared task every time the page resumes, since the task may
        // have moved on in the meantime.
        refreshState();
    }

    @Override
    public void onResult(AsyncTask asyncTask, TaskResult taskResult) {
        // All three task callbacks only post an empty message; refreshState then reads the status
        // itself, so the result argument is not used here.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onStart() {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onStop() {
        handler.sendEmptyMessage(0);
    }

    // Validates the entered account and password and starts the registration.
    void submitRegister() {
        String username = userNameInput.getText().toString();
        String password = passwordInput.getText().toString();

        // The password is passed for both the password and the confirmation slots. The returned
        // list holds a Boolean pass flag at index 0 and, on failure, a message at index 1; a null
        // or empty list does nothing.
        ArrayList resultMessages = PayUtils.validateRegister(context, username, password, password);

        if (resultMessages != null && resultMessages.size() > 0) {
            if ((Boolean) resultMessages.get(0)) {
                // Hides the keyboard, records the name for status messages and starts the request,
                // then refreshes at once so the panel shows the new status without waiting for a
                // posted message.
                PayUtils.hideKeyboard(contentView);

                userName = username;
                registerTask.requestRegister(username, password);
                refreshState();
                return;
            }
            // Failed validation shows the message at index 1 as a short toast and starts nothing.
            Toast.makeText(context, resultMessages.get(1).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    // Updates the status panel to match the state of the registration task.
    void refreshState() {
        // Stop means idle with the overlay hidden. Running shows the overlay with progress text
        // naming userName and cancel disabled. OptSuccess leaves the page. Any other status is
        // handled as a failure.
        EStatus registerState = registerTask.getStatus();
        // The close button is shown again on every refresh, whatever the status.
        closeButton.setVisibility(View.VISIBLE);
        if (registerState == EStatus.Stop) {
            statusPanel.showLoading(false);
            statusPanel.setCancelEnabled(true);
        } else if (registerState == EStatus.Running) {
            statusPanel.showLoading(true);
            statusPanel.setCancelEnabled(false);
            // The message appends userName, the name saved in submitRegister.
            statusPanel.setMessage(PayUtils.getLocalizedString(context, "zh_regist_notice_registing") + userName);
            statusPanel.setCancelText(PayUtils.getLocalizedString(context, "zh_regist_btnNotice"));
        } else if (registerState == EStatus.OptSuccess) {
            statusPanel.showLoading(true);
            // Success keeps the overlay and its progress on screen while the page is swapped.
            statusPanel.setProgressVisible(true);
            statusPanel.setCancelEnabled(true);
            // The listener is removed before the task is stopped and the page replaced, so the
            // stop and any later status changes do not call back into this page.
            registerTask.removeListener(this);
            registerTask.stop();

            // The security center page takes this page's slot in the page manager.
            SecurityCenterView accountSecurityCenter = new SecurityCenterView(manager, context);
            this.manager.replace(this, accountSecurityCenter);

            new DataAnalysisProtocol(context).reportAnalysis(
                    "7", "103","",context);
            // Records the new SDK status, syncs voucher and recharge data, and hides the floating
            // window once registration has succeeded.
            ZHLoginSDK.getInstance().setStatus(5);
            ZHLoginSDK.getInstance().syncVoucherAndRechargeStatic();
            ZHFloateWindow.getInstance().hideFloate();
        } else {
            // Any failure hides the overlay and its progress and re-enables cancel before the
            // error is reported both on the panel and as a long toast.
            statusPanel.showLoading(false);
            statusPanel.setProgressVisible(false);
            statusPanel.setCancelEnabled(true);
            statusPanel.setCancelText(PayUtils.getLocalizedString(
                    context, "zh_regist_cancle"));

            // A null or empty result message falls back to the generic failure text; otherwise the
            // message is appended after the error prefix. For example, the name "abc" with the
            // message "taken" gives "abc", then the failederr text, then "taken".
            String resultMessage = registerTask.getResult().message;
            if (resultMessage == null || resultMessage.length() == 0) {
                statusPanel.setMessage(userName + PayUtils.getLocalizedString(context, "zh_regist_failed"));
                Toast.makeText(context, userName + PayUtils.getLocalizedString(context, "zh_regist_failed"), Toast.LENGTH_LONG).show();
            } else {
                statusPanel.setMessage(userName + PayUtils.getLocalizedString(context, "zh_regist_failederr") + resultMessage);
                Toast.makeText(context, userName
                        + PayUtils.getLocalizedString(context, "zh_regist_failederr") + resultMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onBackHide() {
        // While a request runs, back returns true without reaching the base page; otherwise
        // BasePage decides.
        if (registerTask.isRunning()) {
            return true;
        } else {
            return super.onBackHide();
        }
    }
}
