/*
 * Keeps the current login in a private preferences file, one key per field, always opened through
 * the application context. save writes all five fields in one edit, logout empties the file, and
 * the getters return null for anything not stored. A user counts as logged in whenever a platform
 * is stored, regardless of the other fields.
 */
package com.melrino.tools.autoclickerfree.login;

import android.content.Context;
import android.content.SharedPreferences;

public final class LoginManager {

    private static final String SP_NAME = "login_state";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_OPENID = "openid";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_TOKEN = "token";

    private LoginManager() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn(Context context) {
        return sp(context).getString(KEY_PLATFORM, null) != null;
    }

    public static void save(Context context, String platform, String openid, String nickname,
                            String avatar, String token) {
        // In SharedPreferences a null value removes its key, so saving with a null platform leaves
        // the user logged out.
        sp(context).edit()
                .putString(KEY_PLATFORM, platform)
                .putString(KEY_OPENID, openid)
                .putString(KEY_NICKNAME, nickname)
                .putString(KEY_AVATAR, avatar)
                .putString(KEY_TOKEN, token)
                .apply();
    }

    public static void logout(Context context) {
        sp(context).edit().clear().apply();
    }

    public static String getPlatform(Context context) {
        return sp(context).getString(KEY_PLATFORM, null);
    }

    public static String getOpenId(Context context) {
        return sp(context).getString(KEY_OPENID, null);
    }

    public static String getNickname(Context context) {
        return sp(context).getString(KEY_NICKNAME, null);
    }

    public static String getAvatar(Context context) {
        return sp(context).getString(KEY_AVATAR, null);
    }

    public static String getToken(Context context) {
        return sp(context).getString(KEY_TOKEN, null);
    }

    public static boolean isWechat(Context context) {
        // Calling equals on the constant keeps this null-safe: with no stored platform it returns
        // false.
        return LoginConfig.PLATFORM_WECHAT.equals(getPlatform(context));
    }
}
