/*
 * Stand-in for Scope of the LinkedIn Mobile SDK, which no registry serves: the permissions a
 * session is asked for.
 */
package com.linkedin.platform.utils;

import android.text.TextUtils;

public class Scope {

    public static final String W_SHARE = "w_share";

    private final String[] permissions;

    private Scope(String... permissions) {
        this.permissions = permissions;
    }

    public static Scope build(String... permissions) {
        return new Scope(permissions);
    }

    @Override
    public String toString() {
        return TextUtils.join(" ", permissions);
    }
}
