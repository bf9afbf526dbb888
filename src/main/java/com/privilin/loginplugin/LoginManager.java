/*
 * Keeps the process-wide list of recently used login accounts plus a session token, stored as one
 * JSON document that passes through PayUtils.encode into a file under external storage. save
 * chooses the market or plain file by isPayOnline. load chooses between them from the app info and
 * which companion packages are installed, and both readers end in parseUserRecords, which rebuilds
 * the list and the name map. addUserRecord keeps at most five accounts, newest first.
 * restoreSession separately reads a per-package info file to seed the account, token, device
 * fields and channel.
 */
package com.privilin.loginplugin;

import android.content.Context;
import android.os.Environment;

import com.privilin.lib.Utils.Logger;
import com.privilin.lib.codec.message.MessageCodec;
import com.privilin.loginplugin.manager.LoginMessenger;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用戶登录历史帐号管理
 */
public final class LoginManager {
	/**
	 * Both directory names end in the file separator so a file name can be appended directly, as
	 * in sdkDirName + "sdk_user_data".
	 */
	private static final String sdkDirName = "hm_sdk" + File.separator;
	private static final String apkInfoDirName = "hmcp-apkinfos"
			+ File.separator;

	/**
	 * userList holds ZHUserInfo records in most-recent-first order; userMap indexes the same
	 * objects by userName for duplicate checks and lookups.
	 */
	private ArrayList userList;
	private HashMap userMap;
	private String token;
	/**
	 * Set to true only in load, when the market file yields a non-empty token.
	 */
	private boolean loaded;

	private static LoginManager instance;

	private LoginManager() {
		loaded = false;
		userList = new ArrayList();
		userMap = new HashMap();
	}

