// Stand-in for the mediation SDK's reward video ad; its loader c is in field "b".
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_try19.c;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/**
 * This stub ignores loadAd's slot, hands an empty RewardItem to onRewardVerify on every close, and
 * never calls onSkippedVideo; the real SDK reports the reward when it is verified and reports
 * skips.
 */
public class GMRewardAd {
    private final c b;
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
        b = new c(adUnitId);
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        b.load(callback::onRewardVideoAdLoad, callback::onRewardVideoCached, callback::onRewardVideoLoadFail);
    }

    public boolean isReady() {
        return b.isReady();
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        b.show(activity, new c.Screen() {
            public void onShow() {
                listener.onRewardedAdShow();
            }

            public void onShowFail(AdError error) {
                listener.onRewardedAdShowFail(error);
            }

            public void onClick() {
                listener.onRewardClick();
            }

            public void onClose() {
                listener.onVideoComplete();
                listener.onRewardVerify(new RewardItem());
                listener.onRewardedAdClosed();
            }

            public void onVideoError() {
                listener.onVideoError();
            }
        });
    }

    public GMAdEcpmInfo getShowEcpm() {
        return b.getShowEcpm();
    }

    public void destroy() {
        b.destroy();
    }
}
