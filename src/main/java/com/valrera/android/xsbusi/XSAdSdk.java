package com.valrera.android.xsbusi;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.utils.UnityNative;

public class XSAdSdk {

    /**
     * The game's side of one ad request.
     */
    public interface OnAdShowListner {
        void startPlay(AdData adData);

        void adShow(AdData adData);

        void reward(boolean reward, AdData adData);

        void error(String code, AdData adData);
    }

    /**
     * Called when an ad shows: hands the request, the ad's type and the shown network's bidding
     * price and ad source id to the game.
     */
    public static void reportAdsInfo(String requestId, String adType, String videoType, AdData adData) {
        // adData must not be null; unset fields print as "null". Example:
        // "ADS_INFO:req-1:reward_video:GMReward1:15.0:rit-7".
        UnityNative.OnEvent("ADS_INFO:" + requestId + ":" + adType + ":" + videoType + ":" + adData.getBidding() + ":" + adData.getAdSourceId());
    }
}
