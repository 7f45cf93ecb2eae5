// Stand-in for the ByteDance ad SDK's com.bytedance.sdk.openadsdk.TTRewardVideoAd, which
// no registry serves. The stand-in video is a plain rewarded video (type 0) with no app download.
// Showing it plays it once, as a finished video: after the caller's current message the listener
// gets onAdShow, onVideoComplete, onRewardVerify and onAdClose, in that order. An ad is shown once
// only; later show calls are ignored, as the SDK does.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {

    /** Plain rewarded video (1 is playable video, 2 pure playable). */
    public static final int REWARD_VIDEO_AD_TYPE_VIDEO = 0;

    private RewardAdInteractionListener interactionListener;
    private boolean shown;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode,
                            String errorMsg);

        void onSkippedVideo();
    }

    public int getRewardVideoAdType() {
        return REWARD_VIDEO_AD_TYPE_VIDEO;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    /** The stand-in never offers a second play, so this listener is never called. */
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
    }

    /** The stand-in ad offers no app, so its download state is idle. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        if (listener != null) {
            listener.onIdle();
        }
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        if (shown) {
            return;
        }
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardAdInteractionListener listener = interactionListener;
            if (listener == null) {
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete();
            // The slot names no reward, so the verified reward has amount 0 and an empty name.
            listener.onRewardVerify(true, 0, "", 0, "");
            listener.onAdClose();
        });
    }
}
