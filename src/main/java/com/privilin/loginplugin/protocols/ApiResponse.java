/*
 * Parses a server reply and lifts resultcode, error and result into public fields, then takes
 * charge_back_activity and charge_back_card out of result. Any value that is not a JSON object is
 * wrapped under its own key, so a field is a JSONObject whenever its key exists.
 */
package com.privilin.loginplugin.protocols;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiResponse {
	private JSONObject json;
	public int resultCode;
	public String error;
	public JSONObject result;
	public JSONObject chargeBackActivity;
	public JSONObject chargeBackCard;

	/**
	 * Throws JSONException if the text is not a JSON object or if resultcode cannot be read as an
	 * int. Absent keys leave resultCode at 0 and the object fields null.
	 */
	public ApiResponse(String paramString) throws JSONException
	{
		this.json = new JSONObject(paramString);
		if (this.json.has("resultcode"))
			this.resultCode = this.json.getInt("resultcode");
		if (this.json.has("error"))
			this.error = this.json.getString("error");
		Object localObject;
		if (this.json.has("result"))
		{
			localObject = this.json.get("result");
			if ((localObject instanceof JSONObject))
				this.result = this.json.getJSONObject("result");
			else
				this.result = new JSONObject().put("result", localObject);
		}
		if (this.result != null && this.result.has("charge_back_activity"))
		{
			localObject = this.result.get("charge_back_activity");
			if ((localObject instanceof JSONObject))
				this.chargeBackActivity = this.result.getJSONObject("charge_back_activity");
			else
				this.chargeBackActivity = new JSONObject().put("charge_back_activity", localObject);
		}
		if (this.result != null && this.result.has("charge_back_card"))
		{
			localObject = this.result.get("charge_back_card");
			if ((localObject instanceof JSONObject))
				this.chargeBackCard = this.result.getJSONObject("charge_back_card");
			else
				this.chargeBackCard = new JSONObject().put("charge_back_card", localObject);
		}
	}

}
