// Stand-in for the Tencent QQ open SDK's com.tencent.connect.UserInfo (QQ sign-in), which no
// registry serves. There is no QQ profile service: for a valid sign-in token getUserInfo answers,
// after the caller's current message, with a profile built from the token (ret 0, a nickname and
// an avatar address made from the openid, as nickname and figureurl_qq_1); without one it answers
// with an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || !token.isSessionValid()) {
                listener.onError(new UiError(-1, "not signed in", null));
                return;
            }
            try {
                JSONObject profile = new JSONObject();
                profile.put("ret", 0);
                profile.put("nickname", "QQ用户" + token.getOpenId().substring(0, 6));
                profile.put("figureurl_qq_1", "https://qq-avatar.invalid/" + token.getOpenId() + "/40");
                listener.onComplete(profile);
            } catch (Exception e) {
                listener.onError(new UiError(-1, e.getMessage(), null));
            }
        });
    }
}
