package com.privilin.loginplugin.views;

/**
 * Wraps owner.returnToLogin() so it can be posted and run later.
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
    this.owner.returnToLogin();
  }
}
