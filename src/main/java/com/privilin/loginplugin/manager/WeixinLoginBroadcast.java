/*
 * Receives the WeChat login reply meant for WeixinLogin and forwards a successful authorization to
 * the server. On statusCode 1 it copies the "data" extra map into a JSON object and sets the SDK
 * status to 4. It then registers ZHLoginSDK as the protocol's listener, reports the result and
 * unregisters itself. Any other status shows a failure toast and keeps the receiver registered.
 */
package com.privilin.loginplugin.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.WeChatLoginProtocol;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinLoginBroadcast  extends BroadcastReceiver{

	private WeixinLogin owner;
	public WeixinLoginBroadcast(WeixinLogin weixinLogin) {
		owner = weixinLogin;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		WeChatLoginProtocol wcLoginProtocol = new WeChatLoginProtocol(context);
		// A missing statusCode reads as 0 and takes the failure branch.
		if (intent.getIntExtra("statusCode", 0) == 1) {
			JSONObject obj = null;
			try {
				HashMap<String,String> map = (HashMap<String, String>) intent.getSerializableExtra("data");
				obj = new JSONObject();
				 Iterator<Entry<String, String>> iter = map.entrySet().iterator();
				    while (iter.hasNext()) {
				        Map.Entry<String, String> entry = iter.next();
				        // Every key and value of the map becomes a string field of the JSON
				        // object: {code=abc} gives {"code":"abc"}.
				        obj.put(entry.getKey(), entry.getValue());
				    }
			} catch (JSONException e) {
				// A JSON error returns before the status change and the report, so the receiver
				// stays registered.
				Toast.makeText(context, "微信授权失败！",
						 Toast.LENGTH_SHORT).show();
				return;
			}
			ZHLoginSDK.getInstance().setStatus(4);
			wcLoginProtocol.addListener(ZHLoginSDK.getInstance());
			wcLoginProtocol.reportAuthResult(obj.toString());
			// Unregistered through the owner's context, the one it was registered on, so later
			// responses no longer reach this receiver.
			owner.mContext.unregisterReceiver(this);
		} else {
			Toast.makeText(context, "微信授权失败！",
					 Toast.LENGTH_SHORT).show();
		}		
	}

}
