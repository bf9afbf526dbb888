/*
 * Holds a name-to-text map of UI strings, read once from the asset values/zh_login_strings.xml. A
 * single shared instance opens that file through ResourceLoader. loadStrings has to run before
 * getString returns anything; until then, and for unknown names, getString returns null. Each
 * string element's name attribute becomes a key, and its text becomes the value.
 */
package com.privilin.loginplugin.core;

import android.content.Context;

import com.privilin.lib.Utils.Logger;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class StringResources {
	private ResourceLoader resources;
	/**
	 * Null until a parse finishes, and only ever replaced by a complete map, so readers see either
	 * nothing or the whole set.
	 */
	private HashMap strings;

	private static StringResources instance = null;

	private StringResources(Context context) {
		resources = ResourceLoader.getInstance(context);
	}

	public static StringResources getInstance(Context context) {
		if (instance == null) {
			synchronized (StringResources.class) {
				if (instance == null) {
					instance = new StringResources(context);
				}
			}
		}
		return instance;
	}

	public final String getString(String name) {
		if (strings == null) {
			return null;
		} else {
			return (String) strings.get(name);
		}
	}

	/**
	 * 加载文字资源
	 */
	public final void loadStrings() {
		// Only a non-empty map counts as loaded, so a file that parsed to zero entries is read
		// again on the next call.
		if (strings != null && strings.size() > 0)
			return;// 字符串已经加载一次
		try {
			InputStream is = resources.openAsset("values/zh_login_strings.xml");
			if (is == null) {
				Logger.error("输入流为空,加载文字资源失败");
				return;
			}
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");
			// 获得xml的事件类型
			int eventType = parser.getEventType();

			HashMap map = new HashMap<String, String>();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("string".equals(parser.getName())) {
						// nextText reads the element's text and moves the parser to the end tag.
						// Duplicate names keep the later value because put overwrites.
						map.put(parser.getAttributeValue(null, "name"), parser.nextText());
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					map = new HashMap<String, String>();
					break;
				}
				// 向下获得事件类型
				eventType = parser.next();
			}
			// Assigned only after the document has been fully read. An exception while parsing
			// leaves strings in its earlier state.
			strings = map;
			is.close();
		} catch (Exception e) {
			Logger.error("加载文字资源失败:" + e);
		}
	}
}
