/*
 * Stand-in for the Alipay SDK's result parser (class a.b of its jar, not in this project).
 * Parses what PayTask.pay returns, "resultStatus={code};memo={text};result={...}":
 * g is the status code, h the memo.
 */
package com.alipay.android.app.a;

public class b {
	public int g;
	public String h;
	private final String result;

	public b(String result) {
		this.result = result;
	}

	public void a() {
		g = 0;
		h = "";
		if (result == null) {
			return;
		}
		for (String part : result.split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String name = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			if (value.startsWith("{") && value.endsWith("}")) {
				value = value.substring(1, value.length() - 1);
			}
			if (name.equals("resultStatus")) {
				try {
					g = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					g = 0;
				}
			} else if (name.equals("memo")) {
				h = value;
			}
		}
	}
}
