/*
 * Static helpers behind the pay plugin. pay is the entry point: it either posts PayDialogTask to
 * the UI thread or hands the order to the order manager. The rest support the login and pay
 * screens: RSA signing and checking, DES and triple-DES text encryption, MD5 hex, drawable and
 * colour-state builders, unit conversion, and device, package and network queries. Login,
 * registration and password-change validation chain small checks. Each returns a list whose
 * element 0 is a Boolean and, on failure, element 1 a localized message. The shared appContext
 * must be set before the get*Text helpers run.
 */
package com.privilin.payPlugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.alipay.android.app.a.a;
import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.algorithm.base64.Base64Encoder;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.core.StringResources;
import com.privilin.loginplugin.params.OtherInfo;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.utils.PayType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.http.message.BasicNameValuePair;

public final class PayUtils {
	/**
	 * Used only by getConfirmTitle, getEnsureText and getCancelText, which pass it straight to
	 * getLocalizedString, so it must be assigned before any of them is called.
	 */
	public static Context appContext;

	public static void startLogin(OnLoginListener onLoginListener, Context context) {
		ZHLoginSDK.getInstance().login(onLoginListener, context);
	}

	/**
	 * The dialog path needs all four conditions: getAliNoPwdAuth() returns "1", the price is at or
	 * below ALI_MM's limit, ALI_MM is in PayType's hide list, and isCloudDevice is false. Any
	 * other case goes straight to the order manager.
	 */
	public static void pay(ZHPayOrderInfo payInfo, Activity activity, OnPayListener listener) {
		// Bound to the activity's main looper, so posted tasks run on the UI thread in the order
		// they were posted.
		Handler handler = new Handler(activity.getMainLooper());
		if ("1".equals(ZHUserInfo.getInstance().getAliNoPwdAuth()) && payInfo.goodPrice <= PayType.ALI_MM.getLimit() && PayType.getHideList().contains(PayType.ALI_MM) && !isCloudDevice()) {
			handler.post(new PayDialogTask(activity, payInfo, listener));
		} else {
			PayManager.getInstance().getOrderManager().pay(payInfo, activity, listener);
		}
		// Posted after either branch, so the FloatWindowHider task runs on every pay call. On the
		// dialog path it runs after PayDialogTask, because the handler keeps post order.
		handler.post(new FloatWindowHider());
	}

	public static String getConfirmTitle() {
		return getLocalizedString(appContext, "confirm_title");
	}

	public static String getEnsureText() {
		return getLocalizedString(appContext, "ensure");
	}

	public static String getCancelText() {
		return getLocalizedString(appContext, "cancel");
	}

