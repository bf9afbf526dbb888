/*
 * Reads Android system properties through reflection on android.os.SystemProperties. The class is
 * looked up once, and its static get is invoked on each call.
 */
package com.privilin.loginplugin.encrypt.util;

public final class SystemProperties {
  private static Class systemPropertiesClass;

  static {
    try {
      systemPropertiesClass = Class.forName("android.os.SystemProperties");
    } catch (ClassNotFoundException e) {
      // Ignore
    }
  }

  public static String get(String key) {
    // If the lookup failed, systemPropertiesClass is null and the resulting exception is caught
    // here as well, so any failure returns null instead of throwing.
    try {
      return (String) systemPropertiesClass.getMethod("get", String.class).invoke(null, key);
    } catch (Exception e) {
      return null;
    }
  }
}
