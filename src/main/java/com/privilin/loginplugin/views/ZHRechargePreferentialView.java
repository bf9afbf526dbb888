/*
 * Builds a grid of recharge-amount choices from a list of two-string entries, plus one trailing
 * field where the user types a custom amount. setData drives it: each entry and the custom field
 * become a RelativeLayout, measured at natural size, and the widest sets how many columns fit the
 * screen width before addItem deals them into fixed-height horizontal rows. The return-amount
 * labels are kept in moneyTextViews in entry order, so refreshData can later rewrite them from a
 * comma-separated string. setDefault then shows the selection mark on the first item, and the
 * built items stay reachable through getItemViewList.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.InputUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Chinese version of recharge preferential view
 */
public class ZHRechargePreferentialView extends LinearLayout {
    private Context context;
    /**
     * Each element is read as a String[] whose index 0 is the amount label and index 1 the
     * return-amount label; a null list yields an empty container and no items.
     */
    private ArrayList data = new ArrayList();//Discount data (the second element is the return amount)
    private int screenWidth;
    /**
     * Starts at 50 rather than 0, so the later division by it has a nonzero divisor and narrow
     * items still get at least this width for the column count.
     */
    private int maxItemWidth = 50;
    /**
     * Holds amount items in data order followed by exactly one custom input item, so the last
     * index always belongs to the input item; addItem and setDefault rely on this order.
     */
    private List itemViewList = new ArrayList();// Item views, the custom input item last
    /**
     * Stays -1 until initView computes it from the widest item.
     */
    private int columnCount = -1;

    private ResourceLoader resourceHelper;
    /**
     * When true, the amount text and input field align left and bottom instead of centred, and the
     * custom field's return label starts visible.
     */
    private boolean inputFirst;

    //Amount of return
    private ArrayList moneyTextViews;
    //1 is an amount item, 0 is the custom input item
    private int normalKind = 1;

    /**
     * Overwritten by createInputView, so after setData it refers to the custom input item's field.
     */
    private EditText editText;
    private TextView ipreText;

