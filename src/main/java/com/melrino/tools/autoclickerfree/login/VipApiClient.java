package com.melrino.tools.autoclickerfree.login;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 会员与账号接口（阻塞，请在子线程调用）。失败时抛出带服务器提示的异常。
 */
public final class VipApiClient {

    private VipApiClient() {
    }

    /** 用登录 token 拉取会员态并写入 VipState。未登录时清空本地会员态。 */
    public static void refreshVipStatus(Context context) throws Exception {
        String token = LoginManager.getToken(context);
        if (token == null || token.length() == 0) {
            VipState.clear(context);
            return;
        }
        JSONObject resp = request("/api/app/vip/status", "GET", null, token);
        if (resp.optInt("code", -1) != 0) {
            throw new IllegalStateException(resp.optString("message", "读取会员状态失败"));
        }
        VipState.update(context, resp.optJSONObject("data"));
    }

    /** 注销当前登录的账号。 */
    public static void deleteAccount(Context context) throws Exception {
        String token = LoginManager.getToken(context);
        if (token == null || token.length() == 0) {
            throw new IllegalStateException("请先登录");
        }
        JSONObject resp = request("/api/app/account/delete", "POST", new JSONObject(), token);
        if (resp.optInt("code", -1) != 0) {
            throw new IllegalStateException(resp.optString("message", "注销失败"));
        }
    }

    /** 请求 LoginConfig.API_BASE_URL + path，返回服务器的 JSON 应答。 */
    public static JSONObject request(String path, String method, JSONObject body, String token)
            throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(LoginConfig.API_BASE_URL + path).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("X-App-Key", LoginConfig.APP_KEY);
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 200 && status < 300 ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder responseText = new StringBuilder();
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        responseText.append(line);
                    }
                }
            }
            return new JSONObject(responseText.toString());
        } finally {
            connection.disconnect();
        }
    }
}
