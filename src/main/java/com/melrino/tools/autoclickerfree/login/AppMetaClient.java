/*
 * Caches a server-controlled feature switch in a private preferences file. refresh blocks while
 * fetching it through VipApiClient and then stores it. isMockLocationEnabled reads the cached
 * value, which counts as enabled until a refresh has stored something.
 */
package com.melrino.tools.autoclickerfree.login;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public final class AppMetaClient {

    private static final String PREF_NAME = "app_meta";
    private static final String KEY_MOCK_LOCATION = "mock_location_enabled";

    private AppMetaClient() {}

    private static SharedPreferences sp(Context c) {
        return c.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** 模拟定位功能是否对用户开放（未拉取前默认开放）。 */
    public static boolean isMockLocationEnabled(Context context) {
        return sp(context).getBoolean(KEY_MOCK_LOCATION, true);
    }

    /**
     * 从服务器拉取功能开关并本地缓存（阻塞，请在子线程调用）。
     * 读取失败时抛出异常。
     */
    public static void refresh(Context context) throws Exception {
        JSONObject resp = VipApiClient.request("/api/app/meta", "GET", null, null);
        if (resp.optInt("code", -1) != 0) {
            throw new IllegalStateException(resp.optString("message", "读取应用配置失败"));
        }
        JSONObject data = resp.optJSONObject("data");
        JSONObject features = data == null ? null : data.optJSONObject("features");
        // Stays enabled unless the server explicitly sends mockLocation false; a missing data or
        // features object also keeps it on.
        boolean mockLocation = features == null || features.optBoolean("mockLocation", true);
        sp(context).edit().putBoolean(KEY_MOCK_LOCATION, mockLocation).apply();
    }
}
