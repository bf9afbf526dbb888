package com.privilin.loginplugin.views;

/**
 * Wraps owner.doLogin(false) so it can be posted and run later: after the stored token has been
 * checked, the login continues with the saved login.
 */
final class ReturnToLoginTask
  implements Runnable
{
  private LoginView owner;

  ReturnToLoginTask(LoginView owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run() {
    this.owner.doLogin(false);
  }
}
