/*
 * Holds settings for one app. The constructor gathers the package name, version name, app id from
 * the argument or HMKey metadata, and the request source, then records in shared preferences that
 * the first start has passed. save writes five fields as encoded JSON to a file on external
 * storage. load builds a fresh instance and overlays whatever that file holds. The file name is a
 * static shared by all instances and set by both the constructor and load, so save depends on a
 * prior construction.
 */
package com.privilin.loginplugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.privilin.lib.Utils.Logger;
import com.privilin.payPlugin.PayUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public final class SdkAppInfo {
    /**
     * Files live in this directory under the external storage root.
     */
    private static final String appDataDir = "hm_sdk" + File.separator;
    /**
     * Static and rebuilt on every construction, so all instances write to and read from one path.
     */
    private static String fileName;
    public String appId;
    public boolean hasStoredInfo;
    public boolean isShowTouristLogin;
    public boolean isWXLoginShown;
    public boolean needsRestart;
    public String packageName;
    public int screenOrientation;
    /**
     * Persisted by save; SdkInitThread copies the SDK state into it before saving.
     */
    public int state;
    /**
     * Default source, replaced on cloud devices or by a non-empty HMRequestSource metadata value.
     */
    private String source = "ANDROID_PAYSDK_CLIENT";
    public String versionName;
    /**
     * Read before the constructor writes false, so it stays true until one construction gets
     * through its try block to that write.
     */
    private boolean isInitStartApp;

    public SdkAppInfo(Context context) {
        this(context, null);
    }

    public SdkAppInfo(Context context, String appId) {
        // Every later step needs the context, so a null one fails here with a clear message.
        if (context == null) {
            throw new NullPointerException("Can not get application info, you must provide param context(not null)");
        }

        this.appId = appId;
        packageName = context.getPackageName();

        SharedPreferences prefs = context.getSharedPreferences("privilin_sdk", Context.MODE_PRIVATE);
        isInitStartApp = prefs.getBoolean("isInitStartApp", true);
        Logger.debug("isInitStartApp::" + isInitStartApp);

        fileName = "sdk_app_data_" + packageName + "_" + "1.1.9.6";
        PackageManager pm = context.getPackageManager();
        try {
            versionName = pm.getPackageInfo(packageName, 0).versionName;
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            // A non-empty appId argument wins. HMKey may be a String or an Integer; for example,
            // integer 12345 becomes "12345". Any other type leaves appId as it was passed.
            if ((appId == null || appId.length() == 0) && appInfo.metaData != null) {
                Object temp = appInfo.metaData.get("HMKey");
                if (temp instanceof String) {
                    this.appId = (String) temp;
                } else if (temp instanceof Integer) {
                    this.appId = Integer.toString((Integer) temp);
                }
            }

            // A cloud device ignores the metadata; a missing or empty HMRequestSource keeps the
            // default.
            if (PayUtils.isCloudDevice()) {
                source = "CLOUD_ANDROID_PAYSDK_CLIENT";
            } else if (appInfo.metaData != null) {
                String source2 = appInfo.metaData.getString("HMRequestSource");
                if (!("".equals(source2)) && source2 != null) {
                    source = source2;
                }
            }

            Logger.debug("APP ID:" + this.appId);
            Logger.debug("SOURCE:" + source);

            // commit writes synchronously, so later constructions read false. This runs only when
            // every lookup above succeeded.
            SharedPreferences prefs2 = context.getSharedPreferences("privilin_sdk", Context.MODE_PRIVATE);
            Editor editor2 = prefs2.edit();
            editor2.putBoolean("isInitStartApp", false);
            editor2.commit();

        } catch (Exception ex) {
            Logger.error("获取APP ID失败:" + ex);
            versionName = "get_failed";
        }
    }

    public final void save() {
        Logger.debug("保存APP对象");
        FileOutputStream out = null;
        try {
            // The file is written only when external storage is mounted; otherwise save does
            // nothing and logs nothing as an error.
            String storageState = Environment.getExternalStorageState();
            Logger.debug("SD卡状态:" + storageState);
            boolean sdCardExist = storageState.equals(Environment.MEDIA_MOUNTED);
            Logger.debug("SD卡是否可以读写:" + sdCardExist);
            if (sdCardExist) {
                File sdDir = Environment.getExternalStorageDirectory();
                File rootDir = new File(sdDir, appDataDir);
                if (!rootDir.exists()) {
                    rootDir.mkdirs();
                }
                File fileDir = new File(rootDir, fileName);
                if (!fileDir.exists()) {
                    fileDir.createNewFile();
                }

                // FileOutputStream replaces existing content, so the file holds only the latest
                // JSON.
                out = new FileOutputStream(fileDir);
                // The text is encoded with PayUtils.encode and stored as UTF-8; load must decode
                // it with the same key string.
                byte[] bytes = PayUtils.encode("YOUR_ENCRYPTION_KEY", toJsonObject().toString()).getBytes("UTF-8");
                out.write(bytes);
                Logger.debug("保存APP JSON:" + toJsonObject().toString());
            }
        } catch (Exception e) {
            Logger.error("保存APP失败:" + e);
        } finally {
            // Runs whether or not the write failed, so the stream is always released.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.error("保存APP关闭流失败:" + e);
            }
        }
    }

    public static SdkAppInfo load(Context context) {
        // The constructor runs first, reading the manifest and preferences; if the file is
        // missing, the caller gets those defaults.
        SdkAppInfo appInfo = new SdkAppInfo(context);
        Logger.debug("加载APP对象");
        File sdDir = Environment.getExternalStorageDirectory();
        Logger.debug("SD卡目录:" + sdDir.getAbsolutePath());
        String packageName = context.getPackageName();
        // Sets the same static name the constructor builds, so save after load targets this file.
        fileName = "sdk_app_data_" + packageName + "_" + "1.1.9.6";
        File userFile = new File(sdDir, appDataDir + fileName);
        Logger.debug("文件目录:" + userFile.getAbsolutePath());
        FileInputStream fis = null;
        try {
            if (!userFile.exists()) {
                Logger.debug("用户APP本地文件不存在");
                return appInfo;
            }

            fis = new FileInputStream(userFile);
            // The buffer is sized from available(), which for a local file is its length.
            byte[] buffer = new byte[fis.available()];
            int length = fis.read(buffer);
            while (length > 0) {
                length = fis.read(buffer);
            }
            String json = new String(buffer, "UTF-8");
            String deJson = PayUtils.decode("YOUR_ENCRYPTION_KEY", json);
            Logger.debug("加载APP JSON:" + deJson);
            // Only keys present in the file overwrite fields. Null or empty decoded text keeps the
            // defaults, and a parse failure returns the instance as filled so far.
            if (!(deJson == null || "".equals(deJson))) {
                JSONObject jsonObj = new JSONObject(deJson);
                if (jsonObj.has("app_id")) {
                    appInfo.appId = jsonObj.getString("app_id");
                }
                if (jsonObj.has("screen_orientation")) {
                    appInfo.screenOrientation = jsonObj.getInt("screen_orientation");
                }
                if (jsonObj.has("state")) {
                    appInfo.state = jsonObj.getInt("state");
                }
                if (jsonObj.has("is_show_tourist_login")) {
                    appInfo.isShowTouristLogin = jsonObj.getBoolean("is_show_tourist_login");
                }
                if (jsonObj.has("is_show_wx_login")) {
                    appInfo.isWXLoginShown = jsonObj.getBoolean("is_show_wx_login");
                }
            }
        } catch (Exception e) {
            Logger.error("加载用户登录信息失败:" + e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                Logger.error("加载APP关闭流失败:" + e);
            }
        }
        return appInfo;
    }

    /**
     * Serializes only these five fields; versionName, source and packageName are rebuilt by the
     * constructor on each load.
     */
    private JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object = new JSONObject();
            object.put("app_id", appId);
            object.put("screen_orientation", screenOrientation);
            object.put("state", state);
            object.put("is_show_tourist_login", isShowTouristLogin);
            object.put("is_show_wx_login", isWXLoginShown);
        } catch (Exception e) {
            Logger.error("App info to Json error:" + e);
        }
        return object;
    }

    public final String getSource() {
        return source;
    }

    public final boolean isInitStartApp() {
        return isInitStartApp;
    }
}
