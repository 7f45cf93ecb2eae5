// Stand-in for the ByteDance ad SDK's com.bytedance.sdk.openadsdk.AdSlot, which no
// registry serves: the description of one ad request (its code id).
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private String codeId;

    private AdSlot() {
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        /** The stand-in ads fill the view they are put in, so the size is not kept. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
