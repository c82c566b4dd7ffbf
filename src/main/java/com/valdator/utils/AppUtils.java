/*
 * Static helpers that read the app's version name and order dotted version strings part by part.
 */
package com.valdator.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get an empty string rather than null when the package lookup fails.
            return "";
        }
    }

    /**
     * 比较点分版本号：a 大于 b 返回 1，相等返回 0，小于返回 -1；缺少的段按 0 计
     */
    public static int compareVersion(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            // Each part must be an integer after trimming, else parseInt throws
            // NumberFormatException. Example: 1.10 against 1.9 compares 10 with 9 and returns 1;
            // 1.0 against 1 returns 0.
            int x = i < as.length ? Integer.parseInt(as[i].trim()) : 0;
            int y = i < bs.length ? Integer.parseInt(bs[i].trim()) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }
}
