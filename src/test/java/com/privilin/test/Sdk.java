/*
 * start creates a StandInServer on a free port, sets privilin.server to its URL, builds a game
 * activity and runs init, which waits for the update check. Tests then drive the SDK through HMPay
 * calls, read the activities it starts with nextStarted and create them with launch. Shared state
 * lives in the static server, game and checked fields, so start must come first. register and
 * logOut each wait on a temporary GameListener added to ZHLoginSDK and removed afterwards.
 */
package com.privilin.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.protocols.LogoutProtocol;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.standin.StandInServer;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the stand-in server on a free port, points the SDK at it (the privilin.server setting)
 * and runs HMPay.init from a game activity, as a game does. The SDK keeps its state in
 * singletons, so a test class that starts it holds one such test (surefire forks a JVM a class).
 */
public final class Sdk {
	/**
	 * Set by start; tests read request counts from it, and UpdateCheckTest replaces it after
	 * stopping it.
	 */
	public static StandInServer server;
	/**
	 * The game activity built by start; nextStarted also looks here for activities it started.
	 */
	public static Activity game;
	/**
	 * Set by either update callback and never cleared here, so a second init in the same JVM does
	 * not wait for its check.
	 */
	public static boolean checked;

	public static Activity start() {
		try {
			// Port 0 lets the server pick a free port, and its url then carries the port chosen.
			server = StandInServer.start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Set before the game activity is built and init runs, so the SDK uses this server.
		System.setProperty("privilin.server", server.url());
		game = Robolectric.buildActivity(Activity.class).setup().get();
		init(game);
		HMPay.onResume(game);
		// A condition that is already true just idles the main looper once, running the work
		// posted so far.
		Loop.until(() -> true);
		return game;
	}

	/** Runs HMPay.init from the game (no update prompt) and waits for its update check to answer. */
	public static void init(Activity game) {
		HMPay.init(game, true, "", new OnCheckUpdateListener() {
			public void onCheckUpdateSuccess(boolean isNeedUpdate, boolean isForceUpdate, boolean incentiveFlag) {
				checked = true;
			}

			public void onCheckUpdateFailed(ZHErrorInfo error, int stats) {
				checked = true;
			}
		}, false, HMPay.CHECKUPDATE_FAILED_SHOW_NONE);
		Loop.until(() -> checked);
	}

	/** Waits for the next activity the SDK starts, from the application or the game. */
	public static Intent nextStarted() {
		// A one-element array lets the lambda hand its result out.
		final Intent[] next = new Intent[1];
		Loop.until(() -> {
			// The application's queue is checked first, and the game's only when it is empty, so
			// starts queued on both come out application first.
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
			// Builds the class the intent names with the intent itself, so the activity's
			// getIntent returns it.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup runs the activity through create, start, post-create, resume and visible.
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			Loop.until(() -> true);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** A game's login listener: it keeps what it hears. */
	public static class GameListener implements OnLoginListener {
		/**
		 * Set by onLoginSuccess; register waits until it is non-null.
		 */
		public ZHPayUserInfo user;
		/**
		 * Set by onLogOut; logOut waits on it together with the server's loginout count.
		 */
		public boolean loggedOut;

		public void onLoginSuccess(ZHPayUserInfo userInfo) {
			user = userInfo;
		}

		public void onLoginFailed(ZHErrorInfo error) {
		}

		public void onLogOut() {
			loggedOut = true;
		}
	}

	/** The game calls HMPay.login (listener may be null); the login screen the SDK starts is shown. */
	public static ZHLoginActivity openLogin(Activity game, OnLoginListener listener) {
		HMPay.login(game, listener);
		return launch(nextStarted());
	}

	/** Presses the Register button (id 1048579) of a login screen and waits for the register page. */
	public static void openRegisterPage(Activity screen) {
		screen.findViewById(1048579).performClick();
		// Waits until the name field exists, which happens only once the register page is shown.
		Loop.until(() -> screen.findViewById(1048835) != null);
	}

	/** Fills the register page (1048835 name, 1048836 password) and sends it (1048841). */
	public static void submitRegister(Activity screen, String name, String password) {
		((EditText) screen.findViewById(1048835)).setText(name);
		((EditText) screen.findViewById(1048836)).setText(password);
		screen.findViewById(1048841).performClick();
	}

	/** Opens the register page of a login screen, fills it and sends it; does not wait for the answer. */
	public static void registerOn(Activity screen, String name, String password) {
		openRegisterPage(screen);
		submitRegister(screen, name, password);
	}

	/** As register(game, listener, ...) for a game that gave HMPay.login no listener. */
	public static ZHLoginActivity register(Activity game, String name, String password) {
		return register(game, null, name, password);
	}

	/**
	 * Makes an account as a player does: the game calls HMPay.login, the player registers on the
	 * login screen's register page, which logs him in. Waits until the login has reached the
	 * listeners (the SDK counts as logged in a little before). Returns the screen, still open (it
	 * moves on to the security center).
	 */
	public static ZHLoginActivity register(Activity game, OnLoginListener listener, String name, String password) {
		ZHLoginActivity screen = openLogin(game, listener);
		// A listener of its own, because the game's listener may be null.
		GameListener heard = new GameListener();
		// Added before the form is sent, so the login the form causes cannot be missed.
		ZHLoginSDK.getInstance().addLoginListener(heard);
		registerOn(screen, name, password);
		Loop.until(() -> heard.user != null);
		// Removed so that later logins do not reach this listener.
		ZHLoginSDK.getInstance().removeLoginListener(heard);
		return screen;
	}

	/** As registerAndClose(game, listener, ...) for a game that gave HMPay.login no listener. */
	public static void registerAndClose(Activity game, String name, String password) {
		registerAndClose(game, null, name, password);
	}

	/** As register, then the player leaves the login screen: the game is in front, the user logged in. */
	public static void registerAndClose(Activity game, OnLoginListener listener, String name, String password) {
		// The looper run lets the finish take effect, leaving the game in front.
		register(game, listener, name, password).finish();
		Loop.until(() -> true);
	}

	/** Registers an account and logs it out again, so that it can log in. */
	public static void registerAndLogOut(Activity game, String name, String password) {
		register(game, name, password).finish();
		// logOut waits for onLogOut, so it needs the login that register made.
		logOut();
	}

	/**
	 * The game logs the player out; waits until the SDK has cleared the login and told the
	 * listeners, and the server has the logout.
	 */
	public static void logOut() {
		// Counts loginout requests beforehand, so the wait needs one more than now and ignores
		// earlier logouts.
		int logouts = server.requestCount("loginout");
		GameListener heard = new GameListener();
		ZHLoginSDK.getInstance().addLoginListener(heard);
		HMPay.logOut();
		Loop.until(() -> heard.loggedOut && server.requestCount("loginout") > logouts);
		ZHLoginSDK.getInstance().removeLoginListener(heard);
	}

	/** Starts the SDK and registers a player (password secret123) for a game that listens to logins. */
	public static Activity startAndRegister(String name) {
		Activity game = start();
		registerAndClose(game, new GameListener(), name, "secret123");
		return game;
	}

	/** The server drops the session (a logout sent from elsewhere with the same token). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void dropSession(Activity game) {
		HashMap params = new HashMap();
		params.put("userId", ZHUserInfo.getInstance().getUserId());
		// Uses the SDK's own user id and token, so the server drops this very session while the
		// SDK still counts as logged in.
		params.put("token", ZHLoginSDK.getInstance().getStatusHandler().getToken());
		params.put("appId", "");
		LogoutProtocol logout = new LogoutProtocol(game);
		logout.start(params);
		// answered: the server has dropped it
		Loop.until(() -> !logout.isRunning());
	}

	/** Opens the user center from HMPay; returns its screen. */
	public static ZHLoginActivity openUserCenter(Activity game) {
		HMPay.startUserCenter(game);
		return launch(nextStarted());
	}

	/** As openUserCenter, once the center has asked the server for the user's info (account, VIP level). */
	public static ZHLoginActivity userCenter(Activity game) {
		// Counts get_user_info requests before opening, so the wait sees the center's own request.
		int asked = server.requestCount("get_user_info");
		ZHLoginActivity center = openUserCenter(game);
		Loop.until(() -> server.requestCount("get_user_info") > asked);
		return center;
	}

	/**
	 * Opens the user center and presses one of its rows (0x100001 recharge, 0x100005/6 records,
	 * 0x100007 props, 0x100009 vouchers, 0x100010 messages); returns the center.
	 */
	public static ZHLoginActivity userCenterRow(Activity game, int rowId) {
		ZHLoginActivity center = openUserCenter(game);
		// The row may not exist yet when the center is shown, so it is waited for before the
		// click.
		Loop.until(() -> center.findViewById(rowId) != null);
		center.findViewById(rowId).performClick();
		return center;
	}

	/** Presses a user-center row (as userCenterRow) and shows the screen it starts. */
	public static <T extends Activity> T openFromUserCenter(Activity game, int rowId) {
		userCenterRow(game, rowId);
		// The row starts its screen, and launch shows it while the center stays open.
		return launch(nextStarted());
	}
}
