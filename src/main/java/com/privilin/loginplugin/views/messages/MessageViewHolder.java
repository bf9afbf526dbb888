/*
 * Builds one message row. The constructor makes an empty vertical root with a minimum height. bind
 * then clears that root and builds a card for the item's type on every call, including for
 * recycled rows. A second switch labels the action button, unless the adapter's status is 1, in
 * which case the button is hidden and gets neither a label nor a listener. titleView, descView and
 * actionButton always refer to the views made by the latest bind. The button's click listener
 * reports the bound item through the adapter.
 */
package com.privilin.loginplugin.views.messages;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.PushItem;
import com.privilin.loginplugin.views.CollapsibleTextView;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.view.SDKTextSize;

import java.text.SimpleDateFormat;
import java.util.Date;

final class MessageViewHolder {

    /**
     * Supplies context, resources, the status flag and the click listener. bind reads all of
     * these, and ItemClickListener reads the listener again when the button is tapped.
     */
    final MessageAdapter adapter;

    /**
     * The row root handed back to the list. MessageAdapter stores this holder as its tag.
     */
    public View view;
    private TextView titleView;
    private CollapsibleTextView descView;
    private TextView actionButton;
    /**
     * Measured in dp and used only for the root's minimum height. PayUtils.dpToPx converts it to
     * pixels for the current screen.
     */
    private int height;

    public MessageViewHolder(MessageAdapter anAdapter, View v) {

        adapter = anAdapter;
        height = 100;

        // This value is replaced by the new root a few lines below, so view ends up as that root
        // whatever v is.
        view = v;

        LinearLayout root = new LinearLayout(adapter.context);
        // The root is a direct child of the list, so it needs AbsListView parameters. Its width
        // fills the list and its height follows its content, but never drops below the minimum set
        // next.
        root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumHeight(PayUtils.dpToPx(height, adapter.context));
        view = root;
    }

