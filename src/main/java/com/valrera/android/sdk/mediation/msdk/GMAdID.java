package com.valrera.android.sdk.mediation.msdk;

import java.util.HashMap;

public class GMAdID {

    public static final String NATIVE_AD = "native";
    public static final String FULL_VIDEO = "full_video";
    public static final String REWARD_VIDEO = "reward_video";
    public static final String INTERSTITIAL = "interstitial";
    public static final String BANNER_AD = "banner";

    /**
     * Compared with GMAdEcpmInfo.getAdNetworkPlatformName() to spot the bidding ad network.
     */
    public static final String GDTBIDDING_ADNETWORKNAME = "344";

    public static final String SPLASH = "102244934";

    private static final String REWARD_PLACEMENTID = "102244933";
    private static final String REWARD_PLACEMENTID2 = "102245002";
    /**
     * Empty: no native or banner placement is set up here.
     */
    private static final String NATIVE_PLACEMENTID = "";
    private static final String INTERSTITIAL_PLACEMENTID = "102245001";
    private static final String FULL_PLACEMENTID = "102244650";
    private static final String BANNER_PLACEMENTID = "";



    /**
     * The same key is put in the custom data of the reward slot in GMADRewardManager2.getAdSlot.
     */
    public static final String KEY_CUSTOM_ADID_4GDT = "custom_adid_4gdt";
    public static final String ADKEY = "YOUR_APP_ID";


    public static HashMap<String, String> hashMapFull = new HashMap<>();
    public static HashMap<String, String> hashMapReward = new HashMap<>();

    public static void init() {

    }

    public static String getRewardAdId() {
        return REWARD_PLACEMENTID;
    }

    /**
     * Also passed as custom_adid_4gdt in the slot's custom data, and used for the placeholder ad
     * in loss reports.
     */
    public static String getReward2AdId() {
        return REWARD_PLACEMENTID2;
    }


    public static String getInterAdId() {
        return INTERSTITIAL_PLACEMENTID;
    }
    public static String getFullAdId() {
        return FULL_PLACEMENTID;
    }

}