	/**
	 * Builds a PKCS#8 private key from a.decode(content), signs the UTF-8 bytes of str with
	 * SHA1withRSA and returns a.encode of the signature. The key factory comes from the "BC"
	 * provider, so that provider must be registered. Any failure, such as a bad key or a missing
	 * provider, is printed and gives null.
	 */
	public static String rsaSign(String str, String content) {
		String charset = "UTF-8";
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(a.decode(content));
			KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");
			PrivateKey privateKey = keyf.generatePrivate(priPKCS8);

			Signature signature = Signature.getInstance("SHA1WithRSA");

			signature.initSign(privateKey);
			signature.update(str.getBytes(charset));

			byte[] signed = signature.sign();

			return a.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike rsaSign, this uses the default provider and an X.509 public key. Every exception,
	 * such as a malformed key or signature, is caught and turns into false. A false result
	 * therefore covers both a wrong signature and a check that could not run.
	 */
	public static boolean rsaVerify(String data, String sign, String content) {
		try {
			KeyFactory keyFactory;
			keyFactory = KeyFactory.getInstance("RSA");

			byte[] encodedKey = a.decode(content);
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

			Signature signature = Signature.getInstance("SHA1WithRSA");

			signature.initVerify(pubKey);
			signature.update(data.getBytes("utf-8"));

			return signature.verify(a.decode(sign));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads only the first line of /proc/version and reshapes it into three lines: release, then
	 * builder and build tag, then the rest. An IOException or a line that does not match gives
	 * "Unavailable".
	 */
	public static String readKernelVersion() {
		String procVersionStr;

		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/version"), 256);
			try {
				procVersionStr = reader.readLine();
			} finally {
				reader.close();
			}

			final String PROC_VERSION_REGEX = "\\w+\\s+" + /* ignore: Linux */
					"\\w+\\s+" + /* ignore: version */
					"([^\\s]+)\\s+" + /* group 1: 2.6.22-omap1 */
					"\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" + /* group 2: (xxxxxx@xxxxx.constant) */
					"\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+" + /* ignore: (gcc ..) */
					"([^\\s]+)\\s+" + /* group 3: #26 */
					"(?:PREEMPT\\s+)?" + /* ignore: PREEMPT (optional) */
					"(.+)"; /* group 4: date */

			Pattern p = Pattern.compile(PROC_VERSION_REGEX);
			Matcher m = p.matcher(procVersionStr);

			if (!m.matches()) {
				return "Unavailable";
			} else if (m.groupCount() < 4) {
				return "Unavailable";
			} else {
				// Example: "Linux version 3.4.0-g1 (u@h) (gcc 4.6 (GCC) ) #1 SMP PREEMPT Tue"
				// gives "3.4.0-g1\nu@h #1\nSMP PREEMPT Tue". PREEMPT is only skipped when it
				// directly follows the build tag.
				return m.group(1) + "\n" + m.group(2) + " " + m.group(3) + "\n" + m.group(4);
			}
		} catch (IOException e) {
			return "Unavailable";
		}
	}

	/**
	 * True only when the host app's own package name equals one of the two fixed names. The name
	 * and the result are logged at debug level.
	 */
	public static boolean isWhitelistedPackage(Context context) {
		String packageName = context.getPackageName();
		boolean result = "me.privilin.androidassist".equals(packageName) || "com.android.launcher".equals(packageName);
		Logger.debug("package name:" + packageName);
		Logger.debug("result:" + result);
		return result;
	}

	/**
	 * Returns true only when /system/hmcp-info exists and its first line is exactly "cloud". A
	 * missing file returns false early. A read error leaves type empty, and an empty file leaves
	 * it null, so both also give false.
	 */
	public static boolean isCloudDevice() {
		String type = "";
		File file = new File("/system/hmcp-info");
		try {
			if (!file.exists()) {
				Logger.debug("没有该文件:" + file.getPath());
				return false;
			}
			BufferedReader br = new BufferedReader(new FileReader(file));
			type = br.readLine();
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "cloud".equals(type);
	}

	/**
	 * Works like isWhitelistedPackage, but compares against ZHLoginSDK's assistPackageName. That
	 * field must be non-null or the equals call throws.
	 */
	public static boolean isLoginPackage(Context context) {
		String packageName = context.getPackageName();
		boolean result = ZHLoginSDK.getInstance().assistPackageName.equals(packageName) || "com.android.launcher".equals(packageName);
		Logger.debug("package name:" + packageName);
		Logger.debug("result:" + result);
		return result;
	}

	/**
	 * DES-encrypts the default-charset bytes of data with the bytes of key, then Base64-encodes
	 * with Android's DEFAULT flags, which wrap long output and append a newline. Null or empty
	 * data gives null. decode reverses this when given the same key.
	 */
	public static String encode(final String key, final String data) {
		if ((data != null) && (data.length() != 0)) {
			final byte[] keyRaw = key.getBytes();
			byte[] buffer = null;
			if ((data != null) && (data.length() != 0)) {
				buffer = desEncrypt(keyRaw, data.getBytes());
			}
			return Base64.encodeToString(buffer, Base64.DEFAULT);
		}
		return null;
	}

	/**
	 * DESKeySpec reads the first 8 key bytes and throws if fewer are given. That error, and any
	 * cipher error, is printed and becomes null. "DES" alone leaves mode and padding to the
	 * provider default, so desDecrypt must request the same transformation.
	 */
	private static byte[] desEncrypt(final byte[] keyRaw, final byte[] data) {
		if (data == null) return null;
		final SecureRandom secureRandom = new SecureRandom();
		try {
			DESKeySpec keySpec = null;
			keySpec = new DESKeySpec(keyRaw);
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final SecretKey secretKey = keyFactory.generateSecret(keySpec);
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, secureRandom);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Base64-decodes, decrypts with the bytes of key and builds the text with the platform default
	 * charset. Null or empty input, or a failed decryption, gives null.
	 */
	public static String decode(final String key, final String encoded) {
		if ((encoded != null) && (encoded.length() != 0)) {
			final byte[] data = Base64.decode(encoded, Base64.DEFAULT);
			final byte[] decoded = desDecrypt(key.getBytes(), data);
			if (decoded == null) return null;
			return new String(decoded);
		}
		return null;
	}

	/**
	 * Mirrors desEncrypt in DECRYPT_MODE. A wrong key or altered ciphertext normally fails the
	 * padding check and returns null instead of throwing.
	 */
	private static byte[] desDecrypt(final byte[] keyRaw, final byte[] data) {
		if (data == null) return null;
		try {
			final SecureRandom secureRandom = new SecureRandom();
			final DESKeySpec keySpec = new DESKeySpec(keyRaw);
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final SecretKey secretKey = keyFactory.generateSecret(keySpec);
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, secureRandom);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null stream is skipped and a close failure is printed, not thrown, so this can sit in a
	 * finally block without masking an earlier exception.
	 */
	public static void closeQuietly(InputStream inputStream) {
		if (inputStream == null) {
			return;
		}

		try {
			inputStream.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public static void closeQuietly(OutputStream outputStream) {
		if (outputStream == null) {
			return;
		}

		try {
			outputStream.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null view is ignored. The window token of the view identifies which window's keyboard to
	 * hide.
	 */
	public static void hideKeyboard(View viewWithFocus) {
		if (viewWithFocus == null) {
			return;
		}
		Context cxt = viewWithFocus.getContext();
		InputMethodManager imm = (InputMethodManager) cxt.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(viewWithFocus.getWindowToken(), 2);
	}

	/**
	 * Needs at least 24 key bytes for DESedeKeySpec. It uses ECB with PKCS5 padding and returns
	 * the ciphertext through Base64Encoder. Unlike encode, every error, including a short key,
	 * propagates to the caller.
	 */
	public static String tripleDesEncrypt(byte[] keyByte, byte[] data) throws Exception {
		Base64Encoder base64Encoder = new Base64Encoder();
		DESedeKeySpec deskey = new DESedeKeySpec(keyByte);
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
		SecretKey secretKey = keyfactory.generateSecret(deskey);
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] byteFina = cipher.doFinal(data);
		String str = base64Encoder.encode(byteFina);

		return str;
	}

	/**
	 * Returns 32 uppercase hex digits. Each signed byte is lifted to 0..255 and padded to two
	 * digits: byte -1 becomes 255 and prints "ff", byte 10 prints "0a", giving "FF" and "0A" after
	 * toUpperCase. If MD5 is missing, the result is the empty string.
	 */
	public static String md5Hex(String str) {
		String signStr = new String();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			byte[] byteDigest = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < byteDigest.length; offset++) {
				i = byteDigest[offset];
				if (i < 0) i += 256;
				if (i < 16) buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			signStr = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return signStr.toUpperCase();
	}

	/**
	 * ("a","b","c") gives "a\tb\tc". At least one argument is required, and null elements after
	 * the first appear as "null".
	 */
	public static String joinWithTab(String... strings) {
		String result = strings[0];
		for (int i = 1; i < strings.length; i++) {
			result += "\t" + strings[i];
		}
		return result;
	}

	/**
	 * StateListDrawable uses the first entry whose states all match, so this order sets priority:
	 * pressed-and-enabled, then focused, then the empty set as the fallback for every other state.
	 */
	public static StateListDrawable createTriStateDrawable(Drawable normal, Drawable pressed, Drawable focused) {
		StateListDrawable stateListDrawable = new StateListDrawable();

		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, focused);
		stateListDrawable.addState(new int[] {}, normal);

		return stateListDrawable;
	}

	/**
	 * Going by the code, byPressed shows when the view is checked and enabled, and byDefault when
	 * it is only enabled. A disabled view matches neither entry.
	 */
	public static StateListDrawable createPressStateDrawable(Drawable byDefault, Drawable byPressed) {
		StateListDrawable stateListDrawable = new StateListDrawable();

		stateListDrawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_enabled }, byPressed);
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, byDefault);

		return stateListDrawable;
	}

	/**
	 * White while pressed and dark grey while enabled. The pressed entry comes first, so it wins
	 * when both hold.
	 */
	public static ColorStateList createTextColorStateList() {
		int[] colors = new int[] { Color.WHITE, 0xFF333333 };
		int[][] statestriggeron = new int[2][];
		statestriggeron[0] = new int[] { android.R.attr.state_pressed };
		statestriggeron[1] = new int[] { android.R.attr.state_enabled };
		return new ColorStateList(statestriggeron, colors);
	}

	/**
	 * Both drawables share one RoundRectShape with 8-pixel corners. colorChecked fills while
	 * pressed and enabled, and colorByDefault fills in every other state.
	 */
	public static StateListDrawable createRoundRectStateDrawable(int colorChecked, int colorByDefault) {
		float radii[] = { 8, 8, 8, 8, 8, 8, 8, 8 };
		Shape roundRectShape = new RoundRectShape(radii, null, null);
		ShapeDrawable pressedShape = new ShapeDrawable(roundRectShape);
		pressedShape.getPaint().setColor(colorChecked);
		pressedShape.getPaint().setStyle(Style.FILL);
		ShapeDrawable normalShape = new ShapeDrawable(roundRectShape);
		normalShape.getPaint().setColor(colorByDefault);
		normalShape.getPaint().setStyle(Style.FILL);
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedShape);
		stateListDrawable.addState(new int[] {}, normalShape);

		return stateListDrawable;
	}

	/**
	 * The 2-pixel stroke width only has an effect when style is STROKE or FILL_AND_STROKE.
	 */
	public static ShapeDrawable createRectDrawable(int color, Style style) {
		Shape shape = new RectShape();
		ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
		shapeDrawable.getPaint().setColor(color);
		shapeDrawable.getPaint().setStyle(style);
		shapeDrawable.getPaint().setStrokeWidth(2.0f);
		return shapeDrawable;
	}

	/**
	 * The corner radius is 3dp through dpToPx, for example 9 pixels at density 3.0.
	 */
	public static ShapeDrawable createRoundRectDrawable(int color, Style style, Context context) {
		int radius = dpToPx(3, context);
		float radii[] = { radius, radius, radius, radius, radius, radius, radius, radius };
		Shape shape = new RoundRectShape(radii, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
		shapeDrawable.getPaint().setColor(color);
		shapeDrawable.getPaint().setStyle(style);
		shapeDrawable.getPaint().setStrokeWidth(2.0f);
		return shapeDrawable;
	}

	/**
	 * The colour literal has no alpha byte, so the paint would start fully transparent.
	 * setAlpha(0xff) afterwards makes it opaque and keeps the RGB.
	 */
	public static ShapeDrawable createPillDrawable(Style style) {
		float radii[] = { 90, 90, 90, 90, 90, 90, 90, 90 };
		Shape shape = new RoundRectShape(radii, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
		shapeDrawable.getPaint().setColor(0xff0400);
		shapeDrawable.getPaint().setStyle(style);
		shapeDrawable.getPaint().setStrokeWidth(2.0f);
		shapeDrawable.getPaint().setAlpha(0xff);
		return shapeDrawable;
	}

	/**
	 * Spins the bar about its centre once per second, restarting forever, with loading.png from
	 * ResourceLoader as the indeterminate drawable. The animation runs until it is cleared on the
	 * view.
	 */
	public static void startLoadingAnimation(Context context, ProgressBar progressBar) {
		RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);

		ResourceLoader resource = ResourceLoader.getInstance(context);
		Drawable bg = resource.getDrawable("loading.png");
		progressBar.setIndeterminateDrawable(bg);
		progressBar.startAnimation(animation);
	}

	/**
	 * One radius for all four corners. Stroke width and radius are in pixels.
	 */
	public static GradientDrawable createRoundedGradient(int strokeWidth, int strokeColor, int fillColor, int radius) {
		GradientDrawable bgDrawable = new GradientDrawable();
		bgDrawable.setColor(fillColor);
		bgDrawable.setCornerRadius(radius);
		bgDrawable.setStroke(strokeWidth, strokeColor);

		return bgDrawable;
	}

	/**
	 * Corner radii come in x/y pairs: top-left, top-right, bottom-right, bottom-left. The zeros
	 * keep the bottom-right corner square while the other three use radius. The fill is white and
	 * the stroke colour is fixed.
	 */
	public static GradientDrawable createCornerGradient(int strokeWidth, int radius) {
		float[] radii = { radius, radius, radius, radius, 0.0f, 0.0f, radius, radius };
		int strokeColor = 0xFFFE8F00;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xFFFFFFFF);
		bg.setCornerRadii(radii);
		bg.setStroke(strokeWidth, strokeColor);

		return bg;
	}

	/**
	 * Returns the literal "error" when StringResources has no value for key. On a hit, it looks
	 * the key up again and returns that second result.
	 */
	public static String getLocalizedString(Context context, String key) {
		StringResources resources = StringResources.getInstance(context);
		String msg = resources.getString(key);
		if (msg == null) return "error";
		return StringResources.getInstance(context).getString(key);
	}

	/**
	 * Adds a pair only when both key and value are non-null and non-empty. Otherwise the list is
	 * left untouched.
	 */
	public static void addPairIfValid(List parameters, String key, String value) {
		BasicNameValuePair pair = null;
		if ((key != null) && (key.length() != 0)) {
			if ((value != null) && (value.length() != 0)) {
				pair = new BasicNameValuePair(key, value);
			}
		}
		if (pair != null) {
			parameters.add(pair);
		}
	}

	/**
	 * Uses the same filter as addPairIfValid, but Base64Encoder encodes the default-charset bytes
	 * of the value before the pair is added.
	 */
	public static void addEncodedPair(List parameters, String key, String value) {
		BasicNameValuePair pair = null;
		if ((key != null) && (key.length() != 0)) {
			if ((value != null) && (value.length() != 0)) {
				Base64Encoder be = new Base64Encoder();
				String nValue = be.encode(value.getBytes());
				pair = new BasicNameValuePair(key, nValue);
			}
		}
		if (pair != null) {
			parameters.add(pair);
		}
	}

	/**
	 * Joins eight fields with "_&" and encodes the result. Empty or null fields still keep their
	 * slot, so position identifies each field. For example, a missing imei gives
	 * "name_&model_&os_&_&id_&...".
	 */
	public static String buildDeviceParams(DeviceInfo deviceInfo) {
		String deviceParams = joinWithSeparator("_&", deviceInfo.deviceName, deviceInfo.model, deviceInfo.osVersion, deviceInfo.imei, deviceInfo.uniqueId, deviceInfo.simSerial, deviceInfo.screenWidth + "",
				deviceInfo.screenHeight + "");
		Base64Encoder encoder = new Base64Encoder();
		return encoder.encode(deviceParams.getBytes());
	}

	/**
	 * Seven slots from a new OtherInfo. The third, sixth and seventh are always empty, so the
	 * joined text ends with "sdkVersion_&_&".
	 */
	public static String buildAccountParams(DeviceInfo deviceInfo) {
		OtherInfo otherInfo = new OtherInfo();
		String accountInfo = joinWithSeparator("_&", otherInfo.getAppId(), otherInfo.getChannel(), "", otherInfo.getPackageName(), otherInfo.getSdkVersion(), "", "");
		Base64Encoder encoder = new Base64Encoder();
		return encoder.encode(accountInfo.getBytes());
	}

	/**
	 * Puts the separator between every pair of slots, empty ones included, and never after the
	 * last. Null or empty elements add no text. A null or empty array gives null.
	 */
	private static String joinWithSeparator(String separator, String... strings) {
		if (strings == null || strings.length == 0) {
			return null;
		}
		StringBuffer params = new StringBuffer();
		int count = strings.length;
		int last = count - 1;
		for (int i = 0; i < count; i++) {
			String s = strings[i];
			if (s != null && s.length() != 0) {
				params.append(s);
			}
			if (i != last) {
				params.append(separator);
			}
		}
		return params.toString();
	}

	/**
	 * Multiplies by display density and truncates. For example, 3 at density 2.0 gives 6. The
	 * argument named px holds a dp amount.
	 */
	public static int dpToPx(int px, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, context.getResources().getDisplayMetrics());
	}

	/**
	 * First computes px × 1.5 / density, truncated to an int, then converts that as sp. Example at
	 * density 2.0 with no font scaling: 10 becomes 7, then 14 pixels.
	 */
	public static int spToPx(int px, Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (int) (px * 1.5 / displayMetrics.density), context.getResources().getDisplayMetrics());
	}

	/**
	 * Divides by density and rounds half up. For example, 45 at density 2.0 gives 22.5, then 23.
	 * The argument named dpValue holds a pixel amount.
	 */
	public static int pxToDp(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue / scale + 0.5f);
	}

