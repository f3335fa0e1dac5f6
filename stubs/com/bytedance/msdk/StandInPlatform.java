// Stand-in only, no part of the real mediation SDK: the ad platform's configuration (which
// networks answer each ad unit) and the ad on screen, set and played by the example and the tests.
package com.bytedance.msdk;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_try19.c;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomTTBaseAd;
import com.bytedance.msdk.base.TTBaseAd;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInPlatform {

    private static final class Answer {
        final String platformName, ritId, preEcpm;
        final int reqBiddingType;
        final Object customAdapter;

        Answer(String platformName, String ritId, String preEcpm, int reqBiddingType, Object customAdapter) {
            this.platformName = platformName;
            this.ritId = ritId;
            this.preEcpm = preEcpm;
            this.reqBiddingType = reqBiddingType;
            this.customAdapter = customAdapter;
        }
    }

    private static final Map<String, List<Answer>> answers = new HashMap<>();
    private static int requests;

    /** How long the networks take to answer a load. */
    public static long answerDelayMillis;
    /** The ad shown last: the user clicks and closes it. */
    public static c onScreen;
    /** How many ads were destroyed. */
    public static int destroyedAds;

    private StandInPlatform() {
    }

    /** Network platformName answers adUnitId; customAdapter, if not null, is its custom adapter. */
    public static void answer(String adUnitId, String platformName, String ritId, String preEcpm, int reqBiddingType, Object customAdapter) {
        answers.computeIfAbsent(adUnitId, k -> new ArrayList<>()).add(new Answer(platformName, ritId, preEcpm, reqBiddingType, customAdapter));
    }

    public static void reset() {
        answers.clear();
        answerDelayMillis = 0;
        onScreen = null;
        destroyedAds = 0;
    }

    /** One load of adUnitId: the networks' ads, with this request's own id, best preEcpm first. */
    public static List<TTBaseAd> load(String adUnitId) {
        String requestId = "req-" + (++requests);
        List<TTBaseAd> ads = new ArrayList<>();
        for (Answer a : answers.getOrDefault(adUnitId, new ArrayList<>())) {
            GMAdEcpmInfo info = new GMAdEcpmInfo(a.platformName, a.ritId, a.preEcpm, a.reqBiddingType, requestId);
            ads.add(a.customAdapter == null ? new TTBaseAd(info) : new GMCustomTTBaseAd(info, a.customAdapter));
        }
        ads.sort(Comparator.comparingDouble((TTBaseAd ad) -> Double.parseDouble(ad.getEcpmInfo().getPreEcpm())).reversed());
        return ads;
    }
}
