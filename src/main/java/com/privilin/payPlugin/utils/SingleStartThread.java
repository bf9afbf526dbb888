/*
 * A thread that startOnce starts on the first call only, returning false afterwards.
 */
package com.privilin.payPlugin.utils;

public class SingleStartThread extends Thread {

	private boolean started = false;

	public final boolean startOnce() {
		if (started) return false;
		started = true;
		start();
		return true;
	}
}
