/*
 * Worker thread that runs one AsyncTask's doInBackground and then, while holding the task's
 * monitor, stores the result, sets the task status and calls onResult on each listener. An
 * exception from doInBackground is turned into a failure result with the shared failure code and
 * unknown-error message. AsyncTask.stop() clears running under the same lock, which makes the
 * worker discard its result.
 */
package com.privilin.lib.Utils;

import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.constants.ResultCodes;

/**
 * 工作线程类
 *
 */
final class TaskThread extends Thread {
  	private AsyncTask task;
  	boolean running = false;

  	TaskThread(AsyncTask task) {
  		this.task = task;
  	}

    @Override
  	public final void start() {
  		// The running flag makes a repeated start() on this object a no-op.
  		if(this.running) {
  			return;
  		}
  		this.running = true;
  		super.start();
  	}

    @Override
  	public final void run() {
  		TaskResult result = null;
  		try {
  			result = this.task.doInBackground(this.task.getData());
  		}
  		catch(Exception e) {
  			e.printStackTrace();
  			result = new TaskResult();
  			result.success = false;
  			result.code = ResultCodes.failureCode;
  			result.message = Messages.unknownErrorMessage;
  		}
  		// Taking the task's lock orders this block against stop(): either the whole result is
  		// delivered first, or stop wins and nothing is delivered.
  		synchronized(this.task) {
  			if(!this.running) {
  				return;
  			}
  			this.task.setResult(result);
  	    	if(result.success) {
  	    		this.task.status = AsyncTask.EStatus.OptSuccess;
  	    	}
  	    	else {
  	    		this.task.status = AsyncTask.EStatus.OptFailed;
  	    	}
  	    	try {
  	    		// toArray gives a snapshot, so listeners may add or remove themselves inside
  	    		// onResult.
  	    		for(Object o : this.task.listeners.toArray()) {
  	    			TaskListener listener = (TaskListener)o;
  	    			try {
  	    				listener.onResult(this.task, this.task.getResult());
  	    			}
  	    			catch(Exception e) {
  	    				e.printStackTrace();
  	    				continue;
  	    			}
  	    		}
  	    	}
  	    	catch(Exception e) {
  	    		e.printStackTrace();
  	    	}
  		}
  		this.running = false;
  	}
}