	/**
	 * Lazily creates the singleton; synchronized so two first callers cannot build two instances.
	 */
	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/**
	 * 保存
	 */
	public synchronized void save() {
		Logger.debug("保存用户记录对象");
		FileOutputStream fos = null;
		// Nothing is written when external storage is not mounted, and any exception is only
		// logged, so callers never learn whether the save succeeded.
		try {
			// 获取SD卡目录状态
			String state = Environment.getExternalStorageState();
			Logger.debug("SD卡状态:" + state);
			Logger.debug("SD卡是否可以读写:"
					+ state.equals(Environment.MEDIA_MOUNTED));
			// 判断SD卡是否处于可用状态
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				// 得到SD卡目录
				File sd = Environment.getExternalStorageDirectory();
				File hmDir = new File(sd, sdkDirName);
				if (!hmDir.exists())
					hmDir.mkdirs();
				File file = null;
				// The name written here matches what the readers open: sdk_user_data_market when
				// paying online, sdk_user_data otherwise.
				if(ZHLoginSDK.getInstance().isPayOnline())
					file = new File(hmDir, "sdk_user_data_market");
				else
					file = new File(hmDir, "sdk_user_data");
				if (!file.exists())
					file.createNewFile();
				// Without append mode the stream replaces the whole file, so the file always holds
				// only the latest snapshot.
				fos = new FileOutputStream(file);

				String data = toJsonObject().toString();
				// The same key string is passed to PayUtils.decode in load and loadMarketRecords;
				// changing one side requires changing the others.
				data = PayUtils.encode("YOUR_FILE_KEY", data);
				fos.write(data.getBytes("UTF-8"));
				Logger.debug("保存用户记录path:" + file.getAbsolutePath());
			}
		} catch (Exception e) {
			Logger.error("保存用户登录记录失败:" + e);
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				Logger.error("保存用户登录记录关闭流失败:" + e);
			}
		}
	}

	/**
	 * Returns the singleton after refreshing it from disk, along one of three paths. If the app
	 * info has stored data, this is not the login package, and either companion package is
	 * installed, the market file is tried and kept only if its token is non-empty, which also sets
	 * loaded. If this is the login package, the market result is returned whatever it holds.
	 * Otherwise, or when the market token is empty, the plain sdk_user_data file is read.
	 */
	public LoginManager load(Context context) {

		if(ZHLoginSDK.getInstance().getAppInfo().hasStoredInfo && !PayUtils.isLoginPackage(context) && (PayUtils
				.isPackageInstalled(context,
						ZHLoginSDK.getInstance().privilinPackageName) || PayUtils
				.isPackageInstalled(context,
						ZHLoginSDK.getInstance().assistPackageName))){
			// 市场版记录中已有token时直接使用
			instance = loadMarketRecords();
			// A missing or empty token falls through to the plain file below, whose parse then
			// replaces the market records.
			if(instance!=null&&instance.token!=null&&!"".equals(instance.token)) {
				instance.loaded = true;
				return instance;
			}
		}  else if(PayUtils.isLoginPackage(context)){
			instance = loadMarketRecords();
			return instance;
		}

		Logger.debug("加载用户记录对象");
		// 获取SD卡目录
		File sd = Environment.getExternalStorageDirectory();
		Logger.debug("SD卡目录:" + sd.getAbsolutePath());
		File file = new File(sd, sdkDirName + "sdk_user_data");
		Logger.debug("文件目录:" + file.getAbsolutePath());
		instance = getInstance();

		FileInputStream fis = null;
		try {
			// A missing file is not an error; the current instance is returned unchanged.
			if (!file.exists()) {
				Logger.debug("用户对象本地文件不存在");
				return instance;
			}
			fis = new FileInputStream(file);
			byte[] buf = new byte[fis.available()];
			int len = fis.read(buf);
			while (len > 0) {
				len = fis.read(buf);
			}
			String data = new String(buf, "UTF-8");
			data = PayUtils.decode("YOUR_FILE_KEY", data);
			instance = parseUserRecords(data);
		} catch (Exception e) {
			Logger.error("加载用户登录信息失败:" + e);
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				Logger.error("加载用户登录信息关闭流失败:" + e);
			}
		}
		return instance;
	}

	/**
	 * Repeats the read, decode and parse steps of load against sdk_user_data_market; any failure
	 * is logged and the current singleton is returned.
	 */
	private LoginManager loadMarketRecords() {
		Logger.debug("market加载用户记录对象");
		// 获取SD卡目录
		File sd = Environment.getExternalStorageDirectory();
		Logger.debug("SD卡目录:" + sd.getAbsolutePath());
		File file = new File(sd, sdkDirName + "sdk_user_data_market");
		Logger.debug("market文件目录:" + file.getAbsolutePath());
		instance = getInstance();

		FileInputStream fis = null;
		try {
			if (!file.exists()) {
				Logger.debug("market用户对象本地文件不存在");
				return instance;
			}
			fis = new FileInputStream(file);
			byte[] buf = new byte[fis.available()];
			int len = fis.read(buf);
			while (len > 0) {
				len = fis.read(buf);
			}
			String data = new String(buf, "UTF-8");
			data = PayUtils.decode("YOUR_FILE_KEY", data);
			instance = parseUserRecords(data);
		} catch (Exception e) {
			Logger.error("market加载用户登录信息失败:" + e);
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				Logger.error("market加载用户登录信息关闭流失败:" + e);
			}
		}
		return instance;
	}

	/**
	 * A null or empty string leaves the current data untouched. Otherwise user_record entries are
	 * added in file order, skipping null records, missing or empty names and names already seen,
	 * so the first occurrence wins: [a, b, a] yields a and b. The token changes only when its key
	 * is present. A JSON error keeps the records added before it.
	 */
	private LoginManager parseUserRecords(String data) {
		if (data == null || "".equals(data))
			return instance;
		LoginManager inst = LoginManager.getInstance();
		try {
			ZHUserInfo userObj = null;
			userList = new ArrayList();
			userMap = new HashMap();
			JSONObject json = new JSONObject(data);
			if (json.has("user_record")) {
				JSONArray recArray = json.getJSONArray("user_record");
				for (int i = 0; i < recArray.length(); i++) {
					userObj = ZHUserInfo.jsonObject2Object(recArray
							.getJSONObject(i));
					// 过滤空用户名、重复用户名
					if (userObj == null || userObj.userName == null
							|| userObj.userName.length() == 0
							|| inst.userMap.containsKey(userObj.userName)) {
						continue;
					}
					inst.userList.add(userObj);
					inst.userMap.put(userObj.userName, userObj);
				}
			}
			if (json.has("token")) {
				inst.token = json.getString("token");
			}
		} catch (Exception e) {
			Logger.error("用户记录JSON字符串转换成对象失败:" + e);
		}
		return inst;
	}

	/**
	 * Decodes the package's .info file under hmcp-apkinfos with MessageCodec and parses it as
	 * JSON. The account becomes the local user name and moves to the front of the records, and the
	 * token replaces the current one. device_info and other_info are themselves JSON strings and
	 * are parsed a second time. Any failure stops at that point with a printed stack trace, and
	 * fields set earlier are kept.
	 */
	public void restoreSession(String packageName) {
		// 读取info文件
		try {
			String info = readInfoFile(packageName);
			info = MessageCodec.decode(info);
			JSONObject jsonObj = new JSONObject(info);

			if (jsonObj.has("account")) {
				ZHUserInfo.getInstance().setLocalUserName(
						jsonObj.getString("account"));
				addUserRecord(ZHUserInfo.getInstance());
			}
			if (jsonObj.has("token")) {
				this.token = jsonObj.getString("token");
			}

			// device_info
			if (hasNonEmptyString(jsonObj, "device_info")) {
				JSONObject deviceInfo = new JSONObject(jsonObj
						.getString("device_info"));
				DeviceInfo device = ZHLoginSDK.getInstance()
						.getSessionProtocol();
				if (hasNonEmptyString(deviceInfo, "mac")) {
					device.uniqueId = deviceInfo.getString("mac");
				}
				if (hasNonEmptyString(deviceInfo, "imei")) {
					device.imei = deviceInfo.getString("imei");
				}
				if (hasNonEmptyString(deviceInfo, "imsi")) {
					device.simSerial = deviceInfo.getString("imsi");
				}
				if (hasNonEmptyString(deviceInfo, "os_version")) {
					device.osVersion = deviceInfo.getString("os_version");
				}
				if (hasNonEmptyString(deviceInfo, "brand")) {
					device.cpuArch = deviceInfo.getString("brand");
				}
				if (hasNonEmptyString(deviceInfo, "model")) {
					device.model = deviceInfo.getString("model");
				}
				if (hasNonEmptyString(deviceInfo, "android_info")) {
					JSONObject androidInfo = new JSONObject(
							deviceInfo.getString("android_info"));
					// optString returns an empty string when android_id is absent, so unlike the
					// fields above this assignment happens whenever android_info is non-empty.
					ZHLoginSDK.getInstance().getSessionProtocol().androidId = androidInfo
							.optString("android_id");
				}
			}

			// other_info
			if (hasNonEmptyString(jsonObj, "other_info")) {
				JSONObject otherInfo = new JSONObject(jsonObj
						.getString("other_info"));
				if (hasNonEmptyString(otherInfo, "channel")) {
					String channelId = otherInfo.getString("channel");
					// The same channel value becomes both the current and the initial channel id.
					ZHLoginSDK.getInstance().setChannelId(channelId);
					ZHLoginSDK.getInstance().setInitChannelId(channelId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the key exists and its string form is not empty.
	 */
	private static boolean hasNonEmptyString(JSONObject json, String field)
			throws JSONException {
		if (json.has(field) && !json.getString(field).equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the file's lines joined without line breaks. When the file is missing it returns an
	 * empty string and first sends a login failure with code 1001 through LoginMessenger.
	 */
	private static String readInfoFile(String packageName) {
		String info = "";
		try {

			Logger.debug("加载用户记录对象");
			// 获取SD卡目录
			File sd = Environment.getExternalStorageDirectory();
			Logger.debug("SD卡目录:" + sd.getAbsolutePath());
			File file = new File(sd, apkInfoDirName + packageName + ".info");
			Logger.debug("文件目录:" + file.getAbsolutePath());
			if (!file.exists()) {
				Logger.debug(file.getPath() + ":文件不存在!");
				ZHErrorInfo errorInfo = new ZHErrorInfo();
				errorInfo.desc = "用户信息异常";
				errorInfo.code = 1001;
				LoginMessenger.getInstance().sendLoginFail(errorInfo);
				return info;
			}

			BufferedReader br = new BufferedReader(new FileReader(file));
			StringBuffer sb = new StringBuffer();
			while ((info = br.readLine()) != null) {
				sb.append(info);
			}
			br.close();
			info = sb.toString();
			Logger.debug(file.getPath() + "读取到的文件信息：\n" + info);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * 转换用户记录对象为JSON对象
	 *
	 * @return JSON对象
	 */
	private JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			JSONArray recArray = new JSONArray();
			ZHUserInfo userInfo;
			// The loop appends in list order, so the saved user_record array keeps the
			// most-recent-first order.
			for (Iterator it = userList.iterator(); it.hasNext(); recArray
					.put(userInfo.toJsonObject()))
				userInfo = (ZHUserInfo) it.next();

			json.put("token", token);
			json.put("user_record", recArray);
		} catch (Exception e) {
			Logger.error("转换用户记录对象为JSON对象错误:" + e);
		}
		return json;
	}

	public synchronized ArrayList getUserRecords() {
		if (userList == null)
			userList = new ArrayList();
		return userList;
	}

	/**
	 * Moves an account to the front. An existing record with the same name is removed first; then,
	 * if five remain, the last one is dropped. With [e,d,c,b,a], adding f gives [f,e,d,c,b], while
	 * adding c gives [c,e,d,b,a]. Null records or names are ignored.
	 */
	public synchronized void addUserRecord(ZHUserInfo userInfo) {
		if (userInfo == null || userInfo.userName == null)
			return;
		String userName = userInfo.userName;
		ZHUserInfo rec;
		if ((rec = (ZHUserInfo) userMap.remove(userName)) != null)
			userList.remove(rec);
		if (userList.size() >= 5) {
			rec = (ZHUserInfo) userList.get(userList.size() - 1);
			userList.remove(rec);
			userMap.remove(rec.userName);
		}
		userList.add(0, userInfo);
		userMap.put(userName, userInfo);
	}

	/**
	 * Returns null both for a null name and for a name with no record.
	 */
	public ZHUserInfo findUserByName(String name) {
		if (name == null || userMap == null) {
			return null;
		} else {
			return (ZHUserInfo) userMap.get(name);
		}
	}

	/**
	 * Empties both collections together; token and loaded are left as they are.
	 */
	public void clearRecords() {
		userList.clear();
		userMap.clear();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isLoaded() {
		return loaded;
	}
}
