/*
 * Static helpers for a device identifier, screen size, status bar height, dip conversion and the
 * soft keyboard. Each call reads the values afresh from the given Context or Activity, and only
 * the identifier keeps state, in private preferences.
 */
package com.valdator.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.UUID;

public class DeviceUtil {

    /** 设备唯一标识：优先 ANDROID_ID，否则生成一次并保存 */
    public static String getDeviceUDID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only when StringUtils.isEmpty accepts ANDROID_ID is the preference store used; a random
        // UUID made on the first such call is kept and returned on later ones.
        if (StringUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences("valdator_device", Context.MODE_PRIVATE);
            id = prefs.getString("udid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // apply writes to disk later, but the in-memory preferences already hold the
                // value, so a second call in the same process reads it back.
                prefs.edit().putString("udid", id).apply();
            }
        }
        return id;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the system dimen up by name; if it is not found getIdentifier returns 0 and the
        // height reported is 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int dipToPx(Context context, float dip) {
        // applyDimension multiplies by display density and the cast truncates: 10dip at density
        // 1.5 gives 15, while 3dip gives 4.5, cut to 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public static void showInputKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when no view in the activity has focus, since the keyboard calls need a
        // focused view or its window token.
        if (view != null && imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideInputKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
