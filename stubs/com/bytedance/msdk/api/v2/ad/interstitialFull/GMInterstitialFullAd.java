// Stand-in for the mediation SDK's interstitial ad; its loader c is in field "b".
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_try19.c;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

/**
 * This stub ignores loadAd's slot, reports completion and a reward on each close, and never calls
 * onSkippedVideo, onAdOpened or onAdLeftApplication, which the real SDK fires on those events.
 */
public class GMInterstitialFullAd {
    private final c b;
    private GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        b = new c(adUnitId);
    }

    public void loadAd(GMAdSlotInterstitialFull adSlot, GMInterstitialFullAdLoadCallback callback) {
        b.load(callback::onInterstitialFullAdLoad, callback::onInterstitialFullCached, callback::onInterstitialFullLoadFail);
    }

    public boolean isReady() {
        return b.isReady();
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        b.show(activity, new c.Screen() {
            public void onShow() {
                listener.onInterstitialFullShow();
            }

            public void onShowFail(AdError error) {
                listener.onInterstitialFullShowFail(error);
            }

            public void onClick() {
                listener.onInterstitialFullClick();
            }

            public void onClose() {
                listener.onVideoComplete();
                listener.onRewardVerify(new RewardItem());
                listener.onInterstitialFullClosed();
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
