/*
 * Supplies list rows for recharge records, each a RechargeInfo from the caller's list. When no
 * recycled row is given, createView builds one in code and stores a RechargeViewHolder as its tag.
 * Each row has a date line and two horizontal rows. getView then fills all five text views from
 * the record. It looks up the payment method name from the record's remark through PayType. The
 * status colour is orange when the token equals "未支付" and green otherwise.
 */
package com.privilin.payPlugin.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.protocol.recharge.RechargeInfo;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;

public final class RechargeRecordAdapter extends BaseAdapter {
    /**
     * The constructor overwrites this. The caller's list reference is kept, not copied, so its
     * later changes appear after notifyDataSetChanged.
     */
    private ArrayList items = new ArrayList();
    private Context context;

    /**
     * Every item must be a RechargeInfo, as getView casts each one unchecked.
     */
    public RechargeRecordAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
		// The returned instance is not kept; the call is made only for its effect.
		ResourceLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RechargeViewHolder holder = null;
        View view = convertView;
        
        // createView always sets a holder tag, so a recycled row yields a non-null holder here.
        if (view != null) {
            holder = (RechargeViewHolder) view.getTag();
        } else {
            view = createView(position, view);
            holder = (RechargeViewHolder) view.getTag();
        }
        
        // All text views are rebound on every call, so a reused row never shows its previous
        // record and the createView placeholders never reach the screen.
        holder.dateView.setText(((RechargeInfo) items.get(position)).getExtra());

        // When the lookup yields null, the label ends with an empty method name rather than
        // failing.
        PayType payType = PayType.getPayTypeByIndex(((RechargeInfo) items.get(position)).getRemark());
        holder.payMethodView.setText("支付方式: " + (payType == null ? "" : payType.getSimpleName()));

        holder.giftView.setText("获赠金额: " + ((RechargeInfo) items.get(position)).getChannel());
        holder.rechargeAmountView.setText("充值金额: " + ((RechargeInfo) items.get(position)).getOrderId());
        holder.statusView.setText(((RechargeInfo) items.get(position)).getToken());
        // The token must be non-null, since equals is called on it. Only an exact match of "未支付"
        // gets the orange colour.
        if (((RechargeInfo) items.get(position)).getToken().equals("未支付")) {
            holder.statusView.setTextColor(0xfffe8f00);
        } else {
            holder.statusView.setTextColor(0xff46b95e);
        }

        return view;
    }

    /**
     * Builds a 58dp root with a 53dp content block and a 1dp divider under it. The block stacks
     * the date, a row with the amount and pay method, and a row with the gift and status.
     */
    private View createView(final int position, View convertView) {
        RechargeViewHolder holder = new RechargeViewHolder();

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(58, context)));
        rootLayout.setBackgroundDrawable(PayUtils.createRoundRectDrawable(Color.WHITE, Style.FILL, context));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout rechargeRecordLayout = new LinearLayout(context);
        LayoutParams rechargeRecordLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dpToPx(53, context));
        // The 28dp side margins match the divider's margins, so the text and the divider line up.
        rechargeRecordLayoutParams.leftMargin = PayUtils.dpToPx(28, context);
        rechargeRecordLayoutParams.rightMargin = PayUtils.dpToPx(28, context);
        rechargeRecordLayout.setLayoutParams(rechargeRecordLayoutParams);
        rechargeRecordLayout.setOrientation(LinearLayout.VERTICAL);
        rechargeRecordLayout.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout.addView(rechargeRecordLayout);

        holder.dateView = new TextView(context);
        LayoutParams dateViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        holder.dateView.setLayoutParams(dateViewParams);
        holder.dateView.setTextColor(0xff5a5a5a);
        holder.dateView.setTextSize(PayUtils.spToPx(8, context));
        holder.dateView.setText("2012.03.03");
        rechargeRecordLayout.addView(holder.dateView);

        LinearLayout bottomLayout = new LinearLayout(context);
        LayoutParams bottomLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomLayout.setLayoutParams(bottomLayoutParams);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        rechargeRecordLayout.addView(bottomLayout);

        holder.rechargeAmountView = new TextView(context);
        LayoutParams rechargeAmountViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A weight of 1 makes the amount absorb spare width, pushing the pay method to the right
        // end of the row.
        rechargeAmountViewParams.weight = 1.0f;
        holder.rechargeAmountView.setLayoutParams(rechargeAmountViewParams);
        holder.rechargeAmountView.setTextColor(0xff5a5a5a);
        holder.rechargeAmountView.setTextSize(PayUtils.spToPx(8, context));
        holder.rechargeAmountView.setText("充值金额:1 元");
        bottomLayout.addView(holder.rechargeAmountView);

        holder.payMethodView = new TextView(context);
        LayoutParams payMethodViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        holder.payMethodView.setLayoutParams(payMethodViewParams);
        holder.payMethodView.setTextColor(0xff5a5a5a);
        holder.payMethodView.setTextSize(PayUtils.spToPx(8, context));
        holder.payMethodView.setText("支付方式:支付宝");
        bottomLayout.addView(holder.payMethodView);

        // A fresh layout for the second row. It reuses the same bottomLayoutParams object, so any
        // change to that object alters both rows.
        bottomLayout = new LinearLayout(context);
        bottomLayout.setLayoutParams(bottomLayoutParams);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        rechargeRecordLayout.addView(bottomLayout);

        holder.giftView = new TextView(context);
        LayoutParams giftViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // As in the first row, the gift text fills the spare width so the status sits at the right
        // end.
        giftViewParams.weight = 1.0f;
        holder.giftView.setLayoutParams(giftViewParams);
        holder.giftView.setTextColor(0xff5a5a5a);
        holder.giftView.setTextSize(PayUtils.spToPx(8, context));
        holder.giftView.setText("获赠金额:&#160;0.0 元");
        bottomLayout.addView(holder.giftView);

        holder.statusView = new TextView(context);
        // Shares payMethodViewParams with payMethodView. Both use plain wrap_content, but editing
        // that one object changes both views.
        holder.statusView.setLayoutParams(payMethodViewParams);
        holder.statusView.setTextColor(0xff5a5a5a);
        holder.statusView.setTextSize(PayUtils.spToPx(8, context));
        // Placeholder only; getView sets the real status text and colour.
        holder.statusView.setText("支付方式:&#160;支付宝");
        bottomLayout.addView(holder.statusView);

        holder.dividerView = new ImageView(context);
        LayoutParams dividerViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dpToPx(1, context));
        dividerViewParams.leftMargin = PayUtils.dpToPx(28, context);
        dividerViewParams.rightMargin = PayUtils.dpToPx(28, context);
        holder.dividerView.setLayoutParams(dividerViewParams);
        holder.dividerView.setBackgroundColor(0xffeeeeee);
        rootLayout.addView(holder.dividerView);

        // getView uses this tag to find the views again on a recycled row.
        rootLayout.setTag(holder);

        return rootLayout;
    }
}
