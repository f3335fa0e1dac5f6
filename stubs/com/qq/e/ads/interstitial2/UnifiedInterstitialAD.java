// Stand-in for the bidding network's interstitial and full-screen video ad.
package com.qq.e.ads.interstitial2;

import com.qq.e.ads.BiddingAD;

public class UnifiedInterstitialAD extends BiddingAD {

    public UnifiedInterstitialAD(String placementId) {
        super(placementId);
    }
}
