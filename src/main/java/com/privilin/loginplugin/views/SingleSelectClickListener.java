/*
 * Shared click handler for the checkboxes of a ZHSingleSelectCheckBoxs. It reads the tapped box's
 * index, writes it into the group's selectedIndex and restyles all boxes. It then calls the
 * group's selection listener, which must read the new value itself because onSelectionChanged
 * takes no argument.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.widget.CheckBox;

/**
 * Click handler for every checkbox in a ZHSingleSelectCheckBoxs group; it keeps exactly one index
 * selected.
 */
final class SingleSelectClickListener
  implements View.OnClickListener
{
  /**
   * One group per listener; setData creates a new instance for each box.
   */
  private ZHSingleSelectCheckBoxs checkBoxGroup;
  
  private SingleSelectClickListener(ZHSingleSelectCheckBoxs paramZHSingleSelectCheckBoxs)
  {
    this.checkBoxGroup = paramZHSingleSelectCheckBoxs;
  }
  
  public final void onClick(View paramView)
  {
    // The clicked view must be a CheckBox; setData attaches this listener only to CheckBoxes.
    CheckBox localCheckBox = (CheckBox)paramView;
    // Each checkbox's tag must be an Integer index, or the cast or unboxing throws.
    this.checkBoxGroup.selectedIndex = ((Integer)localCheckBox.getTag()).intValue();
    // The index is stored before items refresh and before the listener runs, so both see the new
    // selection.
    this.checkBoxGroup.notifyAllItemView(this.checkBoxGroup.selectedIndex);
    OnSelectionChangeListener localOnSelectionChangeListener = this.checkBoxGroup.selectionChangeListener;
    int selectedIndex = this.checkBoxGroup.selectedIndex;
    // selectionChangeListener must be non-null here.
    localOnSelectionChangeListener.onSelectionChanged();
  }
  
  /**
   * The byte argument is ignored. This overload lets classes outside this one build the listener,
   * since the one-argument constructor is private.
   */
  SingleSelectClickListener(ZHSingleSelectCheckBoxs paramZHSingleSelectCheckBoxs, byte paramByte)
  {
    this(paramZHSingleSelectCheckBoxs);
  }
}
