/*
 * Shared constants for login: the backend address and app key, WeChat and QQ SDK identifiers,
 * local-broadcast action names with their extra keys, and the platform names stored with a login.
 */
package com.melrino.tools.autoclickerfree.login;

public final class LoginConfig {

    /**
     * Not final. It takes the autoclick.api.base.url system property when the class loads, can be
     * reassigned later, and is read again by AppApiClient on every request.
     */
    public static String API_BASE_URL = System.getProperty("autoclick.api.base.url", "http://203.0.113.10");
    public static final String APP_KEY = "YOUR_APP_KEY";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_SCOPE = "snsapi_userinfo";
    public static final String WX_STATE = "autoclick_login";
    public static final String ACTION_WX_AUTH_RESULT = "com.fendetra.autoclick.WX_AUTH_RESULT";
    public static final String EXTRA_WX_SUCCESS = "success";
    public static final String EXTRA_WX_MESSAGE = "message";
    public static final String EXTRA_WX_CODE = "code";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    // 微信支付结果广播
    public static final String ACTION_WX_PAY_RESULT = "com.fendetra.autoclick.WX_PAY_RESULT";
    public static final String EXTRA_WX_PAY_ERRCODE = "errCode";
    public static final String EXTRA_WX_PAY_ERRSTR = "errStr";

    // 登录态变化广播（LoginActivity 发出）
    public static final String ACTION_LOGIN_STATE_CHANGED = "com.fendetra.autoclick.LOGIN_STATE_CHANGED";

    /**
     * Sent to the backend and stored by LoginManager; isWechat compares the stored platform
     * against the WeChat value.
     */
    public static final String PLATFORM_WECHAT = "wechat";
    public static final String PLATFORM_QQ = "qq";

    private LoginConfig() {
    }
}
