package com.valrera.android.sdk.mediation.msdk.adnadapter.gdt;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.valrera.android.sdk.mediation.msdk.GMAdID;

/**
 * The mediation SDK's custom adapter for the bidding network "344", interstitial: it holds that
 * network's ad for one placement.
 */
public class GdtCustomerInterstitial {

    /**
     * Made on first request and kept for the process; a load with no answer from the bidding
     * network sends its loss notice here.
     */
    private static UnifiedInterstitialAD emptyAd;

    public UnifiedInterstitialAD mUnifiedInterstitialAD;

    public GdtCustomerInterstitial(String placementId) {
        // Each adapter has its own ad, apart from the shared empty one.
        mUnifiedInterstitialAD = new UnifiedInterstitialAD(placementId);
    }

    /**
     * One shared ad for the interstitial placement that is never loaded; it only carries a loss
     * notice.
     */
    public static synchronized UnifiedInterstitialAD getEmptyInterAd() {
        if (emptyAd == null) {
            emptyAd = new UnifiedInterstitialAD(GMAdID.getInterAdId());
        }
        return emptyAd;
    }
}
