// Stand-in for the ByteDance ad SDK's com.bytedance.sdk.openadsdk.TTSplashAd, which no
// registry serves. Its view is a full-size text view naming the ad and offering a skip; once the
// view is on screen the listener gets onAdShow, then onAdTimeOver after SHOW_TIME_MS, or onAdSkip
// when the view is tapped first.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {

    public static final int SHOW_TIME_MS = 3000;
    public static final int INTERACTION_TYPE_UNKNOWN = 0;

    private final TextView splashView;
    private AdInteractionListener listener;
    private boolean ended;

    TTSplashAd(Context context, AdSlot adSlot) {
        splashView = new TextView(context);
        splashView.setGravity(Gravity.CENTER);
        splashView.setText("AD " + adSlot.getCodeId() + "\n跳过");
        splashView.setOnClickListener(v -> end(false));
        splashView.post(() -> {
            if (listener != null) {
                listener.onAdShow(splashView, INTERACTION_TYPE_UNKNOWN);
            }
            splashView.postDelayed(() -> end(true), SHOW_TIME_MS);
        });
    }

    public interface AdInteractionListener {
        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    private void end(boolean timeOver) {
        if (ended) {
            return;
        }
        ended = true;
        if (listener == null) {
            return;
        }
        if (timeOver) {
            listener.onAdTimeOver();
        } else {
            listener.onAdSkip();
        }
    }
}
