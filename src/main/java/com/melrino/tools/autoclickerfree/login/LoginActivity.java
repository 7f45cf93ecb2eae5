/*
 * Shows either a login card or an account card, depending on whether a login is stored. It drives
 * WeChat and QQ login, logout and account deletion. WeChat login only sends an authorization
 * request; its outcome comes back as a local broadcast that mWxReceiver handles while the activity
 * is resumed. QQ login goes through the Tencent SDK, fetches the user profile and then exchanges
 * the openid with the backend through AppApiClient. Both login paths end in onLoginSuccess, which
 * refreshes membership, broadcasts the change and returns to the main screen.
 */
package com.melrino.tools.autoclickerfree.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendetra.autoclick.R;
import com.fendetra.autoclick.MainActivity;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private View mLoginCard;
    private View mAccountCard;
    private TextView mAccountTitle;
    private TextView mAccountSubtitle;
    /**
     * Guards registration so onResume and onPause never register or unregister the receiver twice.
     */
    private boolean mWxReceiverRegistered;
    /**
     * Created on the first QQ tap and reused afterwards; while it is still null, onActivityResult
     * skips the SDK and logout skips the SDK logout.
     */
    private Tencent mTencent;
    /**
     * Cached so the very same listener instance is given to login and to onActivityResultData.
     */
    private IUiListener mQqLoginListener;

    /**
     * Receives only while registered, between onResume and onPause; a result broadcast sent while
     * the activity is paused is not seen here.
     */
    private final BroadcastReceiver mWxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(LoginConfig.EXTRA_WX_SUCCESS, false)) {
                onLoginSuccess();
            } else {
                String message = intent.getStringExtra(LoginConfig.EXTRA_WX_MESSAGE);
                // A missing message falls back to a generic failure text.
                toast(message == null ? "微信登录失败" : message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Light status bar icons need API 23 and light navigation icons API 26, so the flags are
        // set in two steps. The second step ORs onto the current visibility to keep the status-bar
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setNavigationBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        mLoginCard = findViewById(R.id.loginCard);
        mAccountCard = findViewById(R.id.accountCard);
        mAccountTitle = findViewById(R.id.accountTitle);
        mAccountSubtitle = findViewById(R.id.accountSubtitle);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.wechatLoginButton).setOnClickListener(v -> loginWithWechat());
        findViewById(R.id.qqLoginButton).setOnClickListener(v -> loginWithQQ());
        findViewById(R.id.logoutButton).setOnClickListener(v -> logout());
        findViewById(R.id.deleteAccountButton).setOnClickListener(v -> confirmDeleteAccount());

        // Chooses the visible card from the stored login state when the screen opens.
        refreshUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mWxReceiverRegistered) {
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(mWxReceiver, new IntentFilter(LoginConfig.ACTION_WX_AUTH_RESULT));
            mWxReceiverRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWxReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mWxReceiver);
            mWxReceiverRegistered = false;
        }
    }

    private void loginWithWechat() {
        // A new API object is created and registered on every tap.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, LoginConfig.WX_APP_ID, true);
        api.registerApp(LoginConfig.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            toast("未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = LoginConfig.WX_SCOPE;
        req.state = LoginConfig.WX_STATE;
        // A true result only means the request was handed over; the login outcome arrives later
        // through mWxReceiver.
        if (!api.sendReq(req)) {
            toast("微信授权请求发送失败");
        }
    }

    private void loginWithQQ() {
        // Called on every tap, before the instance is created, with the device model.
        Tencent.setIsPermissionGranted(true, android.os.Build.MODEL);
        if (mTencent == null) {
            mTencent = Tencent.createInstance(LoginConfig.QQ_APP_ID, getApplicationContext());
        }
        // createInstance may return null; that case is reported to the user as QQ not being
        // installed.
        if (mTencent == null) {
            toast("未安装 QQ 客户端");
            return;
        }
        mTencent.login(this, "get_user_info", getQqLoginListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the QQ SDK with the cached listener, which then calls onComplete,
        // onError or onCancel.
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, getQqLoginListener());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private IUiListener getQqLoginListener() {
        if (mQqLoginListener == null) {
            mQqLoginListener = new IUiListener() {
                @Override
                public void onComplete(Object values) {
                    handleQQLoginResult(values);
                }

                @Override
                public void onError(UiError uiError) {
                    toast("QQ 登录失败" + (uiError == null || uiError.errorMessage == null
                            ? "" : "：" + uiError.errorMessage));
                }

                @Override
                public void onCancel() {
                    toast("已取消 QQ 登录");
                }

                @Override
                public void onWarning(int i) {
                }
            };
        }
        return mQqLoginListener;
    }

    private void handleQQLoginResult(Object values) {
        if (!(values instanceof JSONObject)) {
            toast("QQ 登录失败");
            return;
        }
        JSONObject json = (JSONObject) values;
        // With a null fallback, an absent key yields null; an empty openid is rejected as well on
        // the next line.
        final String openid = json.optString("openid", null);
        if (openid == null || openid.length() == 0) {
            toast("QQ 登录失败");
            return;
        }
        // openid and token are set on the instance first because UserInfo is built from
        // getQQToken.
        mTencent.setOpenId(openid);
        mTencent.setAccessToken(json.optString("access_token"), json.optString("expires_in"));
        UserInfo userInfo = new UserInfo(this, mTencent.getQQToken());
        // The profile lookup is best-effort. On error or cancel the server login still goes ahead
        // with only the openid, so nickname and avatar are sent as empty strings.
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object resp) {
                String nickname = null;
                String avatarUrl = null;
                if (resp instanceof JSONObject) {
                    JSONObject userJson = (JSONObject) resp;
                    nickname = userJson.optString("nickname", null);
                    avatarUrl = userJson.optString("figureurl_qq_1", null);
                }
                loginQQWithServer(openid, nickname, avatarUrl);
            }

            @Override
            public void onError(UiError uiError) {
                loginQQWithServer(openid, null, null);
            }

            @Override
            public void onCancel() {
                loginQQWithServer(openid, null, null);
            }

            @Override
            public void onWarning(int i) {
            }
        });
    }

    /**
     * The callback arrives on the main thread via AppApiClient. In the save, server values win and
     * the local values serve only as fallbacks when the response lacks that key. A missing token
     * is stored as an empty string.
     */
    private void loginQQWithServer(String openid, String nickname, String avatarUrl) {
        AppApiClient.loginByOpenid(LoginConfig.PLATFORM_QQ, openid, nickname, avatarUrl,
                new AppApiClient.Callback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        LoginManager.save(LoginActivity.this, LoginConfig.PLATFORM_QQ,
                                data.optString("openid", openid),
                                data.optString("nickname", nickname),
                                data.optString("avatarUrl", avatarUrl),
                                data.optString("token"));
                        onLoginSuccess();
                    }

                    @Override
                    public void onFailure(String message) {
                        toast(message);
                    }
                });
    }

    private void onLoginSuccess() {
        refreshUi();
        toast("登录成功");
        // RESULT_OK is set before finish, so a caller that started this screen for a result sees
        // success.
        setResult(RESULT_OK);
        // 登录后在后台拉取一次会员态
        new Thread(() -> {
            try {
                VipApiClient.refreshVipStatus(getApplicationContext());
            } catch (Exception e) {
                Log.e("VipState", "login refresh vip failed", e);
            }
        }).start();
        // 广播登录态变化
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(new Intent(LoginConfig.ACTION_LOGIN_STATE_CHANGED));
        // 登录后回到主页：尽量复用已存在的主页实例
        Intent mainIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing main screen forward and drops the
        // activities above it, instead of stacking a new one.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
        finish();
    }

    private void logout() {
        // Local login data and membership state are cleared first, then the QQ SDK session if one
        // exists; after that, listeners are told and the cards switch.
        LoginManager.logout(this);
        // 退出登录时同时清空本地会员态
        VipState.clear(this);
        if (mTencent != null) {
            mTencent.logout(this);
        }
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(new Intent(LoginConfig.ACTION_LOGIN_STATE_CHANGED));
        refreshUi();
    }

    private void confirmDeleteAccount() {
        // deleteAccount runs only from the positive button; the negative button just dismisses the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle("注销账号")
                .setMessage("注销后将删除您的账号信息、会员权益及相关数据，且无法恢复。确定要注销吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认注销", (dialog, which) -> deleteAccount())
                .show();
    }

    private void deleteAccount() {
        toast("正在注销，请稍候…");
        // The server call blocks, so it runs off the main thread. Local state is cleared only if
        // VipApiClient.deleteAccount returns without throwing.
        new Thread(() -> {
            try {
                VipApiClient.deleteAccount(getApplicationContext());
                // 注销成功后清空本地登录态与会员态
                LoginManager.logout(this);
                VipState.clear(this);
                // The SDK logout, the broadcast and the view updates are moved back to the UI
                // thread.
                runOnUiThread(() -> {
                    if (mTencent != null) {
                        mTencent.logout(this);
                    }
                    toast("账号已注销");
                    LocalBroadcastManager.getInstance(getApplicationContext())
                            .sendBroadcast(new Intent(LoginConfig.ACTION_LOGIN_STATE_CHANGED));
                    refreshUi();
                });
            } catch (Exception e) {
                // Copied into a local for the lambda; a null or empty message is replaced with a
                // generic retry text.
                String message = e.getMessage();
                runOnUiThread(() -> toast(message == null || message.length() == 0
                        ? "注销失败，请稍后重试" : message));
            }
        }).start();
    }

    private void refreshUi() {
        boolean logged = LoginManager.isLoggedIn(this);
        mLoginCard.setVisibility(logged ? View.GONE : View.VISIBLE);
        mAccountCard.setVisibility(logged ? View.VISIBLE : View.GONE);
        if (!logged) {
            return;
        }
        // Any stored platform other than the WeChat value is labelled as QQ.
        mAccountTitle.setText(LoginManager.isWechat(this) ? "微信账号" : "QQ 账号");
        String nickname = LoginManager.getNickname(this);
        mAccountSubtitle.setText(nickname == null ? "" : nickname);
    }

    private void toast(String message) {
        // Null and empty messages are dropped silently, so callers may pass text that could be
        // null.
        if (message == null || message.length() == 0) {
            return;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
