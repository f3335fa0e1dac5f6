/*
 * Keeps a pool of mediation interstitial ads and shows them on request. loadRewardAd starts a new
 * load only when no pooled ad is ready and no load began in the last 10 seconds. showInterstitial
 * takes a ready ad out of the pool and shows it on the UI thread. Each load gets an AdLoadListener
 * that reports to the most recently registered caller, cleans up failed ads and may show the
 * cached ad at once. Each show gets an AdPlayListener that reports to its own caller. loadStart,
 * waitForPlay, listener and adData are shared by all of these callbacks.
 */
package com.valrera.android.sdk.mediation.msdk;

import android.app.Activity;
import android.content.res.Configuration;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_try19.p;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomTTBaseAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.base.TTBaseAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.mediation.IAdInterService;
import com.valrera.android.sdk.mediation.msdk.adnadapter.gdt.GdtCustomerInterstitial;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class GMADInterstitialManager implements IAdInterService {

    /**
     * Start time of the current load window, where 0 means no window is open and the 10-second
     * guard passes at once. It is reset to 0 on load failure, on cache and on show.
     */
    private volatile long loadStart = 0;
    /**
     * When true, the next onInterstitialFullCached shows an ad straight away to the stored
     * listener. It is set when a show request finds no ready ad.
     */
    private volatile boolean waitForPlay = false;

    private AdData adData;
    private XSAdSdk.OnAdShowListner listener;

    /**
     * Copy-on-write list, so the loop in getReadyReward works on a snapshot while callbacks add or
     * remove ads.
     */
    private List<GMInterstitialFullAd> mInterstitialAds = new CopyOnWriteArrayList<>();
    /**
     * Ads whose load failed. They are destroyed only when a later load reaches
     * onInterstitialFullCached, so they stay in the pool until then.
     */
    private List<GMInterstitialFullAd> mFailedAds = new ArrayList<>();


    private static GMADInterstitialManager adManager;

    public static GMADInterstitialManager getInstance() {
        if (adManager == null) {
            adManager = new GMADInterstitialManager();
        }
        return adManager;
    }

    /**
     * Example: with loadStart 0 a load starts at once, but a load that started 4 s ago blocks a
     * second one. When a load starts, the given waitForPlay, listener and adData replace the
     * stored ones, so load callbacks report to this caller.
     */
    public void loadRewardAd(AdData adData, XSAdSdk.OnAdShowListner listner, boolean waitForPlay) {

        if (getReadyReward() == null && System.currentTimeMillis() - loadStart > 10000) {
            GMInterstitialFullAd rewardAd = new GMInterstitialFullAd(AdVideoHelper.mainActivity.get(), GMAdID.getInterAdId());
            rewardAd.loadAd(getAdSlot(AdVideoHelper.mainActivity.get()), new AdLoadListener(rewardAd));
            onAdLoadStart();
            mInterstitialAds.add(rewardAd);
            updateListener(waitForPlay, listner, adData);
        }
    }

    /**
     * Returns the first pooled ad whose isReady is true, or null when the pool is empty or none is
     * ready.
     */
    private GMInterstitialFullAd getReadyReward() {
        for (GMInterstitialFullAd ad : mInterstitialAds) {
            if (ad.isReady()) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Only the first call in a window sets the time, so later calls don't push the 10-second
     * window forward. The start event is still logged on every call.
     */
    private synchronized void onAdLoadStart() {
        if (loadStart == 0) {
            loadStart = System.currentTimeMillis();
        }
        UnityNative.OnEvent("GMINTER_LOAD_START");
    }

    @Override
    public void show(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        showInterstitial(activity, adData, listner);
    }


    /**
     * Runs after a cache when the config enables GDT bid reporting, and treats the first loaded ad
     * as the winner. If the winner is the GDT bidding network, a win notice goes out with its
     * eCPM; otherwise the GDT bidding ad gets a loss notice carrying the winner's price. Any
     * exception ends the report silently.
     */
    private void checkGDTBiddingReport(GMInterstitialFullAd rewardAd) {

        try {
            if (!ServiceManager.getService(InitConfigService.class).isGdtBidReport()) {
                return;
            }

            List<TTBaseAd> ttBaseAds = catchReadyAds(rewardAd);
            if (ttBaseAds == null || ttBaseAds.isEmpty()) {
                return;
            }

            GMAdEcpmInfo ecpmInfo = getGMAdEcpmInfo(ttBaseAds.get(0));
            int ecpmValue = (int) Utils.getFloatValue(ecpmInfo.getPreEcpm());

            if (GMAdID.GDTBIDDING_ADNETWORKNAME.equals(ecpmInfo.getAdNetworkPlatformName())) {
                Map<String, Object> params = new HashMap<>();
                int highestLossPrice;

                // With a second candidate, its eCPM is used as the highest loss price.
                if (ttBaseAds.size() > 1) {
                    highestLossPrice = (int) Utils.getFloatValue(getGMAdEcpmInfo(ttBaseAds.get(1)).getPreEcpm());
                } else {
                    // With one candidate, an eCPM above 50 is lowered by 10 to 49, since
                    // nextInt(40) gives 0 to 39. For example, 120 yields a price from 71 to 110,
                    // while 50 or less is sent unchanged.
                    if (ecpmValue > 50) {
                        highestLossPrice = ecpmValue - (10 + new Random().nextInt(40));
                    } else {
                        highestLossPrice = ecpmValue;
                    }
                }

                params.put("expectCostPrice", ecpmValue);
                params.put("highestLossPrice", highestLossPrice);
                UnifiedInterstitialAD gdtInterAD = findGDTBiddingInterAd(ttBaseAds);
                if (gdtInterAD != null) {
                    gdtInterAD.sendWinNotification(params);
                }

            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("winPrice", ecpmValue);
                // adnId is "1" only when the winner's platform name is "gdt", and "2" for any
                // other network.
                if ("gdt".equals(ecpmInfo.getAdNetworkPlatformName())) {
                    params.put("adnId", "1");
                } else {
                    params.put("adnId", "2");
                }
                params.put("lossReason", 1);

                UnifiedInterstitialAD gdtInterAD = findGDTBiddingInterAd(ttBaseAds);
                // With no GDT bidding ad among the loaded ads, the loss goes through
                // GdtCustomerInterstitial.getEmptyInterAd instead, and lossReason becomes 2.
                if (gdtInterAD == null) {
                    gdtInterAD = GdtCustomerInterstitial.getEmptyInterAd();
                    params.put("lossReason", 2);
                }
                if (gdtInterAD != null) {
                    gdtInterAD.sendLossNotification(params);
                }
            }
        } catch (Exception e) {

        }
    }


    // Reads the custom adapter out of the first "344" ad through reflection on the SDK's base ad.
    private UnifiedInterstitialAD findGDTBiddingInterAd(List<TTBaseAd> ttBaseAds) {
        try {
            for (TTBaseAd ad : ttBaseAds) {
                if (GMAdID.GDTBIDDING_ADNETWORKNAME.equals(getGMAdEcpmInfo(ad).getAdNetworkPlatformName())) {
                    Field fid = GMCustomTTBaseAd.class.getDeclaredField("a");
                    fid.setAccessible(true);
                    GdtCustomerInterstitial customInterstitial = (GdtCustomerInterstitial) fid.get(ad);
                    if (customInterstitial != null) {
                        return customInterstitial.mUnifiedInterstitialAD;
                    }
                    // Only the first matching ad is checked. A null adapter there ends the search
                    // with null rather than trying later ads.
                    break;
                }
            }
        } catch (Exception e) {

        }

        return null;
    }

    // Pulls the loaded ad list from the SDK's internal ad manager through reflection.
    private List<TTBaseAd> catchReadyAds(GMInterstitialFullAd rewardAd) {
        try {
            Class c = Class.forName("bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_try19.c");
            Method method = c.getDeclaredMethod("v");
            method.setAccessible(true);

            Field mGMAdManager = GMInterstitialFullAd.class.getDeclaredField("b");
            mGMAdManager.setAccessible(true);
            Object obj = mGMAdManager.get(rewardAd);

            // Calls method v on the object held in field b of the given ad. Any lookup, access or
            // cast failure returns null, which checkGDTBiddingReport treats as nothing to report.
            return (List<TTBaseAd>) method.invoke(obj);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Passes a default-built AdSlot and true to p.a. On failure it returns null, and the callers'
     * dereference then throws inside their own try blocks.
     */
    private GMAdEcpmInfo getGMAdEcpmInfo(TTBaseAd ttBaseAd) {
        try {
            return p.a(new AdSlot.Builder().build(), ttBaseAd, true);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * The ad leaves the pool before destroy, so a failing destroy still keeps it out of
     * getReadyReward.
     */
    private void cleanRewardAd(final GMInterstitialFullAd rewardAd) {
        mInterstitialAds.remove(rewardAd);
        try {
            rewardAd.destroy();
        } catch (Exception e) {

        }
    }

    /**
     * Called only from onInterstitialFullCached, so failed ads pile up until some load succeeds.
     */
    private void clearFailedAd() {
        try {
            for (GMInterstitialFullAd ad : mFailedAds) {
                cleanRewardAd(ad);
            }
            mFailedAds.clear();
        } catch (Exception e) {

        }
    }

    private GMAdSlotInterstitialFull getAdSlot(Activity activity) {
        float expressViewHeight = 600;
        float expressViewWidth = 400;
        int width = 360;
        // 360 × 600 / 400 = 540, giving a 360×540 portrait image size.
        int height = (int) (width * expressViewHeight / expressViewWidth);
        return new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().setGDTAutoPlayMuted(false).build())
                .setMuted(false)
                .setImageAdSize(width, height)
                .setOrientation(Configuration.ORIENTATION_PORTRAIT)
                .setUserID(UnityNative.getPhoneID()) //用户id,必填参数
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setBidNotify(true)
                .build();
    }

    /**
     * If no ad is ready and the window has passed, this starts a load flagged to play once cached.
     * Otherwise it reports "2005" at once and still registers this caller to be shown when the
     * in-flight load caches.
     */
    public void showInterstitial(final Activity activity, final AdData adData, final XSAdSdk.OnAdShowListner listner) {

        GMInterstitialFullAd rewardAd = getReadyReward();

        if (rewardAd != null) {
            // Clearing waitForPlay and the stored listener keeps a later cache from showing a
            // second ad or sending load errors to this caller.
            updateListener(false, null, null);

            // Removing the ad before the posted show keeps another call from picking the same ad
            // in the meantime.
            mInterstitialAds.remove(rewardAd);

            AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardAd.setAdInterstitialFullListener(new AdPlayListener(adData, listner, rewardAd));
                    rewardAd.showAd(activity);
                }
            });

            return;
        } else {

            if (System.currentTimeMillis() - loadStart > 10 * 1000) {
                loadRewardAd(adData, listner, true);
            } else {
                listner.error("2005", adData);
                updateListener(true, listner, adData);
            }
        }
        // Reached only when no ad was ready, because the successful branch returns first.
        UnityNative.OnEvent("GMINTER_LOAD_SHOW");
    }

    /**
     * All three fields are overwritten together; a null listener turns off load-failure reports.
     */
    public void updateListener(boolean waitForPlay, XSAdSdk.OnAdShowListner listener, AdData adData) {
        this.waitForPlay = waitForPlay;
        this.listener = listener;
        this.adData = adData;
    }

    /**
     * Holds its own caller, data and ad, so show events never go to whichever caller the load
     * listener stores later.
     */
    private class AdPlayListener implements GMInterstitialFullAdListener {

        private AdData adData;
        private XSAdSdk.OnAdShowListner listner;
        private GMInterstitialFullAd rewardAd;

        public AdPlayListener(AdData adData, XSAdSdk.OnAdShowListner listner, GMInterstitialFullAd rewardAd) {
            this.adData = adData;
            this.listner = listner;
            this.rewardAd = rewardAd;
        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onInterstitialFullShow() {
            if (null != listner) {
                if (rewardAd != null) {
                    GMAdEcpmInfo showEcpm = rewardAd.getShowEcpm();
                    if (showEcpm != null && adData != null) {
                        if (showEcpm.getReqBiddingType() == 1 || showEcpm.getReqBiddingType() == 2) {
                            // Bidding types 1 and 2 store the eCPM divided by 100, so a pre-eCPM
                            // of 1250 is recorded as "12.5".
                            float bidPrice = Utils.getFloatValue(showEcpm.getPreEcpm()) / 100f;
                            adData.setBidding(bidPrice + "");
                        }
                        adData.setAdSourceId(showEcpm.getAdNetworkRitId()+"");
                        XSAdSdk.reportAdsInfo(showEcpm.getRequestId(), "interstitial", "GMINTER", adData);
                    }
                }
                listner.adShow(adData);
            }

            // Resetting the window lets the preload that follows start at once, with no listener,
            // so the next show can find a ready ad.
            loadStart = 0;
            loadRewardAd(null, null, false);
        }

        @Override
        public void onInterstitialFullClick() {

        }

        @Override
        public void onInterstitialFullShowFail(AdError error) {
            if (null != listner) {
                listner.error(error.code + "", adData);
            }
            // The preload that follows still depends on the 10-second guard, since loadStart is
            // not reset here.
            cleanRewardAd(rewardAd);
            loadRewardAd(null, null, false);
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoError() {

        }

        @Override
        public void onSkippedVideo() {


        }

        @Override
        public void onInterstitialFullClosed() {

            if (null != listner) {
                // A close is reported as reward(true) whatever happened during playback. The ad is
                // destroyed but no new load starts here.
                listner.reward(true, adData);
            }
            cleanRewardAd(rewardAd);

        }

        @Override
        public void onAdLeftApplication() {

        }
    }


    /**
     * Errors and auto-shows go to the manager's shared listener and adData, so they reach whoever
     * called updateListener last.
     */
    private class AdLoadListener implements GMInterstitialFullAdLoadCallback {

        private GMInterstitialFullAd rewardAd;

        public AdLoadListener(GMInterstitialFullAd rewardAd) {
            this.rewardAd = rewardAd;
        }

        @Override
        public void onInterstitialFullLoadFail(AdError adError) {
            // Resetting the window lets the next request load at once. The failed ad stays in the
            // pool until a later cache cleans it up.
            loadStart = 0;
            if (null != listener) {
                listener.error(adError.code + "", adData);
            }
            mFailedAds.add(rewardAd);
        }

        @Override
        public void onInterstitialFullAdLoad() {
            UnityNative.OnEvent("GMINTER_LOAD_OVER");
        }

        @Override
        public void onInterstitialFullCached() {

            // The auto-show runs first and takes whatever ready ad getReadyReward finds, which
            // need not be this one.
            if (waitForPlay) {
                showInterstitial(AdVideoHelper.mainActivity.get(), adData, listener);
            }

            loadStart = 0;
            // This ad comes off the failed list before cleanup so it is not destroyed, even if an
            // earlier failure callback added it.
            mFailedAds.remove(rewardAd);
            clearFailedAd();
            checkGDTBiddingReport(rewardAd);
        }


    }


}
