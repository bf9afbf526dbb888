/*
 * Holds five order strings (body, extra, order id, subject and token) behind plain getters and
 * setters. Every field starts as an empty string rather than null, though the setters store
 * whatever is passed, including null.
 */
package com.privilin.payPlugin.protocol.consume;

public final class OrderInfo
{
  private String body = "";
  private String extra = "";
  private String orderId = "";
  private String subject = "";
  private String token = "";

  public final String getBody()
  {
    return this.body;
  }

  public final String getExtra()
  {
    return this.extra;
  }

  public final String getOrderId()
  {
    return this.orderId;
  }

  public final String getSubject()
  {
    return this.subject;
  }

  public final String getToken()
  {
    return this.token;
  }

  public final void setBody(String body)
  {
    this.body = body;
  }

  public final void setExtra(String extra)
  {
    this.extra = extra;
  }

  public final void setOrderId(String orderId)
  {
    this.orderId = orderId;
  }

  public final void setSubject(String subject)
  {
    this.subject = subject;
  }

  public final void setToken(String token)
  {
    this.token = token;
  }
}
