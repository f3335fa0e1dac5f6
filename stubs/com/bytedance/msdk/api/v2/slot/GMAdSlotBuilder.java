// Stand-in: the settings that the mediation SDK's three slot builders share.
package com.bytedance.msdk.api.v2.slot;

/**
 * Setters here drop their arguments; the real builder keeps them.
 */
public abstract class GMAdSlotBuilder<B extends GMAdSlotBuilder<B>> {

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setUserID(String userID) {
        return self();
    }

    public B setOrientation(int orientation) {
        return self();
    }

    public B setMuted(boolean muted) {
        return self();
    }

    public B setGMAdSlotGDTOption(GMAdOptionUtil.GDTOption option) {
        return self();
    }

    public B setGMAdSlotBaiduOption(GMAdOptionUtil.BaiduOption option) {
        return self();
    }

    public B setBidNotify(boolean bidNotify) {
        return self();
    }
}
