package com.valrera.android.sdk.mediation.msdk.adnadapter.gdt;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.HashMap;
import java.util.Map;

/**
 * The mediation SDK's custom adapter for the bidding network "344", reward video: it holds that
 * network's ad for one placement.
 */
public class GdtCustomerReward {

    /**
     * Keyed by placement id, because both reward placements need their own empty ad. Entries are
     * never removed.
     */
    private static final Map<String, RewardVideoAD> emptyAds = new HashMap<>();

    public RewardVideoAD mRewardVideoAD;

    public GdtCustomerReward(String placementId) {
        mRewardVideoAD = new RewardVideoAD(placementId);
    }

    /**
     * One shared ad per placement that is never loaded; it only carries a loss notice.
     */
    public static synchronized RewardVideoAD getEmptyRewardAd(String placementId) {
        // HashMap takes a null key, so a null id also maps to one shared ad.
        RewardVideoAD ad = emptyAds.get(placementId);
        if (ad == null) {
            ad = new RewardVideoAD(placementId);
            emptyAds.put(placementId, ad);
        }
        return ad;
    }
}