    //The default parameter does not fill out the data
    public ZHRechargePreferentialView(Context context, int screenWidth, boolean inputFirst) {
        super(context);
        this.context = context;
        this.screenWidth = screenWidth;
        this.inputFirst = inputFirst;
        resourceHelper = ResourceLoader.getInstance(context);
        moneyTextViews = new ArrayList();
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getIpreText() {
        return ipreText;
    }

    public void setIpreText(TextView ipreText) {
        this.ipreText = ipreText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * The layout-inflation path takes the width from the display metrics and leaves inputFirst
     * false.
     */
    public ZHRechargePreferentialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        resourceHelper = ResourceLoader.getInstance(context);
        moneyTextViews = new ArrayList();
    }

    /**
     * Nothing here clears itemViewList, moneyTextViews or existing children, so each call adds a
     * further container and appends to those lists; setDefault must run after initView because it
     * reads the first built item.
     */
    public void setData(ArrayList data) {
        this.data = data;
        initView();
        this.setDefault();
    }

    /**
     * Initialize view
     */
    private void initView() {
        //The external container is used to store data items (layout horizontal)
        LinearLayout parentLinearLayout = this.createParentView();

        // The container is attached before the null check, so even null data leaves one empty
        // vertical container in this view.
        this.addView(parentLinearLayout);
        if (data == null) return;

        //Planning each item layout
        //Get data size, plus default customization
        for (int i = 0; i < data.size() + 1; i++) {
            // Loop runs data.size() + 1 times; the extra pass builds the custom input item so it
            // lands last in itemViewList.
            if (i < data.size()) {
                View itemView = this.createNormalView(i);
                itemViewList.add(itemView);
                measureView(itemView);
                //Get the width of the item width
                int itemWidth = itemView.getMeasuredWidth();
                if (itemWidth > maxItemWidth) {
                    maxItemWidth = itemWidth;
                }
            } else {
                //Define custom styles
                View editTextItem = this.createInputView();
                itemViewList.add(editTextItem);
                measureView(editTextItem);
                int itemWidth = editTextItem.getMeasuredWidth();
                if (itemWidth > maxItemWidth) {
                    maxItemWidth = itemWidth;
                }
            }
        }

        //Column spacing
        int splitSpace = dip2px(context, PayUtils.dpToPx(2, context));

        // Integer division gives how many of the widest items fit across; for example a 1080px
        // screen, 10px spacing and a 300px widest item give 1070 / 300 = 3 columns.
        columnCount = (screenWidth - splitSpace) / maxItemWidth;

        // Prevent 0 children of one line, resulting in no display
        if (columnCount == 0) {
            columnCount = 1;
        }
        addItem(parentLinearLayout);

    }

    /**
     * Splits itemViewList into full rows of columnCount, then one partial row; for 7 items in 3
     * columns that is two full rows and a third row holding only the input item.
     */
    private void addItem(LinearLayout parentLinearLayout) {

        //Column spacing
        int columnSpace = dip2px(context, PayUtils.dpToPx(2, context));
        //Number of full rows
        int rowCount = itemViewList.size() / columnCount;
        // Items left for a final partial row; zero when the count divides evenly, so no partial
        // row is added.
        int remainCount = itemViewList.size() % columnCount;

        //The screen is divided into several parts by columns, and the width of each part is the maximum width of the text (about)
        int maxWidth = (screenWidth - columnSpace) / columnCount;
        // Each item's width becomes the screen share of one column, e.g. (1070) / 3 = 356px, so
        // every column has equal width whatever its content.
        LinearLayout rowView;
        //First add the full rows
        for (int i = 0; i < rowCount; i++) {
            rowView = getNewRow();
            rowView.setBackgroundColor(Color.WHITE);

            for (int j = 0; j < columnCount; j++) {
                //The last item is the custom input item
                View itemView = (View) itemViewList.get(i * columnCount + j);
                // The position counted from 1 equals the list size only for the last item, which
                // is the custom input item, so it is sized as kind 0.
                if ((i * columnCount + (j + 1)) == itemViewList.size()) {
                    resetItemWidth(itemView, maxWidth, 0);
                } else {
                    resetItemWidth(itemView, maxWidth, normalKind);
                }
                rowView.addView(itemView);
            }
            parentLinearLayout.addView(rowView);
        }

        //Add the remaining items
        if (remainCount != 0 && rowCount > 0) {
            // Items after the full rows start at index columnCount * rowCount; with 7 items and 3
            // columns that is index 6.
            rowView = getNewRow();
            for (int i = 0; i < remainCount; i++) {
                View itemView = (View) itemViewList.get(columnCount * rowCount + i);

                if ((rowCount * columnCount + i + 1) == itemViewList.size()) {
                    resetItemWidth(itemView, maxWidth, 0);
                } else {
                    resetItemWidth(itemView, maxWidth, normalKind);
                }
                rowView.addView(itemView);
            }
            parentLinearLayout.addView(rowView);
        } else if (rowCount == 0) {
            //Fewer items than columns: all items go in one row
            rowView = getNewRow();
            // Taken when there are fewer items than columns, e.g. 2 items in 3 columns, so all
            // items share one row; rowCount is 0 here, so the last-item test reduces to i + 1 ==
            // size.
            for (int i = 0; i < itemViewList.size(); i++) {
                View itemView = (View) itemViewList.get(i);

                if ((rowCount * columnCount + i + 1) == itemViewList.size()) {
                    resetItemWidth(itemView, maxWidth, 0);
                } else {
                    resetItemWidth(itemView, maxWidth, normalKind);
                }
                rowView.addView(itemView);
            }
            parentLinearLayout.addView(rowView);
        }
    }

    private LinearLayout createParentView() {
        LinearLayout parentLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams parentLinearLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        parentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        parentLinearLayout.setLayoutParams(parentLinearLayoutParam);
        return parentLinearLayout;
    }

    /**
     * Creates the amount item for data entry i, with its return amount label and selection mark
     */
    private View createNormalView(int i) {
        // Item root; its id and tag are how resetItemWidth finds it and how it records which data
        // entry it shows.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        relativeLayout.setGravity(Gravity.CENTER);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        relativeLayout.setTag(i);
        // Every amount item shares these ids; RelativeLayout rules such as ALIGN_RIGHT resolve
        // among siblings inside one item, so the reuse does not cross items.
        relativeLayout.setId(InputUtil.colorWhite);

        //Recharge amount text
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(100, context), PayUtils.dpToPx(43, context));

        textViewParams.setMargins(PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(6, context));
        // Both branches keep the 100dp by 43dp box with a 6dp bottom margin, which leaves room for
        // the selection mark hanging below it.
        if (inputFirst) {
            textViewParams.addRule(RelativeLayout.ALIGN_LEFT);
            textView.setGravity(Gravity.BOTTOM);
            textView.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(5, context));
        } else {
            textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            textView.setGravity(Gravity.CENTER);
        }
        textView.setLayoutParams(textViewParams);
        textView.setId(InputUtil.colorIvory);
        textView.setBackgroundDrawable(PayUtils.createRoundedGradient(PayUtils.dpToPx(1, context), 0xffafafaf, Color.WHITE, PayUtils.dpToPx(5, context)));
        textView.setTextSize(PayUtils.spToPx(10, context));
        textView.setTextColor(0xff5a5a5a);
        textView.setText(((String[]) (data.get(i)))[0]);
        relativeLayout.addView(textView);

