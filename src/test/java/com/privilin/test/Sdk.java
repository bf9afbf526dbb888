package com.privilin.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the stand-in server on a free port, points the SDK at it (the privilin.server setting)
 * and runs HMPay.init from a game activity, as a game does. The SDK keeps its state in
 * singletons, so a test class that starts it holds one such test (surefire forks a JVM a class).
 */
public final class Sdk {
	public static StandInServer server;
	public static Activity game;
	public static boolean checked;

	public static Activity start() {
		try {
			server = StandInServer.start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("privilin.server", server.url());
		game = Robolectric.buildActivity(Activity.class).setup().get();
		HMPay.init(game, true, "", new OnCheckUpdateListener() {
			public void onCheckUpdateSuccess(boolean isNeedUpdate, boolean isForceUpdate, boolean incentiveFlag) {
				checked = true;
			}

			public void onCheckUpdateFailed(ZHErrorInfo error, int stats) {
				checked = true;
			}
		}, false, HMPay.CHECKUPDATE_FAILED_SHOW_NONE);
		Loop.until(() -> checked);
		HMPay.onResume(game);
		Loop.until(() -> true);
		return game;
	}

	/** Waits for the next activity the SDK starts, from the application or the game. */
	public static Intent nextStarted() {
		final Intent[] next = new Intent[1];
		Loop.until(() -> {
			next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next[0] == null) {
				next[0] = shadowOf(game).getNextStartedActivity();
			}
			return next[0] != null;
		});
		return next[0];
	}

	/** Creates and shows the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			Loop.until(() -> true);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
