// Stand-in for the mediation SDK's interstitial slot.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitialFull {

    public static class Builder extends GMAdSlotBuilder<Builder> {
        /**
         * Ignores both sizes, unlike the real builder.
         */
        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public GMAdSlotInterstitialFull build() {
            return new GMAdSlotInterstitialFull();
        }
    }
}
