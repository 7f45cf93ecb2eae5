// Stand-in for the ByteDance ad SDK's com.bytedance.sdk.openadsdk.TTAdNative, which no
// registry serves. An ad loads at once (there is no ad network): a rewarded video is handed to the
// listener as loaded and cached, a splash ad as loaded. A slot without a code id is an error.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdNative {

    public static final int ERROR_CODE_NO_CODE_ID = -1;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (adSlot == null || adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty()) {
            listener.onError(ERROR_CODE_NO_CODE_ID, "AdSlot has no code id");
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd();
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached();
        listener.onRewardVideoCached(ad);
    }

    /** timeout is the time the caller allows for loading; the stand-in loads at once. */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        if (adSlot == null || adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty()) {
            listener.onError(ERROR_CODE_NO_CODE_ID, "AdSlot has no code id");
            return;
        }
        listener.onSplashAdLoad(new TTSplashAd(context, adSlot));
    }
}
