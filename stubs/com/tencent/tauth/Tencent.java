// Stand-in for the Tencent QQ open SDK's com.tencent.tauth.Tencent (QQ sign-in), which no registry
// serves. There is no QQ client: login() answers the listener itself, after the caller's current
// message, with the JSON a QQ sign-in gives (ret, openid, access_token, expires_in). The openid is
// built locally from the app id and the device name, so one device signs in as the same user each
// time; the access token is new for each sign-in. As with the SDK, no instance is made until the
// user's consent has been set with setIsPermissionGranted(true, ...).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class Tencent {

    /** Lifetime of a QQ access token in seconds (90 days). */
    public static final long TOKEN_EXPIRES_IN = 7776000L;

    private static boolean permissionGranted;
    private static String deviceName = "";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static void setIsPermissionGranted(boolean granted, String model) {
        permissionGranted = granted;
        deviceName = model == null ? "" : model;
    }

    public static Tencent createInstance(String appId, Context context) {
        if (!permissionGranted || appId == null || appId.isEmpty()) {
            return null;
        }
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                JSONObject answer = new JSONObject();
                answer.put("ret", 0);
                answer.put("openid", openIdFor(token.getAppId() + ":" + deviceName));
                answer.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
                answer.put("expires_in", String.valueOf(TOKEN_EXPIRES_IN));
                listener.onComplete(answer);
            } catch (Exception e) {
                listener.onError(new UiError(-1, e.getMessage(), null));
            }
        });
    }

    /** login() answers its listener directly, so no activity result is left to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    private static String openIdFor(String seed) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
