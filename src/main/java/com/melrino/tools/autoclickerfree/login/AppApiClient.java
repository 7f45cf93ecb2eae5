/*
 * Sends the two login requests to the backend and turns its JSON reply into a success or failure
 * callback. Both public methods build a JSON body and hand it to post. If building the body
 * throws, the failure is reported straight to the callback on the calling thread. Otherwise post
 * does the HTTP exchange on a new thread and posts the outcome back to the main looper through one
 * shared Handler. A reply counts as success only when its "code" field is 0. Any other code, an
 * unparseable body or a network error becomes onFailure with a message.
 */
package com.melrino.tools.autoclickerfree.login;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class AppApiClient {

    /**
     * Bound to the main looper, so every callback issued from post runs on the UI thread,
     * whichever thread started the request.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onSuccess(JSONObject data);
        void onFailure(String message);
    }

    private AppApiClient() {}

    public static void loginByCode(String code, Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("platform", LoginConfig.PLATFORM_WECHAT);
            body.put("code", code);
        } catch (Exception e) {
            callback.onFailure("登录参数异常");
            return;
        }
        post("/api/app/auth/login-by-code", body, callback);
    }

    public static void loginByOpenid(String platform, String openid, String nickname, String avatarUrl,
                                     Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("platform", platform);
            body.put("openid", openid);
            // Null nickname or avatar are sent as empty strings, so the keys are always present in
            // the body.
            body.put("nickname", nickname == null ? "" : nickname);
            body.put("avatarUrl", avatarUrl == null ? "" : avatarUrl);
        } catch (Exception e) {
            callback.onFailure("登录参数异常");
            return;
        }
        post("/api/app/auth/login-by-openid", body, callback);
    }

    private static void post(String path, JSONObject body, Callback callback) {
        // Each call starts its own thread with no pool or queue, so concurrent requests run in
        // parallel and their callbacks may arrive in any order.
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(LoginConfig.API_BASE_URL + path);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                // Values are in milliseconds: 15 s to connect and 20 s for each read.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(20000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("X-App-Key", LoginConfig.APP_KEY);

                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }

                int status = connection.getResponseCode();
                // Non-2xx replies are read from the error stream so the server's JSON message can
                // still be shown; if that stream is null, the text stays empty.
                InputStream in = status >= 200 && status < 300 ? connection.getInputStream() : connection.getErrorStream();
                StringBuilder responseText = new StringBuilder();
                if (in != null) {
                    try (BufferedReader reader = new BufferedReader(
                            new InputStreamReader(in, StandardCharsets.UTF_8))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            responseText.append(line);
                        }
                    }
                }

                // An empty or non-JSON body throws here and is reported by the catch below as a
                // network failure.
                JSONObject resp = new JSONObject(responseText.toString());
                // A missing code reads as -1 and is treated as failure; for example
                // {"message":"x"} leads to onFailure("x").
                int code = resp.optInt("code", -1);
                if (code == 0) {
                    JSONObject data = resp.optJSONObject("data");
                    MAIN.post(() -> callback.onSuccess(data == null ? new JSONObject() : data));
                } else {
                    // The fallback text embeds the code, so a reply without code or message shows
                    // the -1.
                    String message = resp.optString("message", "登录失败(" + code + ")");
                    MAIN.post(() -> callback.onFailure(message));
                }
            } catch (Exception e) {
                MAIN.post(() -> callback.onFailure("网络异常：" + e.getMessage()));
            } finally {
                if (connection != null) {
                    // Runs on every path, including exceptions, so the connection is released on
                    // the worker thread.
                    connection.disconnect();
                }
            }
        }).start();
    }
}
