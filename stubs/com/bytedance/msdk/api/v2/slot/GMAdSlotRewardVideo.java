// Stand-in for the mediation SDK's reward video slot.
package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

public class GMAdSlotRewardVideo {

    public static class Builder extends GMAdSlotBuilder<Builder> {
        /**
         * The data is dropped here, unlike the SDK's builder.
         */
        public Builder setCustomData(Map<String, String> customData) {
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo();
        }
    }
}
