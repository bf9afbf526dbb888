package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
	@Test
	public void theMessagesRowListsTheUsersMessages() {
		Activity game = Player.register("player09");
		Sdk.server.addMessage("player09", 0, "Hello", "Welcome aboard");
		ZHMessageCenterActivity center = Player.openFromUserCenter(game, 0x100010);
		Loop.until(() -> center.messages.size() == 1);
		System.out.println(Views.texts(Views.root(center)));
	}
}
