/*
 * Builds rows of four equal-width checkboxes from a map of amount strings and keeps one index
 * selected. setData rebuilds everything and picks the first index. notifyAllItemView restyles
 * every box for a given index, and SingleSelectClickListener updates selectedIndex on taps.
 * getMoney returns the string at selectedIndex, so setData must run before it.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Paint.Style;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A row group of amount checkboxes of which exactly one is selected. Each checkbox carries its
 * Integer index as tag; SingleSelectClickListener stores the tapped index and tells the listener.
 */
public class ZHSingleSelectCheckBoxs extends LinearLayout
{
  private static final int ITEMS_PER_ROW = 4;

  /**
   * Package-visible so SingleSelectClickListener can write it; it is -1 only while setData is
   * running.
   */
  int selectedIndex;
  OnSelectionChangeListener selectionChangeListener;
  private Map<Integer, String> values;
  private List<CheckBox> items = new ArrayList<CheckBox>();

  public ZHSingleSelectCheckBoxs(Context context)
  {
    super(context);
    setOrientation(LinearLayout.VERTICAL);
  }

  public void setOnSelectListener(OnSelectionChangeListener listener)
  {
    this.selectionChangeListener = listener;
  }

  /**
   * Builds one checkbox per value (keys 0..n-1). In the pay views (ZHPayOrientView/ZHPayLandView)
   * cards worth less than the order amount are disabled and the first card covering it is
   * selected; in the recharge views the card equal to the amount is selected, else the first.
   */
  public void setData(float amount, String viewType, Map<Integer, String> values)
  {
    // Keys are read as 0..size-1, so a missing key yields null and Float.parseFloat then throws; a
    // non-numeric value throws NumberFormatException.
    this.values = values;
    this.items.clear();
    removeAllViews();
    boolean payMode = "ZHPayOrientView".equals(viewType) || "ZHPayLandView".equals(viewType);
    this.selectedIndex = -1;
    LinearLayout row = null;
    for (int i = 0; i < values.size(); i++)
    {
      // A new row starts at every fourth item; for example, 6 values give a row of 4 followed by a
      // row of 2.
      if (i % ITEMS_PER_ROW == 0)
      {
        row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(row);
      }
      float value = Float.parseFloat(values.get(i));
      CheckBox checkBox = new CheckBox(getContext());
      checkBox.setTag(Integer.valueOf(i));
      checkBox.setText(values.get(i));
      checkBox.setGravity(Gravity.CENTER);
      checkBox.setButtonDrawable(null);
      checkBox.setPadding(0, PayUtils.dpToPx(5, getContext()), 0, PayUtils.dpToPx(5, getContext()));
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
      params.setMargins(PayUtils.dpToPx(3, getContext()), PayUtils.dpToPx(3, getContext()), PayUtils.dpToPx(3, getContext()), PayUtils.dpToPx(3, getContext()));
      checkBox.setLayoutParams(params);
      checkBox.setOnClickListener(new SingleSelectClickListener(this, (byte)0));
      // Pay mode, amount 30, values 10, 30, 50: 10 is disabled and 30 becomes index 1. Recharge
      // mode, amount 25: no value equals it, so index 0 is chosen below. The equality test is
      // exact: "25.0" matches 25f.
      if (payMode && value < amount)
      {
        checkBox.setEnabled(false);
      }
      else if (this.selectedIndex == -1 && (payMode || value == amount))
      {
        this.selectedIndex = i;
      }
      this.items.add(checkBox);
      row.addView(checkBox);
    }
    // This fallback also applies in pay mode when every value is below the amount, which leaves
    // index 0 selected even though that box is disabled.
    if (this.selectedIndex == -1)
    {
      this.selectedIndex = 0;
    }
    notifyAllItemView(this.selectedIndex);
  }

  /** Checks only the item at index and restyles all items. */
  void notifyAllItemView(int index)
  {
    for (int i = 0; i < this.items.size(); i++)
    {
      CheckBox checkBox = this.items.get(i);
      // An index outside 0..size-1 leaves every box unchecked.
      boolean checked = i == index;
      checkBox.setChecked(checked);
      // Checked boxes are red, enabled unchecked boxes dark grey and disabled boxes light grey.
      checkBox.setTextColor(checked ? 0xFFF8302B : (checkBox.isEnabled() ? 0xFF333333 : 0xFFCCCCCC));
      checkBox.setBackgroundDrawable(PayUtils.createRoundRectDrawable(checked ? 0xFFF8302B : 0xFFCCCCCC, Style.STROKE, getContext()));
    }
  }

  /** The value of the selected item, e.g. "50". */
  public String getMoney()
  {
    return this.values.get(this.selectedIndex);
  }
}
