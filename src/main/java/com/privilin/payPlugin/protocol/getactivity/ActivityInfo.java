/*
 * Carries one parsed preferential activity: its titles, VIP privilege text, props details and two
 * price lists. PreferentialActivityQuery fills both lists with three-element String arrays.
 */
package com.privilin.payPlugin.protocol.getactivity;

import java.util.ArrayList;

public final class ActivityInfo
{
  /**
   * Starts as an empty list. The getters return the stored list itself, so a caller that modifies
   * it changes this object, and the setters keep the reference they are given.
   */
  private ArrayList actPriceList = new ArrayList();
  private String longTitle = "";
  private ArrayList priceOptions = new ArrayList();
  /**
   * Unlike the other fields, this one starts as null until setPropsInfo is called.
   */
  private PropsInfo propsInfo;
  private String title = "";
  private String vipPrivilege = "";

  public final ArrayList getActPriceList()
  {
    return this.actPriceList;
  }

  public final String getLongTitle()
  {
    return this.longTitle;
  }

  public final ArrayList getPriceOptions()
  {
    return this.priceOptions;
  }

  public final PropsInfo getPropsInfo()
  {
    return this.propsInfo;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final String getVipPrivilege()
  {
    return this.vipPrivilege;
  }

  public final void setActPriceList(ArrayList actPriceList)
  {
    this.actPriceList = actPriceList;
  }

  public final void setLongTitle(String longTitle)
  {
    this.longTitle = longTitle;
  }

  public final void setPriceOptions(ArrayList priceOptions)
  {
    this.priceOptions = priceOptions;
  }

  public final void setPropsInfo(PropsInfo propsInfo)
  {
    this.propsInfo = propsInfo;
  }

  public final void setTitle(String title)
  {
    this.title = title;
  }

  public final void setVipPrivilege(String vipPrivilege)
  {
    this.vipPrivilege = vipPrivilege;
  }
}
