// Stand-in for the mediation SDK's GMAdOptionUtil and the network options that its builders make.
package com.bytedance.msdk.api.v2.slot;

/**
 * setGDTAutoPlayMuted is ignored here; the real option keeps it.
 */
public class GMAdOptionUtil {

    public static class GDTOption {
        public static class Builder {
            public Builder setGDTAutoPlayMuted(boolean muted) {
                return this;
            }

            public GDTOption build() {
                return new GDTOption();
            }
        }
    }

    public static class BaiduOption {
        public static class Builder {
            public BaiduOption build() {
                return new BaiduOption();
            }
        }
    }

    public static GDTOption.Builder getGMAdSlotGDTOption() {
        return new GDTOption.Builder();
    }

    public static BaiduOption.Builder getGMAdSlotBaiduOption() {
        return new BaiduOption.Builder();
    }
}