    /**
     * Converts seconds to milliseconds for Date, so 90 becomes 90000. The result is formatted with
     * the default locale and time zone, and a new formatter is built on each call.
     */
    private static String formatTime(long timeSeconds) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(timeSeconds * 1000));
    }

    /**
     * Precondition: view is the LinearLayout root built by the constructor. The first step removes
     * old children so that rebuilt cards don't pile up in a recycled row.
     */
    public final void bind(final PushItem pushItem) {

        ((LinearLayout) this.view).removeAllViews();

        LinearLayout ll;
        LinearLayout.LayoutParams params;
        TextView textView;

        // The first switch only builds the layout and fills in the data. Button labels wait for
        // the second switch, after the status check.
        switch (pushItem.getType()) {

            // Normal message
            case 0:
            case 1: {
                // Every card type uses the same frame: 10dp margins on all sides, padding of
                // 15/10/15/20 dp (left, top, right, bottom) and a background drawable loaded by
                // file name through ResourceLoader.
                ll = new LinearLayout(adapter.context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ll.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
                params.setMargins(PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context));
                ll.setLayoutParams(params);
                ll.setPadding(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(20, adapter.context));
                ll.setOrientation(LinearLayout.VERTICAL);

                titleView = new TextView(adapter.context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleView.setGravity(Gravity.TOP);
                titleView.setLayoutParams(params);
                titleView.setTextColor(0xFF666666);
                titleView.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize13());
                titleView.setText(pushItem.getImageAndTextMessage().getTitle());

                // Height 0 with weight 1 gives the description whatever height the card has left
                // after the title and status bar. Because of the root's minimum height, a short
                // message still pushes the status bar to the bottom.
                descView = new CollapsibleTextView(adapter.context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                params.weight = 1;
                descView.setLayoutParams(params);
                descView.setDesc(pushItem.getImageAndTextMessage().getContent(), TextView.BufferType.EDITABLE);

                LinearLayout statusBar = new LinearLayout(adapter.context);

                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                statusBar.setLayoutParams(params);
                statusBar.setOrientation(LinearLayout.HORIZONTAL);
                statusBar.setGravity(Gravity.BOTTOM);

                // Width 0 with weight 1 lets the time label take all the width the button leaves
                // unused, which keeps the button at the right edge.
                textView = new TextView(adapter.context);
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.weight = 1;
                textView.setMaxLines(1);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(0xFF666666);
                textView.setLayoutParams(params);
                // getPushTime is treated as seconds since the epoch; formatTime multiplies it by
                // 1000.
                textView.setText(formatTime(pushItem.getPushTime()));
                statusBar.addView(textView);

                // A fresh button is made on every bind, so a button from an earlier bind never
                // carries over a listener or disabled state. Its text is set later in the second
                // switch.
                actionButton = new TextView(adapter.context);
                // Each card type gives its button the same id.
                actionButton.setId(1048578);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.RIGHT;
                actionButton.setLayoutParams(params);
                actionButton.setPadding(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(5, adapter.context), PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(5, adapter.context));
                actionButton.setTextColor(0xFFF8302B);
                actionButton.setBackgroundDrawable(PayUtils.createRoundedGradient(2, 0xFFF8302B, 0xffffffff, 15));
                statusBar.addView(actionButton);

                // The order in which children are added is the top-to-bottom order: title, then
                // description, then status bar.
                ll.addView(titleView);
                ll.addView(descView);
                ll.addView(statusBar);

                ((LinearLayout) view).addView(ll);
                break;
            }

            // Voucher message
            case 2: {

                // The voucher card uses the same frame as the normal message card but lists
                // several data lines and has no description field.
                ll = new LinearLayout(adapter.context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ll.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
                params.setMargins(PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context),
                        PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context));
                ll.setLayoutParams(params);
                ll.setPadding(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(10, adapter.context),
                        PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(20, adapter.context));
                ll.setOrientation(LinearLayout.VERTICAL);

                titleView = new TextView(adapter.context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleView.setGravity(Gravity.TOP);
                titleView.setLayoutParams(params);
                titleView.setTextColor(0xFF666666);
                titleView.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize13());
                titleView.setText(pushItem.getVoucher().getTitle());

                textView = new TextView(adapter.context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setLayoutParams(params);
                textView.setTextColor(0xFF666666);
                textView.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize10());

                // The text is built by concatenation: localized label, " : ", localized currency
                // symbol, then the raw amount. With an amount of 5 it reads "<label> : <symbol>5".
                textView.setText(PayUtils.getLocalizedString(adapter.context, "message_voucher_money")
                        + " : " + PayUtils.getLocalizedString(adapter.context, "symbol_yuan") + pushItem.getVoucher().getAmount());

                TextView tv = new TextView(adapter.context);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                // tv shares the LayoutParams object made for textView above; here both wrap their
                // content.
                tv.setLayoutParams(params);
                tv.setTextColor(0xFF666666);
                tv.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize10());
                // The begin and end values are shown as getVoucher returns them, joined by " 至 ",
                // without any date formatting.
                tv.setText(PayUtils.getLocalizedString(adapter.context, "term_of_validity")
                        + " : " + pushItem.getVoucher().getBegin_time() + " 至 " + pushItem.getVoucher().getEnd_time());

                // Only the scope line has weight 1, so it takes up the spare height and keeps the
                // status bar at the bottom of the card.
                CollapsibleTextView tv2 = new CollapsibleTextView(adapter.context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                params.weight = 1;
                tv2.setLayoutParams(params);
                tv2.setDesc(PayUtils.getLocalizedString(adapter.context, "applicable_scope_of_game")
                        + " : " + pushItem.getVoucher().getApp_name(), TextView.BufferType.EDITABLE);

                LinearLayout statusBar = new LinearLayout(adapter.context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                statusBar.setLayoutParams(params);
                statusBar.setOrientation(LinearLayout.HORIZONTAL);
                statusBar.setGravity(Gravity.BOTTOM);

                TextView timeView = new TextView(adapter.context);
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.weight = 1;
                timeView.setMaxLines(1);
                timeView.setGravity(Gravity.CENTER_VERTICAL);
                timeView.setTextColor(0xFF666666);
                timeView.setLayoutParams(params);
                timeView.setText(formatTime(pushItem.getPushTime()));
                statusBar.addView(timeView);

                actionButton = new TextView(adapter.context);
                actionButton.setId(1048578);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.RIGHT;
                actionButton.setLayoutParams(params);
                actionButton.setPadding(PayUtils.dpToPx(15, adapter.context),
                        PayUtils.dpToPx(5, adapter.context),
                        PayUtils.dpToPx(15, adapter.context),
                        PayUtils.dpToPx(5, adapter.context));
                actionButton.setTextColor(0xFFF8302B);
                actionButton.setBackgroundDrawable(PayUtils.createRoundedGradient(2, 0xFFF8302B, 0xffffffff, 15));
                statusBar.addView(actionButton);

                // When isSupportPrivilinCoin() is false, the button is disabled and greyed. A
                // disabled view delivers no tap clicks, so the listener set at the end of bind
                // won't fire from a tap.
                if (!ZHUserInfo.getInstance().isSupportPrivilinCoin()) {
                    actionButton.setEnabled(false);
                    actionButton.setTextColor(0xFFFFFFFF);
                    actionButton.setBackgroundDrawable(PayUtils.createRoundedGradient(2, 0xFF878787, 0xFF878787, 15));
                }

                // Top to bottom: title, amount, validity, applicable scope, status bar.
                ll.addView(titleView);
                ll.addView(textView);
                ll.addView(tv);
                ll.addView(tv2);
                ll.addView(statusBar);

                ((LinearLayout) view).addView(ll);
                break;
            }

            // The exchange card reads the same getVoucher data as type 2 but uses exchange labels,
            // an amount with a unit suffix and no scope line.
            case 3: {

                ll = new LinearLayout(adapter.context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ll.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
                params.setMargins(PayUtils.dpToPx(10, adapter.context),
                        PayUtils.dpToPx(10, adapter.context),
                        PayUtils.dpToPx(10, adapter.context),
                        PayUtils.dpToPx(10, adapter.context));
                ll.setLayoutParams(params);
                ll.setPadding(PayUtils.dpToPx(15, adapter.context),
                        PayUtils.dpToPx(10, adapter.context),
                        PayUtils.dpToPx(15, adapter.context),
                        PayUtils.dpToPx(20, adapter.context));
                ll.setOrientation(LinearLayout.VERTICAL);

                titleView = new TextView(adapter.context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleView.setGravity(Gravity.TOP);
                titleView.setLayoutParams(params);
                titleView.setTextColor(0xFF666666);
                titleView.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize13());
                titleView.setText(pushItem.getVoucher().getTitle());

                textView = new TextView(adapter.context);
                // Height 0 with weight 1. tv reuses this same params object, so both lines carry
                // weight 1 and split the spare height evenly: 40px spare gives each 20px.
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                params.weight = 1;
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setLayoutParams(params);
                textView.setTextColor(0xFF666666);
                textView.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize10());
                // The amount is followed by a localized unit suffix instead of a leading currency
                // symbol.
                textView.setText(PayUtils.getLocalizedString(adapter.context, "voucher_exchange_amount")
                        + " : " + pushItem.getVoucher().getAmount() + PayUtils.getLocalizedString(adapter.context, "zh_pay_hmicon"));

                TextView tv = new TextView(adapter.context);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setLayoutParams(params);
                tv.setTextColor(0xFF666666);
                tv.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize10());
                tv.setText(PayUtils.getLocalizedString(adapter.context, "voucher_exchange_period") + " : "
                        + pushItem.getVoucher().getBegin_time() + " 至 " + pushItem.getVoucher().getEnd_time());

                LinearLayout statusBar = new LinearLayout(adapter.context);

                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                statusBar.setLayoutParams(params);
                statusBar.setOrientation(LinearLayout.HORIZONTAL);
                statusBar.setGravity(Gravity.BOTTOM);

                TextView timeView = new TextView(adapter.context);
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.weight = 1;
                timeView.setMaxLines(1);
                timeView.setGravity(Gravity.CENTER_VERTICAL);
                timeView.setTextColor(0xFF666666);
                timeView.setLayoutParams(params);
                timeView.setText(formatTime(pushItem.getPushTime()));
                statusBar.addView(timeView);

                actionButton = new TextView(adapter.context);
                actionButton.setId(1048578);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.RIGHT;
                actionButton.setLayoutParams(params);
                actionButton.setPadding(PayUtils.dpToPx(15, adapter.context),
                        PayUtils.dpToPx(5, adapter.context),
                        PayUtils.dpToPx(15, adapter.context),
                        PayUtils.dpToPx(5, adapter.context));
                actionButton.setTextColor(0xFFF8302B);
                actionButton.setBackgroundDrawable(PayUtils.createRoundedGradient(2, 0xFFF8302B, 0xffffffff, 15));
                statusBar.addView(actionButton);

                // Same disabled grey state as the voucher card when isSupportPrivilinCoin() is false.
                if (!ZHUserInfo.getInstance().isSupportPrivilinCoin()) {
                    actionButton.setEnabled(false);
                    actionButton.setTextColor(0xFFFFFFFF);
                    actionButton.setBackgroundDrawable(PayUtils.createRoundedGradient(2, 0xFF878787, 0xFF878787, 15));
                }

                ll.addView(titleView);
                ll.addView(textView);
                ll.addView(tv);
                ll.addView(statusBar);

                ((LinearLayout) view).addView(ll);
                break;
            }

            // The props card takes its data from getProps() instead of getVoucher(), but keeps the
            // exchange card's layout of weighted lines.
            case 4: {
                ll = new LinearLayout(adapter.context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ll.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
                params.setMargins(PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context));
                ll.setLayoutParams(params);
                ll.setPadding(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(20, adapter.context));
                ll.setOrientation(LinearLayout.VERTICAL);

                titleView = new TextView(adapter.context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleView.setGravity(Gravity.TOP);
                titleView.setLayoutParams(params);
                titleView.setTextColor(0xFF666666);
                titleView.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize13());
                // The prop's name is used as the card's title.
                titleView.setText(pushItem.getProps().getName());

                textView = new TextView(adapter.context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                params.weight = 1;
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setLayoutParams(params);
                textView.setTextColor(0xFF666666);
                textView.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize10());
                textView.setText(PayUtils.getLocalizedString(adapter.context, "prop_charge_scale")
                        + " : " + pushItem.getProps().getScale() + PayUtils.getLocalizedString(adapter.context, "back_scale"));

                TextView tv = new TextView(adapter.context);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setLayoutParams(params);
                tv.setTextColor(0xFF666666);
                tv.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize10());
                tv.setText(PayUtils.getLocalizedString(adapter.context, "prop_use_period")
                        + " : " + pushItem.getProps().getBegin_time() + " 至 " + pushItem.getProps().getTime());

                LinearLayout statusBar = new LinearLayout(adapter.context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                statusBar.setLayoutParams(params);
                statusBar.setOrientation(LinearLayout.HORIZONTAL);
                statusBar.setGravity(Gravity.BOTTOM);

                TextView timeView = new TextView(adapter.context);
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.weight = 1;
                timeView.setMaxLines(1);
                timeView.setGravity(Gravity.CENTER_VERTICAL);
                timeView.setTextColor(0xFF666666);
                timeView.setLayoutParams(params);
                timeView.setText(formatTime(pushItem.getPushTime()));
                statusBar.addView(timeView);

                actionButton = new TextView(adapter.context);
                actionButton.setId(1048578);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.RIGHT;
                actionButton.setLayoutParams(params);
                actionButton.setPadding(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(5, adapter.context),
                        PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(5, adapter.context));
                actionButton.setTextColor(0xFFF8302B);
                actionButton.setBackgroundDrawable(PayUtils.createRoundedGradient(2, 0xFFF8302B, 0xffffffff, 15));
                statusBar.addView(actionButton);

                // Same disabled style as the voucher and exchange cards when
                // isSupportPrivilinCoin() is false.
                if (!ZHUserInfo.getInstance().isSupportPrivilinCoin()) {
                    actionButton.setEnabled(false);
                    actionButton.setTextColor(0xFFFFFFFF);
                    actionButton.setBackgroundDrawable(PayUtils.createRoundedGradient(2, 0xFF878787, 0xFF878787, 15));
                }

                ll.addView(titleView);
                ll.addView(textView);
                ll.addView(tv);
                ll.addView(statusBar);

                ((LinearLayout) view).addView(ll);
                break;
            }

            // An unknown type returns before the status and label steps. The root is left with no
            // children, shows as an empty block at its minimum height, and gets no button
            // listener.
            default:
                return;
        }

        // GONE takes the button out of the layout, so the time label spreads across the whole
        // status bar. Returning here skips both the label and the listener for the hidden button.
        if (adapter.status == 1) {
            actionButton.setVisibility(View.GONE);
            return;
        }

        // The label depends on the message type. For types 0 and 1 it also depends on the item's
        // click type.
        switch (pushItem.getType()) {

            case 0:
            case 1: {

                // The click type arrives as a string and is parsed here. A non-numeric value makes
                // parseInt throw NumberFormatException out of bind. A value outside 0–3 leaves the
                // button without text, but the listener is still attached below.
                switch (Integer.parseInt(pushItem.getImageAndTextMessage().getClickType())) {
                    case 0:
                        actionButton.setText(com.privilin.payPlugin.PayUtils.getLocalizedString(adapter.context, "message_type_btn_0"));
                        break;
                    case 1:
                        actionButton.setText(com.privilin.payPlugin.PayUtils.getLocalizedString(adapter.context, "message_type_btn_1"));
                        break;
                    // Uses the same label as click type 1, plus the disabled grey state when
                    // isSupportPrivilinCoin() is false.
                    case 2:
                        actionButton.setText(com.privilin.payPlugin.PayUtils.getLocalizedString(adapter.context, "message_type_btn_1"));
                        if (!ZHUserInfo.getInstance().isSupportPrivilinCoin()) {
                            actionButton.setEnabled(false);
                            actionButton.setTextColor(0xFFFFFFFF);
                            actionButton.setBackgroundDrawable(PayUtils.createRoundedGradient(2, 0xFF878787, 0xFF878787, 15));
                        }
                        break;
                    case 3:
                        actionButton.setText(com.privilin.payPlugin.PayUtils.getLocalizedString(adapter.context, "message_type_btn_5"));
                        break;
                }

                break;
            }

            // Types 2, 3 and 4 each get one fixed label. Any disabled style applied in the first
            // switch stays in place.
            case 2:
                actionButton.setText(com.privilin.payPlugin.PayUtils.getLocalizedString(adapter.context, "message_type_btn_2"));
                break;
            case 3:
                actionButton.setText(com.privilin.payPlugin.PayUtils.getLocalizedString(adapter.context, "message_type_btn_3"));
                break;
            case 4:
                actionButton.setText(com.privilin.payPlugin.PayUtils.getLocalizedString(adapter.context, "message_type_btn_4"));
                break;
        }

        // The listener is attached last, for every labelled button. A disabled button keeps it,
        // but taps on it don't reach it.
        actionButton.setOnClickListener(new ItemClickListener(this, pushItem));
    }
}
