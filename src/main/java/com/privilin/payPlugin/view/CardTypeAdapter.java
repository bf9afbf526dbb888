/*
 * Adapter for the card-type popup: three localized names in fixed order, each row showing one
 * single-line marquee text. Rows are recycled through a holder kept in the view tag. A row click
 * writes straight into ZHPayCardView's fields: cardTypeText and its tag, cardTypePopup,
 * cardTypeListLayout and cardTypeArrow. All of these must therefore be set before the list is
 * shown. The view also needs resourceManager to load the arrow image.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.privilin.loginplugin.views.ZHAlwaysMarqueeTextView;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;

/**
 * Lists the three card type names in the popup. A row click writes the chosen name and a 1-based
 * type number back into ZHPayCardView.
 */
public class CardTypeAdapter extends BaseAdapter {
      private Context context;
      /**
       * Filled once in the constructor and never changed afterwards, so getCount always returns 3.
       */
      ArrayList cardTypeNames;
      final ZHPayCardView cardView;

      public CardTypeAdapter( ZHPayCardView cardView,  Context context) {
         this.cardView = cardView;
         this.context = context;
         // The order fixes the type numbers 1 to 3. The first entry must match the default text
         // and tag set in ZHPayCardView.
         this.cardTypeNames = new ArrayList();
         this.cardTypeNames.add(PayUtils.getLocalizedString(context, "zh_card_type_yidong"));
         this.cardTypeNames.add(PayUtils.getLocalizedString(context, "zh_card_type_dianxin"));
         this.cardTypeNames.add(PayUtils.getLocalizedString(context, "zh_card_type_liantong"));
      }

      public int getCount() {
         return this.cardTypeNames.size();
      }
      
      
      /**
       * getItem and getItemId carry no data; getView reads cardTypeNames by position instead.
       */
      public Object getItem(int position) {
         return null;
      }
      
      public long getItemId(int position) {
         return 0L;
      }
      
       public View getView( final int position, View convertView,  ViewGroup parent) {
         LinearLayout itemLayout;
         CardTypeViewHolder holder;
         // Reused rows keep their holder in the tag, so only new rows are built.
         if(convertView != null) {
            itemLayout = (LinearLayout)convertView;
            holder = (CardTypeViewHolder)convertView.getTag();
         } else {
            holder =new CardTypeViewHolder();
            itemLayout = new LinearLayout(this.context);
            // MATCH_PARENT width and WRAP_CONTENT height.
            AbsListView.LayoutParams llp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Context context=this.context;
             itemLayout.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -1));
             itemLayout.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(6, context), PayUtils.dpToPx(6, context), PayUtils.dpToPx(5, context));
             // Every row is at least 40dp tall, whatever the text size.
             itemLayout.setMinimumHeight(PayUtils.dpToPx(40, context));
            itemLayout.setLayoutParams(llp);
            holder.marqueeText = new ZHAlwaysMarqueeTextView(context);
            LinearLayout.LayoutParams iflp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iflp.gravity = Gravity.CENTER_VERTICAL;
            iflp.leftMargin = PayUtils.dpToPx(10, context);
            // Weight 1 gives the text the row's remaining width, and the single line with MARQUEE
            // ellipsize scrolls long names instead of wrapping them.
            iflp.weight = 1.0F;
            holder.marqueeText.setSingleLine();
            holder.marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.marqueeText.setTextColor(-13421773);
            holder.marqueeText.setTextSize(PayUtils.spToPx(7, context));
            holder.marqueeText.setLayoutParams(iflp);
            itemLayout.addView(holder.marqueeText);
            itemLayout.setTag(holder);
         }

         holder.marqueeText.setText((CharSequence)this.cardTypeNames.get(position));
         // The listener is attached on every bind, so a reused row always reports its current
         // position.
         itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               CardTypeAdapter.this.cardView.cardTypeText.setText((CharSequence)CardTypeAdapter.this.cardTypeNames.get(position));
               // Position 0 becomes type number 1.
               CardTypeAdapter.this.cardView.cardTypeText.setTag(Integer.valueOf(position + 1));
               // The popup is dismissed only while the list is on screen; the text, tag and arrow
               // are updated either way.
               if(CardTypeAdapter.this.cardView.cardTypeListLayout.isShown()) {
                  CardTypeAdapter.this.cardView.cardTypePopup.dismiss();
               }

               // After every choice the arrow returns to the down image.
               CardTypeAdapter.this.cardView.cardTypeArrow.setBackgroundDrawable(CardTypeAdapter.this.cardView.resourceManager.getDrawable("zh_btn_arrow_down.png"));
            }
         });
         return itemLayout;
      }
   }
