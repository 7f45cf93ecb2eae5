/*
 * Caches the user's VIP status in a private preferences file so the rest of the app can read it
 * locally. update turns the expiry string into epoch milliseconds with parseTime and writes all
 * five keys in one apply. isVip and getExpireAtText read those keys back, and clear wipes the
 * file. An expiry of 0 means unknown everywhere: update never downgrades on it, and isVip counts
 * it as still valid.
 */
package com.melrino.tools.autoclickerfree.login;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * VIP 状态本地缓存。
 *
 * <p>设计要点：
 * <ul>
 *     <li>使用独立的 SharedPreferences (vip_state)，可整体清理。</li>
 *     <li>{@link #update(Context, JSONObject)} 会做"过期降级"：传入 isVip=true 但 expireAt 已过，
 *         本地立即降级为非 VIP。</li>
 * </ul>
 */
public final class VipState
{
    private static final String PREF_NAME = "vip_state";

    private static final String KEY_IS_VIP = "is_vip";
    private static final String KEY_PLAN_CODE = "plan_code";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_EXPIRE_MS = "expire_ms";
    private static final String KEY_AD_ENABLED = "ad_enabled";

    private VipState()
    {
    }

    /**
     * Going through the application context means callers holding any context read and write the
     * same file.
     */
    private static SharedPreferences sp(@NonNull Context context)
    {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 将 user_info JSONObject 写入本地。
     * <p>读取字段：isVip / vipPlanCode / vipLevel / vipExpireAt (字符串时间) / adEnabled。
     */
    public static void update(@NonNull Context context, @Nullable JSONObject userInfo)
    {
        if (context == null || userInfo == null) return;

        boolean isVip = userInfo.optBoolean("isVip", false);
        String vipExpireAt = userInfo.optString("vipExpireAt", null);
        // A missing or unparseable expiry gives 0, which the expireMs > 0 check below exempts from
        // downgrading; an expiry equal to now already counts as expired.
        long expireMs = parseTime(vipExpireAt);

        // 过期降级：已过期则视为非 VIP
        if (isVip && expireMs > 0 && expireMs <= System.currentTimeMillis())
        {
            isVip = false;
        }

        // Every key is rewritten, so fields absent from the JSON overwrite earlier values: plan
        // and level become null, and adEnabled falls back to true.
        sp(context).edit()
                .putBoolean(KEY_IS_VIP, isVip)
                .putString(KEY_PLAN_CODE, emptyToNull(userInfo.optString("vipPlanCode", null)))
                .putString(KEY_LEVEL, emptyToNull(userInfo.optString("vipLevel", null)))
                .putLong(KEY_EXPIRE_MS, expireMs)
                .putBoolean(KEY_AD_ENABLED, userInfo.optBoolean("adEnabled", true))
                .apply();
    }

    public static void clear(@NonNull Context context)
    {
        if (context == null) return;
        sp(context).edit().clear().apply();
    }

    /**
     * @return true 表示本地记录为 VIP 且未过期（过期时间未知视为未过期）。
     */
    public static boolean isVip(@NonNull Context context)
    {
        if (context == null) return false;
        if (!sp(context).getBoolean(KEY_IS_VIP, false)) return false;
        long expire = sp(context).getLong(KEY_EXPIRE_MS, 0L);
        // Expiry is checked again at read time, so a stored expiry one millisecond in the past
        // returns false even though update saw it as valid.
        return expire <= 0 || expire > System.currentTimeMillis();
    }

    @Nullable
    public static String getPlanCode(@NonNull Context context)
    {
        return context == null ? null : sp(context).getString(KEY_PLAN_CODE, null);
    }

    @Nullable
    public static String getLevel(@NonNull Context context)
    {
        return context == null ? null : sp(context).getString(KEY_LEVEL, null);
    }

    /**
     * @return yyyy-MM-dd 格式的过期时间，未知返回空字符串。
     */
    @NonNull
    public static String getExpireAtText(@NonNull Context context)
    {
        long ms = context == null ? 0L : sp(context).getLong(KEY_EXPIRE_MS, 0L);
        // A value of 0 or below gives an empty string rather than the epoch date.
        if (ms <= 0) return "";

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return fmt.format(new Date(ms));
    }

    private static long parseTime(String rawTime)
    {
        String value = emptyToNull(rawTime);
        if (value == null) return 0L;

        // 先裁掉小数秒与时区后缀，再依次尝试几种格式
        int dot = value.indexOf('.');
        // For a value ending in ".500+08:00", both parts are cut, and the remaining time is read
        // in the device's default time zone rather than the offset it carried.
        if (dot > 0) value = value.substring(0, dot);
        int plus = value.indexOf('+');
        if (plus > 0) value = value.substring(0, plus);
        if (value.endsWith("Z")) value = value.substring(0, value.length() - 1);

        String[] patterns = new String[]{
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd"
        };

        // Patterns run from most to least specific, with lenient parsing off so out-of-range
        // fields fail and fall through; a date-only value yields local midnight.
        for (String pattern : patterns)
        {
            try
            {
                SimpleDateFormat fmt = new SimpleDateFormat(pattern, Locale.getDefault());
                fmt.setLenient(false);
                Date d = fmt.parse(value);
                if (d != null) return d.getTime();
            }
            catch (Exception ignore)
            {
                // 尝试下一种格式
            }
        }
        return 0L;
    }

    private static String emptyToNull(String str)
    {
        if (str == null) return null;
        str = str.trim();
        // Blank text and the word null in any case both count as absent.
        if (str.length() == 0 || "null".equalsIgnoreCase(str)) return null;
        return str;
    }
}