        //Recharge return amount
        TextView discount = new TextView(context);
        RelativeLayout.LayoutParams discountParmas = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Anchors the return label to the right edge of the amount text, so it sits over that
        // text's top-right corner.
        discountParmas.addRule(RelativeLayout.ALIGN_RIGHT, InputUtil.colorIvory);
        discountParmas.setMargins(PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context));
        discount.setLayoutParams(discountParmas);
        discount.setPadding(PayUtils.dpToPx(15, context), PayUtils.dpToPx(2, context), PayUtils.dpToPx(15, context), PayUtils.dpToPx(2, context));
        discount.setTextSize(PayUtils.spToPx(8, context));
        discount.setTextColor(0xfffe8f00);
        discount.setBackgroundDrawable(PayUtils.createCornerGradient(PayUtils.dpToPx(1, context), PayUtils.dpToPx(5, context)));
        discount.setLines(1);
        discount.setId(InputUtil.styleId1);
        discount.setGravity(Gravity.CENTER);
        discount.setMaxWidth(PayUtils.dpToPx(90, context));
        discount.setText(((String[]) (data.get(i)))[1]);

        // Only hidden with INVISIBLE, so the label keeps its space and refreshData can show it
        // again.
        if (isEmptyReturnMoney(((String[]) (data.get(i)))[1])) {
            //Return capital is not displayed for 0
            discount.setVisibility(INVISIBLE);
        }
        // Added even when hidden, keeping one label per amount item so refreshData's count check
        // and indexes line up.
        moneyTextViews.add(discount);

        //Adding up the content of the money is in the upper right corner.
        relativeLayout.addView(discount);

        //Selection mark (hidden at first)
        ImageView selectedImageView = new ImageView(context);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(25, context), PayUtils.dpToPx(25, context));
        imageViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, InputUtil.colorIvory);
        imageViewParams.addRule(RelativeLayout.ALIGN_RIGHT, InputUtil.colorIvory);
        // Negative margins push the mark slightly past the amount box's bottom-right corner.
        imageViewParams.rightMargin = PayUtils.dpToPx(-2, context);
        imageViewParams.bottomMargin = PayUtils.dpToPx(-5, context);
        selectedImageView.setLayoutParams(imageViewParams);

        selectedImageView.setId(InputUtil.styleId2);
        selectedImageView.setImageDrawable(resourceHelper.getDrawable("zh_pay_select.png"));
        selectedImageView.setVisibility(INVISIBLE);
        relativeLayout.addView(selectedImageView);

        return relativeLayout;
    }

    private boolean isEmptyReturnMoney(String returnMoney) {
        // True for null, for the empty string, or for one fixed literal label; any other text,
        // including other zero wordings, is shown.
        if (null == returnMoney || "".equals(returnMoney) || "\u90010\u5143".equals(returnMoney)) {
            return true;
        }

        return false;
    }

    /**
     * Expects one comma-separated value per amount item in data order; for "5,0,12" over three
     * items the first and third show the localized prefix, the number and the suffix, while the
     * second is set to GONE.
     */
    public void refreshData(String money) {
        // String.split drops trailing empty strings, so "5,0," yields two values and fails the
        // count check for three items.
        String[] itemMoney = money.split(",");
        for (int i = 0; i < moneyTextViews.size(); i++) {
            // A mismatched count stops on the first pass, leaving every label unchanged; with no
            // amount items the loop body never runs.
            if (itemMoney.length != moneyTextViews.size()) {
                //The number of return amounts does not match the number of items
                break;
            }
            if (itemMoney[i].equals("0")) {
                //Return capital is not displayed for 0
                ((TextView)moneyTextViews.get(i)).setVisibility(GONE);
            } else {
                //May have been hidden by an earlier refresh
                ((TextView)moneyTextViews.get(i)).setVisibility(VISIBLE);
                ((TextView)moneyTextViews.get(i)).setText(PayUtils.getLocalizedString(context,"zh_fan") + itemMoney[i] + PayUtils.getLocalizedString(context,"zh_yuan"));
            }
        }
    }

    /**
     * Custom amount form
     */
    private View createInputView() {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        relativeLayout.setGravity(Gravity.CENTER);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        // A different root id from the amount items lets resetItemWidth tell the custom item apart
        // when kind is 0.
        relativeLayout.setId(InputUtil.colorRed);

        //Tag for the custom input item
        relativeLayout.setTag(data.size() + 1);

        editText = new EditText(context);
        // Together with AmountKeyListener this limits the field to at most five digits, e.g. up to
        // 99999.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        editText.setGravity(Gravity.BOTTOM);
        RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(100, context), PayUtils.dpToPx(43, context));
        editTextParams.setMargins(PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(6, context));
        // This branch replaces the params built above with a shorter 26dp-high box pinned to the
        // item's bottom with a 10dp margin, so the shared height and margin are dropped.
        if (inputFirst) {
            editTextParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(100, context), PayUtils.dpToPx(26, context));

            editTextParams.addRule(RelativeLayout.ALIGN_LEFT);
            editTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            editText.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context));
            editTextParams.setMargins(PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(10, context));
        } else {
            editTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            editText.setGravity(Gravity.CENTER);
            editText.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context));
        }

        editText.setLayoutParams(editTextParams);
        editText.setKeyListener(new AmountKeyListener());
        editText.setId(InputUtil.colorPureRed);
        editText.setHint(PayUtils.getLocalizedString(context,"zh_custom_edit_hint"));

        editText.setBackgroundDrawable(PayUtils.createRoundedGradient(PayUtils.dpToPx(1, context), 0xffafafaf, Color.WHITE, PayUtils.dpToPx(5, context)));
        editText.setTextSize(PayUtils.spToPx(10, context));
        editText.setTextColor(0xff5a5a5a);
        relativeLayout.addView(editText);

        //Custom discount added
        ipreText = new TextView(context);
        RelativeLayout.LayoutParams discountParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        discountParms.setMargins(PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context));
        // Aligns the custom return label's right edge with the input field, the same placement the
        // amount items use.
        discountParms.addRule(RelativeLayout.ALIGN_RIGHT, InputUtil.colorPureRed);
        discountParms.addRule(RelativeLayout.ALIGN_TOP);
        ipreText.setLayoutParams(discountParms);
        ipreText.setPadding(PayUtils.dpToPx(10,context), PayUtils.dpToPx(0,context), PayUtils.dpToPx(10,context), PayUtils.dpToPx(0,context));
        ipreText.setTextSize(PayUtils.spToPx(8,context));
        ipreText.setTextColor(0xff5a5a5a);
        ipreText.setId(InputUtil.colorRedAlt);
        ipreText.setMaxWidth(PayUtils.dpToPx(110,context));
        ipreText.setBackgroundDrawable(PayUtils.createCornerGradient(PayUtils.dpToPx(1,context), PayUtils.dpToPx(5,context)));
        ipreText.setGravity(Gravity.CENTER);
        ipreText.setText(PayUtils.getLocalizedString(context,"zh_other_pay_pre"));
        ipreText.setTextColor(0xfffe8f00);
        ipreText.setId(InputUtil.colorRedAlt);
        if (inputFirst){
            ipreText.setVisibility(VISIBLE);
        }else {
            ipreText.setVisibility(INVISIBLE);
        }

        relativeLayout.addView(ipreText);
        //Selection mark (hidden at first)
        ImageView selectedImageView = new ImageView(context);
        // Slightly smaller than the 25dp mark on amount items; its id differs so setDefault can
        // find it when this is the only item.
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(20, context), PayUtils.dpToPx(20, context));
        imageViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, InputUtil.colorPureRed);
        imageViewParams.addRule(RelativeLayout.ALIGN_RIGHT, InputUtil.colorPureRed);
        imageViewParams.rightMargin = PayUtils.dpToPx(-2, context);
        imageViewParams.bottomMargin = PayUtils.dpToPx(-5, context);
        selectedImageView.setLayoutParams(imageViewParams);

        selectedImageView.setId(InputUtil.colorRedDeep);
        selectedImageView.setImageDrawable(resourceHelper.getDrawable("zh_pay_select.png"));
        selectedImageView.setVisibility(INVISIBLE);
        relativeLayout.addView(selectedImageView);

        return relativeLayout;
    }

    private void measureView(View child) {
        if (child == null) {
            return;
        }
        // UNSPECIFIED in both directions gives each item its natural size before it is placed in a
        // row, which initView uses to find the widest item.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * dp to px
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel, e.g. 3dp at
        // density 2.75 gives 8.25 + 0.5 = 8.75, truncated to 8.
        return (int) (dpValue * scale + 0.5f);
    }

    private LinearLayout getNewRow() {
        LinearLayout rowView = new LinearLayout(context);
        // Every row is 60dp tall, and items fill that height through MATCH_PARENT.
        LinearLayout.LayoutParams rowViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dpToPx(60, context));
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        rowView.setLayoutParams(rowViewParams);
        return rowView;
    }

    /**
     * Reset the default width of each item
     *
     * @param itemView
     * @param width
     * @param kind     normalKind for an amount item, 0 for the custom input item
     */
    private void resetItemWidth(View itemView, int width, int kind) {
        LinearLayout.LayoutParams itemParams = null;
        RelativeLayout originLayout = null;
        // LinearLayout params replace the RelativeLayout params set at creation, because the
        // item's parent will be a horizontal LinearLayout row.
        itemParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);

        // findViewById checks the view itself first, so this returns itemView when its root id
        // matches the kind; a mismatch gives null and the width is left unchanged.
        if (kind == normalKind) {
            originLayout = (RelativeLayout) itemView.findViewById(InputUtil.colorWhite);
        } else if (kind == 0) {
            originLayout = (RelativeLayout) itemView.findViewById(InputUtil.colorRed);
        }
        if (originLayout == null) {
            return;
        }

        int space = PayUtils.dpToPx(2, context);
        itemParams.setMargins(space, space, space, space);
        // 2dp margins on every side separate neighbouring items within the column width.
        originLayout.setLayoutParams(itemParams);
    }

    /**
     * Select the first value by default
     */
    private void setDefault() {
        // Requires at least one built item; when setData ran, the custom input item guarantees
        // one.
        RelativeLayout firstView = (RelativeLayout) itemViewList.get(0);
        // More than one item means the first is an amount item, so its mark is looked up by that
        // item's mark id; a single item is the custom input item, whose mark uses a different id.
        if (itemViewList.size() != 1) {
            View checkView = firstView.findViewById(InputUtil.styleId2);
            checkView.setVisibility(View.VISIBLE);
        } else {
            View checkView = firstView.findViewById(InputUtil.colorRedDeep);
            checkView.setVisibility(View.VISIBLE);
        }
    }

    public List getItemViewList() {
        return itemViewList;
    }

    public void setItemViewList(List itemViewList) {
        this.itemViewList = itemViewList;
    }

    /**
     * Lets the custom amount field take digits only.
     */
    private static class AmountKeyListener extends NumberKeyListener {
        @Override
        protected char[] getAcceptedChars() {
            // Only the ten digits are accepted, so signs, separators and decimal points cannot be
            // typed into the custom amount.
            return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
        }

        @Override
        public int getInputType() {
            // A number input type asks the soft keyboard for its numeric layout.
            return InputType.TYPE_CLASS_NUMBER;
        }
    }
}
