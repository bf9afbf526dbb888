/*
 * Supplies list rows for consumption records, each backed by an OrderInfo in the caller's list.
 * When the list gives no recycled row, createView builds one in code and stores a
 * ConsumeViewHolder as its tag. getView then fills the holder's four text views from the record at
 * that position. The status text turns orange when the record's token equals "未支付" and green
 * otherwise.
 */
package com.privilin.payPlugin.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.text.TextUtils.TruncateAt;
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
import com.privilin.payPlugin.protocol.consume.OrderInfo;

import java.util.ArrayList;

public final class ConsumeRecordAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with its argument. The adapter keeps the caller's list
	 * reference rather than a copy, so later edits to that list show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList items = new ArrayList();
    private Context context;

	/**
	 * Every item must be an OrderInfo, since getView casts each one without a check.
	 */
	public ConsumeRecordAdapter(Context context, ArrayList items) {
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
		// The position doubles as the id, so ids shift when items are inserted or removed and are
		// not stable across data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ConsumeViewHolder holder = null;
		View view = convertView;
		// createView always sets a holder as the tag before returning, so a recycled row gives a
		// non-null holder here.
		if (view != null) {
			holder = (ConsumeViewHolder) view.getTag();
		} else {
            view = createView(position, view);
            holder = (ConsumeViewHolder) view.getTag();
        }
		
        // Every field is rebound on each call, so a reused row never shows its previous record.
        // The placeholder texts set in createView are always overwritten before display.
        holder.dateView.setText(((OrderInfo) items.get(position)).getExtra());
        holder.contentView.setText("消费内容: " + ((OrderInfo) items.get(position)).getSubject() + "  " + ((OrderInfo) items.get(position)).getBody());
        holder.giftView.setText("消费金额: " + ((OrderInfo) items.get(position)).getOrderId());
        holder.statusView.setText(((OrderInfo) items.get(position)).getToken());
        // The token must be non-null, since equals is called on it. Only an exact match of "未支付"
        // gets the orange colour; every other value gets green.
        if(((OrderInfo) items.get(position)).getToken().equals("未支付")) {
            // Colours are opaque ARGB values: 0xfffe8f00 is an orange tone and 0xff46b95e a green
            // one.
            holder.statusView.setTextColor(0xfffe8f00);
        } else {
            holder.statusView.setTextColor(0xff46b95e);
        }
        
        return view;
	}

    /**
     * Builds the row tree: a 58dp vertical root holding a 53dp content block and a 1dp divider.
     * Together these take 54dp, leaving 4dp of the row empty below the divider.
     */
    private View createView(final int position, View convertView) {
        ConsumeViewHolder holder = new ConsumeViewHolder();

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(58, context)));
        rootLayout.setBackgroundDrawable(PayUtils.createRoundRectDrawable(Color.WHITE, Style.FILL, context));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout consumeRecordLayout = new LinearLayout(context);
        LayoutParams consumeRecordLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dpToPx(53, context));
        // The 28dp side margins match the divider's margins, so the text and the divider line up
        // at both ends.
        consumeRecordLayoutParams.leftMargin = PayUtils.dpToPx(28, context);
        consumeRecordLayoutParams.rightMargin = PayUtils.dpToPx(28, context);
        consumeRecordLayout.setLayoutParams(consumeRecordLayoutParams);
        consumeRecordLayout.setOrientation(LinearLayout.VERTICAL);
        // Centres the stacked text lines vertically within the 53dp block.
        consumeRecordLayout.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout.addView(consumeRecordLayout);

        holder.dateView = new TextView(context);
        LayoutParams dateViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        holder.dateView.setLayoutParams(dateViewParams);
        holder.dateView.setTextColor(0xff5a5a5a);
        holder.dateView.setTextSize(PayUtils.spToPx(8, context));
        // Placeholder text; getView replaces it before the row is shown.
        holder.dateView.setText("2012.03.03");
        consumeRecordLayout.addView(holder.dateView);

        holder.contentView = new TextView(context);
        LayoutParams contentViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        holder.contentView.setLayoutParams(contentViewParams);
        holder.contentView.setTextColor(0xff5a5a5a);
        holder.contentView.setTextSize(PayUtils.spToPx(8, context));
        holder.contentView.setText("消费内容:1 元");
        // With ems and max ems both set to 15, the view is sized for about 15 ems. Single-line
        // mode plus END ellipsizing cuts longer content with a trailing ellipsis instead of
        // wrapping it.
        holder.contentView.setMaxEms(15);
        holder.contentView.setEms(15);
        holder.contentView.setSingleLine();
        holder.contentView.setEllipsize(TruncateAt.END);
        consumeRecordLayout.addView(holder.contentView);

        LinearLayout bottomLayout = new LinearLayout(context);
        LayoutParams bottomLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomLayout.setLayoutParams(bottomLayoutParams);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        consumeRecordLayout.addView(bottomLayout);

        holder.giftView = new TextView(context);
        LayoutParams giftViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A weight of 1 lets the amount take all leftover width in the horizontal row, which
        // pushes statusView to the right edge.
        giftViewParams.weight = 1.0f;
        holder.giftView.setLayoutParams(giftViewParams);
        holder.giftView.setTextColor(0xff5a5a5a);
        holder.giftView.setTextSize(PayUtils.spToPx(8, context));
        holder.giftView.setText("获赠金额:0.0 元");
        bottomLayout.addView(holder.giftView);

        holder.statusView = new TextView(context);
        LayoutParams statusViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        holder.statusView.setLayoutParams(statusViewParams);
        holder.statusView.setTextColor(0xff5a5a5a);
        holder.statusView.setTextSize(PayUtils.spToPx(8, context));
        holder.statusView.setText("支付方式:支付宝");
        bottomLayout.addView(holder.statusView);

        holder.dividerView = new ImageView(context);
        LayoutParams dividerViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dpToPx(1, context));
        dividerViewParams.leftMargin = PayUtils.dpToPx(28, context);
        dividerViewParams.rightMargin = PayUtils.dpToPx(28, context);
        holder.dividerView.setLayoutParams(dividerViewParams);
        holder.dividerView.setBackgroundColor(0xffeeeeee);
        rootLayout.addView(holder.dividerView);

        // getView relies on this tag to find the views again when the row is recycled.
        rootLayout.setTag(holder);

        return rootLayout;
    }
}
