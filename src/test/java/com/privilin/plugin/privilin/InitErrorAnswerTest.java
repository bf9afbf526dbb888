/*
 * Runs a JDK HttpServer on a free local port that answers every request with the same sealed body,
 * points the SDK at it and runs HMPay.init. The test waits for the listener to record the failure
 * and then stops the server. It expects the server's code 1002, the SDK's serverExceptionMessage
 * in place of the server's own error text, and the SHOW_NONE type passed back.
 */
package com.privilin.plugin.privilin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.test.Loop;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitErrorAnswerTest {
	ZHErrorInfo failure;
	int failureType;

	@Test
	public void aServerErrorAnswerToInitReachesOnCheckUpdateFailed() throws Exception {
		// a server that answers every request with result code 1002, sealed as the SDK's server seals it
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context "/" catches every path, so every request the SDK sends gets this answer.
		server.createContext("/", exchange -> {
			List<NameValuePair> answer = new ArrayList<NameValuePair>();
			answer.add(new BasicNameValuePair("r", "{\"resultcode\":1002,\"error\":\"down\",\"result\":\"0\"}"));
			// Seals the answer by passing a single pair named r through ZHEngyptor.encryptParams;
			// the body is the value of the first pair it returns.
			byte[] body = ((NameValuePair) ZHEngyptor.encryptParams(answer).get(0)).getValue().getBytes("UTF-8");
			exchange.getRequestBody().close();
			// The content length is the exact byte count of the UTF-8 body.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		System.setProperty("privilin.server", "http://127.0.0.1:" + server.getAddress().getPort());
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();

		HMPay.init(game, true, "", new OnCheckUpdateListener() {
			public void onCheckUpdateSuccess(boolean isNeedUpdate, boolean isForceUpdate, boolean incentiveFlag) {
			}

			public void onCheckUpdateFailed(ZHErrorInfo error, int stats) {
				failure = error;
				failureType = stats;
			}
		}, false, HMPay.CHECKUPDATE_FAILED_SHOW_NONE);
		Loop.until(() -> failure != null);
		server.stop(0);

		assertEquals(1002, failure.code);
		assertEquals(Messages.serverExceptionMessage, failure.desc);
		assertEquals(HMPay.CHECKUPDATE_FAILED_SHOW_NONE, failureType);
	}
}