	/**
	 * Accepts exactly 11 ASCII digits. Null or empty gives false.
	 */
	public static boolean isPhoneNumber(String username) {
		boolean result = false;
		result = (username != null && !"".equals(username)) ? true : false;
		if (!result) {
			return false;
		}
		result = isDigitsOnly(username) && username.length() == 11;

		return result;
	}

	/**
	 * The local part allows letters, digits, underscore, hyphen and dot. The host is either dotted
	 * labels ending in a 2-4 letter suffix or 1-3 digit group, or a bracketed dotted-digit form.
	 * The pattern is compiled on every call.
	 */
	public static boolean isEmailAddress(String username) {
		if (isEmpty(username)) {
			return false;
		}
		Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");

		Matcher m = pattern.matcher(username);
		return m.matches();
	}

	/**
	 * Checks the account name first and returns its failure without looking at the password.
	 */
	public static ArrayList validateLogin(Context context, String accountName, String password) {
		ArrayList array = validateAccountName(context, accountName);
		if (!(Boolean) array.get(0)) {
			return array;
		}

		return validatePasswordField(context, password, "zh_login_ValidPwd");
	}

	/**
	 * The name must match 4-20 letters or digits and not be all digits, so "1234" fails and "a123"
	 * passes. The password is checked next and the confirmation last, stopping at the first
	 * failure.
	 */
	public static ArrayList validateRegister(Context context, String accountName, String password, String confirmPassword) {
		ArrayList<Object> array = new ArrayList<Object>();
		boolean result = isValidUsername(accountName);
		if (result) {
			result = !isDigitsOnly(accountName);
		}
		array.add(result);
		if (!result) {
			array.add(PayUtils.getLocalizedString(context, "zh_regist_userName_illegal"));
			return array;
		}

		array.clear();
		array = validatePasswordField(context, password, "zh_regist_ValidPwd");
		if (!(Boolean) array.get(0)) {
			return array;
		}

		// Empties the passing result from validatePasswordField so the same list carries the
		// confirmation outcome.
		array.clear();
		// password cannot be null here, because validatePasswordField already rejected null, so
		// equals cannot throw.
		if (confirmPassword == null || !password.equals(confirmPassword)) {
			array.add(false);
			array.add(PayUtils.getLocalizedString(context, "zh_regist_pwdNotSame"));
		} else {
			array.add(true);
		}

		return array;
	}

