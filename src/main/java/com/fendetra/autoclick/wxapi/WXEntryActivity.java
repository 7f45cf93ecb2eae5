/*
 * Receives WeChat SDK callbacks and turns them into in-process local broadcasts. Payment results
 * are broadcast with their error code. A successful login authorization code is exchanged through
 * AppApiClient, and the returned account data is saved with LoginManager before a success
 * broadcast is sent. Each response path finishes the activity; the login exchange does so only
 * once its callback arrives.
 */
package com.fendetra.autoclick.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melrino.tools.autoclickerfree.login.AppApiClient;
import com.melrino.tools.autoclickerfree.login.LoginManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before handleIntent, and onNewIntent reuses it when the
        // running instance receives another callback.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            PayResp payResp = (PayResp) resp;
            Intent intent = new Intent("com.fendetra.autoclick.WX_PAY_RESULT");
            intent.putExtra("errCode", payResp.errCode);
            if (payResp.errStr != null) {
                intent.putExtra("errStr", payResp.errStr);
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
            return;
        }
        // Any response that is neither payment nor login closes the activity without a broadcast.
        if (!(resp instanceof SendAuth.Resp)) {
            finish();
            return;
        }
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        // A success error code with a missing or empty code falls through to the generic failure
        // branch, which reports that error code.
        if (authResp.errCode == BaseResp.ErrCode.ERR_OK && authResp.code != null && authResp.code.length() > 0) {
            exchangeCode(authResp.code);
        } else if (authResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            broadcastResult(false, "已取消微信登录");
            finish();
        } else {
            broadcastResult(false, "微信登录失败(" + authResp.errCode + ")" + (authResp.errStr != null ? authResp.errStr : ""));
            finish();
        }
    }

    /**
     * finish is called from the callbacks, not here, so the activity stays open while the exchange
     * runs.
     */
    private void exchangeCode(String code) {
        AppApiClient.loginByCode(code, new AppApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString yields an empty string for any missing key, so absent fields are saved
                // as empty values.
                LoginManager.save(WXEntryActivity.this,
                    "wechat",
                    data.optString("openid"),
                    data.optString("nickname"),
                    data.optString("avatarUrl"),
                    data.optString("token"));
                broadcastResult(true, null);
                finish();
            }

            @Override
            public void onFailure(String message) {
                broadcastResult(false, message);
                finish();
            }
        });
    }

    private void broadcastResult(boolean success, String message) {
        Intent intent = new Intent("com.fendetra.autoclick.WX_AUTH_RESULT");
        intent.putExtra("success", success);
        // Success broadcasts carry no message extra; failures carry the cancel text, the
        // error-code text or the failure message from AppApiClient.
        if (message != null) {
            intent.putExtra("message", message);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
