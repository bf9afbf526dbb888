/*
 * Serializable holder for one prop's fields, all kept as strings and set one by one without
 * checks. Because it is Serializable it can travel in an Intent extra, which is how
 * BaseRechargeView gets it back from the props screen.
 */
package com.privilin.payPlugin.protocol.getactivity;

import java.io.Serializable;

/**
 * Prop (返现卡) held by the user. Filled from the prop list, message list and preferential
 * activity replies, and passed between screens as the "prop" extra.
 */
public final class PropsInfo implements Serializable
{
  /**
   * BaseRechargeView sends this id as the token when it asks for per-option back money and when it
   * recharges with the card. An activity card with an empty id is not applied.
   */
  private String id;
  /**
   * Shown as the title of the card item in the recharge screen.
   */
  private String name;
  private String propsType;
  private String scale;
  /**
   * Shown as the content text under the card item's title.
   */
  private String rule;
  private String begin_time;
  private String time;
  /** "1" usable, "2" used, "3" invalid */
  private String state;
  private String count;

  public final String getId()
  {
    return this.id;
  }

  public final void setId(String id)
  {
    this.id = id;
  }

  public final String getName()
  {
    return this.name;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final void setPropsType(String propsType)
  {
    this.propsType = propsType;
  }

  public final String getScale()
  {
    return this.scale;
  }

  public final void setScale(String scale)
  {
    this.scale = scale;
  }

  public final String getRule()
  {
    return this.rule;
  }

  public final void setRule(String rule)
  {
    this.rule = rule;
  }

  public final String getBegin_time()
  {
    return this.begin_time;
  }

  public final void setBegin_time(String begin_time)
  {
    this.begin_time = begin_time;
  }

  public final String getTime()
  {
    return this.time;
  }

  public final void setTime(String time)
  {
    this.time = time;
  }

  public final String getState()
  {
    return this.state;
  }

  public final void setState(String state)
  {
    this.state = state;
  }

  public final String getCount()
  {
    return this.count;
  }

  public final void setCount(String count)
  {
    this.count = count;
  }
}
