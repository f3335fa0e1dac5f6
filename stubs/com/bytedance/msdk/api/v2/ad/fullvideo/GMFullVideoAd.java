// Stand-in for the mediation SDK's full-screen video ad; its loader c is in field "b".
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_try19.c;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

/**
 * This stub ignores loadAd's slot, reports completion and a reward on every close, and never calls
 * onSkippedVideo, which the real SDK fires when the user skips.
 */
public class GMFullVideoAd {
    private final c b;
    private GMFullVideoAdListener listener;

    public GMFullVideoAd(Activity activity, String adUnitId) {
        b = new c(adUnitId);
    }

    public void loadAd(GMAdSlotFullVideo adSlot, GMFullVideoAdLoadCallback callback) {
        b.load(callback::onFullVideoAdLoad, callback::onFullVideoCached, callback::onFullVideoLoadFail);
    }

    public boolean isReady() {
        return b.isReady();
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void showFullAd(Activity activity) {
        b.show(activity, new c.Screen() {
            public void onShow() {
                listener.onFullVideoAdShow();
            }

            public void onShowFail(AdError error) {
                listener.onFullVideoAdShowFail(error);
            }

            public void onClick() {
                listener.onFullVideoAdClick();
            }

            public void onClose() {
                listener.onVideoComplete();
                listener.onRewardVerify(new RewardItem());
                listener.onFullVideoAdClosed();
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