	/**
	 * The old password reports the login message and the new one the registration message. The
	 * confirmation is compared with newPwd, which is non-null once its own check has passed.
	 */
	public static ArrayList validatePasswordChange(Context context, String accountName, String oldPwd, String newPwd, String confirmPwd) {
		ArrayList array = validateAccountName(context, accountName);
		if (!(Boolean) array.get(0)) {
			return array;
		}
		array = validatePasswordField(context, oldPwd, "zh_login_ValidPwd");
		if (!(Boolean) array.get(0)) {
			return array;
		}
		array = validatePasswordField(context, newPwd, "zh_regist_ValidPwd");
		if (!(Boolean) array.get(0)) {
			return array;
		}

		array.clear();
		if (confirmPwd == null || !newPwd.equals(confirmPwd)) {
			array.add(false);
			array.add(PayUtils.getLocalizedString(context, "zh_regist_pwdNotSame"));
		} else {
			array.add(true);
		}

		return array;
	}

	/**
	 * An email address or 11-digit number passes outright. Anything else must match the 4-20
	 * alphanumeric pattern, so an all-digit name such as "12345" passes here even though
	 * registration rejects it.
	 */
	private static ArrayList validateAccountName(Context context, String accountName) {
		ArrayList<Object> array = new ArrayList<Object>();
		if (!PayUtils.isEmailAddress(accountName) && !PayUtils.isPhoneNumber(accountName)) {
			boolean result = isValidUsername(accountName);
			array.add(result);
			if (!result) {
				array.add(PayUtils.getLocalizedString(context, "zh_login_nameNotLegal"));
			}
		} else {
			array.add(true);
		}

		return array;
	}

