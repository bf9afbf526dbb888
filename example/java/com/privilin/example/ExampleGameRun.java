/*
 * Drives one scripted session in a fixed order: update check, register and log in, user center,
 * pay, order check and logout. Each step waits for its callback or screen before the next one
 * starts.
 */
package com.privilin.example;

import android.app.Activity;
import android.content.Intent;

import com.privilin.standin.StandInServer;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the example game under Robolectric against the stand-in server: starts the server, opens
 * the game, and presses its buttons as a player would, printing the game's callbacks and the texts
 * of each SDK screen that opens. Run: mvn -B test -Dtest=ExampleGameRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

	@Test
	public void play() throws Exception {
		StandInServer server = StandInServer.start(0);
		// Set before the game opens because ProtocolConstants reads privilin.server only once,
		// when its class loads. Setting it later would leave the SDK on the default server.
		System.setProperty("privilin.server", server.url());
		System.out.println("[run] stand-in server at " + server.url());
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		Sdk.game = game;
		// Waits for either update callback before pressing login, so the SDK is past its update
		// check.
		Loop.until(() -> ExampleGameActivity.last.startsWith("onCheckUpdate"));

		game.login.performClick();
		Activity login = show(Sdk.nextStarted());
		Sdk.registerOn(login, "player01", "secret123");
		Loop.until(() -> ExampleGameActivity.last.startsWith("onLoginSuccess"));

		game.userCenter.performClick();
		show(Sdk.nextStarted());

		game.pay.performClick();
		show(Sdk.nextStarted());

		game.checkOrder.performClick();
		Loop.until(() -> ExampleGameActivity.last.startsWith("onCheckOrder"));

		game.logout.performClick();
		Loop.until(() -> ExampleGameActivity.last.equals("onLogOut"));
		server.stop();
	}

	/**
	 * Starts the screen the SDK asked for and prints every text found under its root view. The
	 * login step keeps the returned activity so it can register on it.
	 */
	private static Activity show(Intent intent) {
		Activity screen = Sdk.launch(intent);
		System.out.println("[sdk] " + screen.getClass().getSimpleName() + " shows: "
				+ Views.texts(Views.root(screen)));
		return screen;
	}
}
