package com.privilin.test;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

/** Finds the views of an SDK screen (built in code, mostly without ids) as a player sees them. */
public final class Views {
	public interface Match {
		boolean test(View view);
	}

	public static List<View> all(View root, Match match) {
		List<View> found = new ArrayList<View>();
		collect(root, match, found);
		return found;
	}

	private static void collect(View view, Match match, List<View> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (match.test(view)) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), match, found);
			}
		}
	}

	public static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The shown edit field whose hint is the SDK string of that key. */
	public static EditText editWithHint(Activity activity, String hintKey) {
		final String hint = PayUtils.getLocalizedString(activity, hintKey);
		List<View> found = all(root(activity), new Match() {
			public boolean test(View v) {
				return v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()));
			}
		});
		if (found.isEmpty()) {
			throw new AssertionError("no field with hint " + hint);
		}
		return (EditText) found.get(found.size() - 1);
	}

	/** The shown view whose text is the SDK string of that key. */
	public static View withTextKey(Activity activity, String key) {
		return withText(activity, PayUtils.getLocalizedString(activity, key));
	}

	public static View withText(Activity activity, final String text) {
		List<View> found = all(root(activity), new Match() {
			public boolean test(View v) {
				return v instanceof TextView && text.equals(((TextView) v).getText().toString());
			}
		});
		if (found.isEmpty()) {
			throw new AssertionError("nothing shows " + text);
		}
		return found.get(found.size() - 1);
	}

	/** Every text the screen shows, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (View v : all(root, new Match() {
			public boolean test(View v) {
				return v instanceof TextView && ((TextView) v).getText().length() > 0;
			}
		})) {
			texts.add(((TextView) v).getText().toString());
		}
		return texts;
	}

	/** What the latest toast says, plain or built on the SDK's own view (CustomToast.makeToast); "" if none. */
	public static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return "";
		}
		String text = ShadowToast.getTextOfLatestToast();
		return text != null ? text : String.join("", texts(toast.getView()));
	}

	/** Taps the list row (or card) that holds this view, as a finger on it would. */
	public static void tapRowOf(View view) {
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		Loop.until(() -> true);
	}
}
