// Stand-in for the ByteDance ad SDK's com.bytedance.sdk.openadsdk.TTAdConstant, which no
// registry serves: only the scene in which a rewarded video is shown.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
