/*
 * Holds five recharge strings (channel, extra, order id, remark and token) behind plain getters
 * and setters. Each field starts as an empty string, and the setters store whatever is passed,
 * null included.
 */
package com.privilin.payPlugin.protocol.recharge;

public final class RechargeInfo
{
  private String channel = "";
  private String extra = "";
  private String orderId = "";
  private String remark = "";
  private String token = "";

  public final String getChannel()
  {
    return this.channel;
  }

  public final String getExtra()
  {
    return this.extra;
  }

  public final String getOrderId()
  {
    return this.orderId;
  }

  public final String getRemark()
  {
    return this.remark;
  }

  public final String getToken()
  {
    return this.token;
  }

  public final void setChannel(String channel)
  {
    this.channel = channel;
  }

  public final void setExtra(String extra)
  {
    this.extra = extra;
  }

  public final void setOrderId(String orderId)
  {
    this.orderId = orderId;
  }

  public final void setRemark(String remark)
  {
    this.remark = remark;
  }

  public final void setToken(String token)
  {
    this.token = token;
  }
}
