/*
 * Static helpers for the pay screens. They check whether a text field is empty, pull the digits
 * out of a string as a float, keep only fully filled string rows, and tell PayManager a payment
 * was cancelled. The public static int values at the top are plain fields with no logic using them
 * here.
 */
package com.privilin.payPlugin.utils;

import android.widget.EditText;

import com.privilin.payPlugin.PayManager;

import java.util.ArrayList;

public final class InputUtil {

    public static int colorWhite = 0xffffff; // 白色
    public static int colorIvory = 0xfffff0; // 象牙白
    public static int styleId1 = 0x100003;
    public static int styleId2 = 0x100004;
    public static int colorRed = 0xff3333; // 红色
    public static int colorPureRed = 0xff0000; // 纯红色
    public static int colorRedAlt = 0xff0001;
    public static int colorRedDeep = 0xff0002;

    /**
     * 判断文本框是否为空 true : 空 false : 不空
     */
    public static boolean isEmpty(EditText editText) {
        // Only an exact "" counts as empty, so a field holding " " returns false.
        String text = editText.getText().toString();
        if ("".equals(text)) {
            return true;
        }
        return false;
    }

    public static void refresh() {
        // Its only effect is to tell PayManager that the payment was cancelled.
        PayManager.getInstance().notifyPayCancel();
    }

    /**
     * 提取字符串中的数字部分转化成浮点数
     */
    public static float parseNumber(String str) {
        if (str == null || "".equals(str)) {
            return 0;
        }
        String temp = "";

        for (int i = 0; i < str.length(); i++) {
            // 48 to 57 are the ASCII codes of '0' to '9'. Points and signs are dropped, so
            // "a12.50b" gives 1250.0 and "-3" gives 3.0.
            if (str.charAt(i) >= 48 && str.charAt(i) <= 57) {
                temp += str.charAt(i);
            }
        }

        if (!"".equals(temp)) {
            // A long digit run is rounded to float precision.
            return Float.parseFloat(temp);
        }
        return 0;
    }

    public static ArrayList filterValidRows(ArrayList rowList) {
        if (rowList == null || rowList.isEmpty()) {
            // A null or empty input yields a new empty list, never null.
            return new ArrayList();
        }

        ArrayList result = new ArrayList();

        for (Object o : rowList) {
            // Every element must be a String[]; any other type throws ClassCastException.
            String[] row = (String[]) o;

            boolean isValidRow = true;
            if (row == null || row.length == 0) {
                isValidRow = false;
            } else {
                for (String value : row) {
                    // A single null or "" cell drops the whole row. Kept rows are the same array
                    // objects, in their original order.
                    if (value == null || "".equals(value)) {
                        isValidRow = false;
                        break;
                    }
                }
            }

            if (isValidRow) {
                result.add(row);
            }
        }

        return result;
    }

}