	/**
	 * messageKey selects the localized text placed in element 1, so login and registration share
	 * one password rule with different messages.
	 */
	private static ArrayList validatePasswordField(Context context, String password, String messageKey) {
		ArrayList<Object> array = new ArrayList<Object>();
		if (!isValidPassword(password)) {
			array.add(false);
			array.add(PayUtils.getLocalizedString(context, messageKey));
			return array;
		}

		array.add(true);
		return array;
	}

	private static boolean isDigitsOnly(String s) {
		if (isEmpty(s)) {
			return false;
		}

		Pattern pattern = Pattern.compile("[0-9]+");
		return pattern.matcher(s).matches();
	}

	private static boolean isValidUsername(String s) {
		if (isEmpty(s)) {
			return false;
		}

		Pattern pattern = Pattern.compile("[A-Za-z0-9]{4,20}");
		return pattern.matcher(s).matches();
	}

	/**
	 * Accepts 6-20 ASCII letters or digits. Spaces, symbols and non-ASCII letters fail.
	 */
	public static boolean isValidPassword(String s) {
		if (isEmpty(s)) {
			return false;
		}

		Pattern pattern = Pattern.compile("[A-Za-z0-9]{6,20}");
		return pattern.matcher(s).matches();
	}

	private static boolean isEmpty(String s) {
		return s == null || "".equals(s);
	}

