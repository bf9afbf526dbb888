/*
 * Builds and immediately shows a modal prompt: a rounded white card with a label, a masked
 * password field and cancel/confirm buttons, inside a dialog with no title and a transparent
 * window. The constructor assembles the view tree, configures the Dialog and calls show(), so the
 * dialog is already on screen when the caller receives the object. Because back presses and
 * outside touches are disabled, the dialog stays up until code calls dismiss(), which also hides
 * the soft keyboard; show() can bring it back afterwards. Click handling comes from the caller
 * through setConfirmListener and setCancelListener, and the other methods hide or reveal parts of
 * the card.
 */
package com.privilin.loginplugin.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.payPlugin.PayUtils;

/**
 * 带提示信息、密码输入框和确定/取消按钮的对话框
 */
public final class PasswordDialog {
    private LinearLayout buttonLayout;
    private TextView labelView;
    private EditText passwordInput;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * Created once in the constructor and reused by show() and dismiss().
     */
    private Dialog dialog;
    /**
     * Kept for the input-method lookup in dismiss() and returned by getContext().
     */
    private Context context;

    public PasswordDialog(final Context context) {
        this.context = context;
        //根目录
        LinearLayout content = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        lp.gravity = Gravity.CENTER;
        content.setGravity(Gravity.CENTER);
        content.setLayoutParams(lp);

        LinearLayout contentInner = new LinearLayout(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.leftMargin = PayUtils.dpToPx(10, context);
        lp.rightMargin = PayUtils.dpToPx(10, context);
        // The white rounded drawable gives the card its shape; its corners show only because the
        // dialog window background is made transparent further down.
        contentInner.setBackgroundDrawable(PayUtils.createRoundRectDrawable(Color.WHITE, Paint.Style.FILL, context));
        contentInner.setGravity(Gravity.CENTER);
        contentInner.setOrientation(LinearLayout.VERTICAL);
        contentInner.setPadding(PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context));
        contentInner.setLayoutParams(lp);

        //提示信息
        LinearLayout labelLayout = new LinearLayout(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLayout.setGravity(Gravity.CENTER);
        labelLayout.setOrientation(LinearLayout.VERTICAL);
        labelLayout.setPadding(PayUtils.dpToPx(10, context), 0, PayUtils.dpToPx(10, context), 0);
        labelLayout.setLayoutParams(lp);

        labelView = new TextView(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = PayUtils.dpToPx(10, context);
        labelView.setTextColor(0xFF333333);
        labelView.setTextSize(PayUtils.spToPx(8, context));
        labelView.setPadding(PayUtils.dpToPx(10, context), 0, 0, 0);
        labelView.setLayoutParams(lp);

        passwordInput = new EditText(context);
        // A fixed 200dp width, centred horizontally by the label column's CENTER gravity.
        lp = new LinearLayout.LayoutParams(PayUtils.dpToPx(200, context),
                LinearLayout.LayoutParams.FILL_PARENT);
        lp.leftMargin = PayUtils.dpToPx(10, context);
        lp.rightMargin = PayUtils.dpToPx(10, context);
        lp.topMargin = PayUtils.dpToPx(10, context);
        passwordInput.setHint("请输入示例账号密码");
        // The password variation masks the typed characters.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setLayoutParams(lp);
        passwordInput.setTextSize(PayUtils.spToPx(8, context));

        labelLayout.addView(labelView);
        labelLayout.addView(passwordInput);

        // 按钮
        buttonLayout = new LinearLayout(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = PayUtils.dpToPx(10, context) ;
        lp.bottomMargin = PayUtils.dpToPx(10, context);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setLayoutParams(lp);

        // 取消按钮
        cancelButton = new Button(context);
        lp = new LinearLayout.LayoutParams(PayUtils.dpToPx(70, context), PayUtils.dpToPx(35, context));
        // Cancel is added before confirm, so this right margin is the only gap between the two;
        // with cancel GONE, confirm sits alone, centred by buttonLayout's gravity.
        lp.rightMargin = PayUtils.dpToPx(10, context);
        cancelButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(0xFFC5051B, 0xFFF8302B));
        cancelButton.setText("取消");
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setTextSize(PayUtils.spToPx(7, context));
        cancelButton.getPaint().setFakeBoldText(true);
        cancelButton.setLayoutParams(lp);

        // 确定按钮
        confirmButton = new Button(context);
        lp = new LinearLayout.LayoutParams(PayUtils.dpToPx(70, context), PayUtils.dpToPx(35, context));
        confirmButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(0xFFC5051B, 0xFFF8302B));
        confirmButton.setText("确定");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setTextSize(PayUtils.spToPx(7, context));
        confirmButton.getPaint().setFakeBoldText(true);
        confirmButton.setLayoutParams(lp);

        buttonLayout.addView(cancelButton);
        buttonLayout.addView(confirmButton);

        content.addView(contentInner);
        contentInner.addView(labelLayout);
        contentInner.addView(buttonLayout);

        // Wrap-content, centred params that are handed to the dialog with the root view in
        // setContentView.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        dialog = new Dialog(context);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp2 = window.getAttributes();
        lp2.gravity = Gravity.CENTER;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp2);
        // requestWindowFeature has to come before setContentView, or the framework throws;
        // dropping the title leaves only the card visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With both cancel flags false, neither back nor a touch outside closes the dialog; in
        // this class only dismiss() does.
        dialog.setCancelable(false);
        // 显示透明窗口背景
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(content, lp);
        // Shown during construction, so listeners and the message are set on a dialog that is
        // already visible.
        dialog.show();
    }

    public final void setMessage(String message) {
        labelView.setText(message);
    }

    public final void setConfirmListener(View.OnClickListener l) {
        confirmButton.setOnClickListener(l);
    }

    public final void setCancelListener(View.OnClickListener l) {
        cancelButton.setOnClickListener(l);
    }

    public final void dismiss() {
        // Does nothing when the dialog is not showing, so repeated calls have no effect.
        if (dialog.isShowing()) {
            // 关闭软键盘，然后关闭Dialog
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The password field's window token identifies the window whose keyboard is closed;
            // this happens before the window goes away, and flag 0 adds no hide conditions.
            manager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
            dialog.dismiss();
        }
    }

    public final void show() {
        // The guard avoids calling Dialog.show() on a dialog that is already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * GONE removes the field's space, leaving the label directly above the buttons.
     */
    public final void hidePasswordInput() {
        passwordInput.setVisibility(View.GONE);
    }

    public final void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Restores the cancel button and, with it, the 10dp gap before confirm.
     */
    public final void showCancelButton() {
        cancelButton.setVisibility(View.VISIBLE);
    }

    public final Context getContext() {
        return context;
    }
}
