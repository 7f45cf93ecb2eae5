// Stand-in for the ByteDance ad SDK's com.bytedance.sdk.openadsdk.TTAdManager, which no
// registry serves. It hands out TTAdNative objects that serve the stand-in ads of this folder.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in ads need no phone-state or location permission, so nothing is requested. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