	/**
	 * A blocking HTTP GET. Only IOException is caught and gives null, and BitmapFactory also
	 * returns null for data it cannot decode.
	 */
	public static Bitmap downloadBitmap(String url) {
		InputStream inputStream = null;
		try {
			URL tempUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) tempUrl.openConnection();
			connection.setDoInput(true);
			connection.connect();
			inputStream = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Any name the package manager cannot resolve counts as not installed.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Compares dot-separated numeric parts left to right, treating installed parts past its end as
	 * 0, and returns true at the first installed part that is lower. Installed 1.2 against "1.2.1"
	 * gives true. Installed 1.10 against "1.9" gives false. Equal versions, an empty argument or a
	 * non-numeric part give false.
	 */
	public static boolean isAppUpdateRequired(Context context, String version) {
		if (version == null || "".equals(version)) {
			return false;
		}

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (packageInfo == null) {
				return false;
			}
			String[] versions = packageInfo.versionName.split("\\.");
			String[] replace = version.split("\\.");
			for (int i = 0; i < replace.length; i++) {
				int current = i < versions.length ? Integer.parseInt(versions[i]) : 0;
				if (current > Integer.parseInt(replace[i])) {
					return false;
				} else if (current < Integer.parseInt(replace[i])) {
					return true;
				}
			}

			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns "wifi" for Wi-Fi and "3g" for any mobile connection whatever its generation. Other
	 * types come back as their numeric constant, and no active network gives the empty string.
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			return "";
		}
		int type = activeNetInfo.getType();
		if (ConnectivityManager.TYPE_WIFI == type) {
			return "wifi";
		} else if (ConnectivityManager.TYPE_MOBILE == type) {
			return "3g";
		} else {
			return String.valueOf(type);
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context. A null or empty url is
	 * ignored.
	 */
	public static void openUrl(Context context, String url) {
		if (url == null || "".equals(url)) {
			return;
		}
		Intent goWebIntent = new Intent();
		goWebIntent.setAction("android.intent.action.VIEW");
		goWebIntent.setData(Uri.parse(url));
		goWebIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(goWebIntent);
	}

	/**
	 * The string goes in the extra "result" of the package's launcher intent. A package with no
	 * launch intent, such as one not installed, is skipped silently.
	 */
	public static void launchAppWithResult(Context context, String result, String packageName) {
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launchIntent == null) {
			return;
		}
		launchIntent.putExtra("result", result);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(launchIntent);
	}
}
