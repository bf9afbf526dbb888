/*
 * Runnable that shows the TaskResult's message as a toast on the owning LoginView's context;
 * duration 0 is Toast.LENGTH_SHORT.
 */
package com.privilin.loginplugin.views;

import android.widget.Toast;

import com.privilin.lib.Utils.TaskResult;

final class ToastTask
  implements Runnable
{
  private LoginView owner;
  private TaskResult message;

  ToastTask(LoginView owner, TaskResult message)
  {
    this.owner = owner;
    this.message = message;
  }

  @Override
  public final void run()
  {
    Toast.makeText(this.owner.context, this.message.message, 0).show();
  }
}
