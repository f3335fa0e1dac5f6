// Stand-in for the bidding network's reward video ad.
package com.qq.e.ads.rewardvideo;

import com.qq.e.ads.BiddingAD;

public class RewardVideoAD extends BiddingAD {

    public RewardVideoAD(String placementId) {
        super(placementId);
    }
}
