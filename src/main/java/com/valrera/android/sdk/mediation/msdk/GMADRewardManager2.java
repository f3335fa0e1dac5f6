package com.valrera.android.sdk.mediation.msdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_try19.p;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomTTBaseAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.base.TTBaseAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.AdStatusInfo;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.mediation.IAdVideoService;
import com.valrera.android.sdk.mediation.msdk.adnadapter.gdt.GdtCustomerReward;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.patch.PatchHelper;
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

public class GMADRewardManager2 implements IAdVideoService {

    private static GMADRewardManager2 adManager;
    private volatile long loadStart = 0;
    private boolean loading;
    private Handler handler = new Handler(Looper.getMainLooper());
    private XSAdSdk.OnAdShowListner listener;
    private volatile boolean waitForPlay = false;
    private AdData adData;


    private List<GMRewardAd> mRewardVideoAds = new CopyOnWriteArrayList<>();
    private List<GMRewardAd> mFailedAds = new ArrayList<>();


    /**
     * Not synchronized: two threads calling this together could each create an instance.
     */
    public static GMADRewardManager2 getInstance() {
        if (adManager == null) {
            adManager = new GMADRewardManager2();
        }
        return adManager;
    }


    public void loadRewardAd(AdData adData, XSAdSdk.OnAdShowListner listner, boolean waitForPlay) {


        // Nothing is requested while an ad is already ready, so at most one loaded ad is kept
        // waiting to play.
        if (getReadyReward() != null) return;

        // Loads are throttled: a new request starts only when no load began in the last 10
        // seconds. loadStart is 0 when idle, so the gap is then huge and the request goes ahead.
        if (System.currentTimeMillis() - loadStart > 10000) {
            GMRewardAd rewardVideoAd = new GMRewardAd(AdVideoHelper.mainActivity.get(), GMAdID.getReward2AdId());
            rewardVideoAd.loadAd(getAdSlot(), new AdLoadListener(rewardVideoAd));
            onAdLoadStart();
            mRewardVideoAds.add(rewardVideoAd);
            updateListener(waitForPlay, listner, adData);
        }

    }

    // First loaded ad, or null while a load is in progress
    private GMRewardAd getReadyReward() {
        if (loading) return null;
        for (GMRewardAd ad : mRewardVideoAds) {
            if (ad.isReady()) {
                return ad;
            }
        }
        return null;
    }

    /**
     * The first start time is kept until a load callback or a show resets it to 0, so repeated
     * calls inside the window do not push the 10-second throttle back.
     */
    private synchronized void onAdLoadStart() {
        if (loadStart == 0) {
            loadStart = System.currentTimeMillis();
        }
        UnityNative.OnEvent(getVideoType() + "_LOAD_START");

    }

    private GMAdSlotRewardVideo getAdSlot() {
        Map<String, String> customData = new HashMap<>();
        customData.put(GMAdID.KEY_CUSTOM_ADID_4GDT, GMAdID.getReward2AdId());
        return new GMAdSlotRewardVideo.Builder()
                .setUserID(UnityNative.getPhoneID())//用户id
                .setOrientation(Configuration.ORIENTATION_PORTRAIT)
                .setMuted(false)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().setGDTAutoPlayMuted(false).build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setCustomData(customData)
                .setBidNotify(true)
                .build();
    }

    private void checkGDTBiddingReport(GMRewardAd rewardAd) {
        try {
            InitConfigService initConfigService = ServiceManager.getService(InitConfigService.class);
            if (!initConfigService.isGdtBidReport()) {
                return;
            }

            List<TTBaseAd> list = catchReadyAds(rewardAd);
            if (list == null || list.isEmpty()) {
                return;
            }
            GMAdEcpmInfo gmAdEcpmInfo = getGMAdEcpmInfo(list.get(0));
            int pre = (int) Utils.getFloatValue(gmAdEcpmInfo.getPreEcpm());

            if (GMAdID.GDTBIDDING_ADNETWORKNAME.equals(gmAdEcpmInfo.getAdNetworkPlatformName())) {
                Map<String, Object> info = new HashMap<>();
                int pre2 = 0;
                // With two or more ads, the second one's price is sent as the highest loss price.
                // With a single ad above 50, a random amount from 10 to 49 is taken off. For
                // example, 120 may become 75 to 110.
                if (list.size() > 1) {
                    GMAdEcpmInfo gmAdEcpmInfo2 = getGMAdEcpmInfo(list.get(1));
                    pre2 = (int) Utils.getFloatValue(gmAdEcpmInfo2.getPreEcpm());
                } else {
                    pre2 = pre;
                    if (pre > 50) {
                        int rand = new Random().nextInt(40) + 10;
                        pre2 = pre - rand;
                    }
                }
                info.put("expectCostPrice", pre);
                info.put("highestLossPrice", pre2);

                RewardVideoAD rewardVideoAD = findGDTBiddingRewardVideoAd(list);
                if (rewardVideoAD != null) {
                    rewardVideoAD.sendWinNotification(info);
                }
            } else {
                // If the top ad is from another network, the bidding ad is sent a loss notice with
                // the winning price. The loss reason becomes 2 when only a placeholder ad from
                // GdtCustomerReward can be found.
                Map<String, Object> info = new HashMap<>();
                info.put("winPrice", pre);
                if ("gdt".equals(gmAdEcpmInfo.getAdNetworkPlatformName())) {
                    info.put("adnId", "1");
                } else {
                    info.put("adnId", "2");
                }
                info.put("lossReason", 1);
                RewardVideoAD rewardVideoAD = findGDTBiddingRewardVideoAd(list);
                if (null == rewardVideoAD) {
                    rewardVideoAD = GdtCustomerReward.getEmptyRewardAd(GMAdID.getReward2AdId());
                    info.put("lossReason", 2);
                }
                if (rewardVideoAD != null) {
                    rewardVideoAD.sendLossNotification(info);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Only the first ad whose network name matches GDTBIDDING_ADNETWORKNAME is checked. If its
     * wrapped adapter is null, the search stops and returns null.
     */
    private RewardVideoAD findGDTBiddingRewardVideoAd(List<TTBaseAd> list) {
        try {
            for (TTBaseAd ttBaseAd : list) {
                GMAdEcpmInfo gmAdEcpmInfo = getGMAdEcpmInfo(ttBaseAd);
                if (GMAdID.GDTBIDDING_ADNETWORKNAME.equals(gmAdEcpmInfo.getAdNetworkPlatformName())) {
                    Field f = GMCustomTTBaseAd.class.getDeclaredField("a");
                    f.setAccessible(true);

                    GdtCustomerReward baseAd = (GdtCustomerReward) f.get(ttBaseAd);
                    if (baseAd != null) {
                        return baseAd.mRewardVideoAD;
                    }
                    return null;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 获取广告，反射提取
     */
    private List<TTBaseAd> catchReadyAds(GMRewardAd rewardAd) {
        try {
            // The class, method and field are looked up by their exact names inside the mediation
            // SDK. Returns null on any failure, and every caller treats that as having no ads.
            Method getAdsMethod = Class.forName("bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_try19.c").getDeclaredMethod("v");
            getAdsMethod.setAccessible(true);
            Field mAdsManager = GMRewardAd.class.getDeclaredField("b");
            mAdsManager.setAccessible(true);

            return (List<TTBaseAd>) getAdsMethod.invoke(mAdsManager.get(rewardAd));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取价格
     */
    private GMAdEcpmInfo getGMAdEcpmInfo(TTBaseAd ttBaseAd) {
        try {
            return p.a(new AdSlot.Builder().build(), ttBaseAd, true);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 检查广告价格
     */
    private GMAdEcpmInfo checkECPM(GMRewardAd rewardAd) {
        try {
            List<TTBaseAd> list = catchReadyAds(rewardAd);
            if (list != null && !list.isEmpty()) {
                return getGMAdEcpmInfo(list.get(0));
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 清理广告
     */
    private void cleanRewardAd(GMRewardAd ad) {
        mRewardVideoAds.remove(ad);
        try {
            ad.destroy();
        } catch (Exception e) {
        }
    }

    private void clearFailedAd() {
        try {
            for (GMRewardAd ad : mFailedAds) {
                cleanRewardAd(ad);
            }
            mFailedAds.clear();
        } catch (Exception e) {
        }

    }

    public void showRewardedVideo(AdData adData, XSAdSdk.OnAdShowListner listner) {
        GMRewardAd readyReward = getReadyReward();
        if (readyReward != null) {
            updateListener(false, null, null);
            // The ad is taken off the list before it plays, so getReadyReward cannot hand out the
            // same ad twice.
            mRewardVideoAds.remove(readyReward);


            AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    readyReward.setRewardAdListener(new AdPlayListener(adData, listner, readyReward));
                    readyReward.showRewardAd(AdVideoHelper.mainActivity.get());

                }
            });
            return;

        } else {
            // No ready ad and no load in the last 10 seconds: start a load with waitForPlay set,
            // so the ad plays once it is cached.
            if (System.currentTimeMillis() - loadStart > 10000) {
                //看视频超过10秒还没有广告
                loadRewardAd(adData, listner, true);
            } else {
                // A load is already under way: the caller gets error 2005 now, and the ad still
                // plays when it is cached because waitForPlay is set to true.
                listner.error("2005", adData);
                updateListener(true, listner, adData);
            }
        }
        UnityNative.OnEvent(getVideoType() + "_LOAD_SHOW");
    }

    public void updateListener(boolean waitForPlay, XSAdSdk.OnAdShowListner listner, AdData adData) {
        this.waitForPlay = waitForPlay;
        this.listener = listner;
        this.adData = adData;
    }

    @Override
    public void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        showRewardedVideo(adData, listner);
    }

    @Override
    public AdStatusInfo checkAdStatus() {
        boolean readyAd = false;
        double price = 0F;
        GMRewardAd rewardAd = getReadyReward();
        if (rewardAd != null) {
            readyAd = true;
            GMAdEcpmInfo gmAdEcpmInfo = checkECPM(rewardAd);
            if (gmAdEcpmInfo != null) {
                // The eCPM is divided by 100, e.g. a preEcpm of 350 gives a price of 3.5. Price
                // stays 0 when no ready ad or no eCPM is found.
                price = Utils.getFloatValue(gmAdEcpmInfo.getPreEcpm()) / 100f;
            }
        }
        return new AdStatusInfo(readyAd, loading, price);
    }

    @Override
    public void clearPlay() {
        updateListener(false, null, null);
    }

    @Override
    public void preLoad() {
        clearPlay();
        loadRewardAd(null, null, false);
    }

    @Override
    public String getVideoType() {
        return "GMReward2";
    }

    private class AdLoadListener implements GMRewardedAdLoadCallback {

        private GMRewardAd rewardAd;

        public AdLoadListener(GMRewardAd rewardAd) {
            this.rewardAd = rewardAd;
            // Each new load clears any pending timeout and arms a 30-second one, so a load with no
            // callback cannot leave the loading flag stuck at true.
            loading = true;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> loading = false, 30 * 1000);
        }

        @Override
        public void onRewardVideoLoadFail(AdError adError) {
            loading = false;
            handler.removeCallbacksAndMessages(null);
            // Resetting loadStart after a failure lets the very next load or show call request
            // again without waiting 10 seconds.
            loadStart = 0;
            if (listener != null) {
                listener.error("" + adError.code, adData);
            }
            // Failed ads stay in mRewardVideoAds until a later load succeeds, and are destroyed
            // then by clearFailedAd.
            mFailedAds.add(rewardAd);
        }

        @Override
        public void onRewardVideoAdLoad() {
            loading = false;
            handler.removeCallbacksAndMessages(null);
            // The succeeding ad is taken off the failed list before the sweep, so clearFailedAd
            // never destroys it.
            mFailedAds.remove(rewardAd);
            clearFailedAd();
            UnityNative.OnEvent(getVideoType() + "_LOAD_OVER");
        }

        @Override
        public void onRewardVideoCached() {
            loading = false;
            handler.removeCallbacksAndMessages(null);

            // A show that found no ready ad set waitForPlay, so the cached ad plays at once for
            // the waiting caller.
            if (waitForPlay) {
                showRewardedVideo(adData, listener);
            }
            // Elapsed time is measured from the first load start, e.g. a start at 1000 ms and a
            // cache at 4200 ms reports 3200.
            UnityNative.OnEvent("ADLOAD_REWARD_TIME" + ":" + GMAdID.getReward2AdId() + ":" + (System.currentTimeMillis() - loadStart));

            loadStart = 0;

            // The bidding report runs after the cached callback so the ads list read through
            // reflection is already filled.
            checkGDTBiddingReport(rewardAd);

        }
    }

    private class AdPlayListener implements GMRewardedAdListener {

        private AdData adData;
        private XSAdSdk.OnAdShowListner listner;
        private GMRewardAd rewardAd;

        private volatile boolean hasClick;

        public AdPlayListener(AdData adData, XSAdSdk.OnAdShowListner listner, GMRewardAd rewardAd) {
            this.adData = adData;
            this.listner = listner;
            this.rewardAd = rewardAd;
        }

        @Override
        public void onRewardedAdShow() {
            hasClick = false;
            if (rewardAd != null) {
                GMAdEcpmInfo ecpm = rewardAd.getShowEcpm();
                if (ecpm != null) {
                    AdVideoHelper.getInstance().onVideoPlay(ecpm.getPreEcpm());
                    if (adData != null) {
                        float ecpmPrice = Utils.getFloatValue(ecpm.getPreEcpm()) / 100f;
                        // The bidding price is recorded only for bidding request types 1 and 2.
                        if (ecpm.getReqBiddingType() == 1 || ecpm.getReqBiddingType() == 2) {
                            adData.setBidding(ecpmPrice + "");
                        }
                        adData.setAdSourceId(ecpm.getAdNetworkRitId() + "");
                        XSAdSdk.reportAdsInfo(ecpm.getRequestId(), "reward_video", getVideoType(), adData);

                    }
                }
            }
            if (listner != null) {
                listner.startPlay(adData);
            }
            // A show resets the throttle and starts loading the next ad at once, so one is ready
            // for the next call.
            loadStart = 0;
            loadRewardAd(null, null, false);
        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            if (listner != null) {
                listner.error("" + adError.code, adData);
            }
            cleanRewardAd(rewardAd);
            loadRewardAd(null, null, false);
        }

        @Override
        public void onRewardClick() {
            PatchHelper.getInstance().onPatchAction("onRewardClick");
            // Only the first click of each show is counted. The flag is cleared again in
            // onRewardedAdShow.
            if (!hasClick) {
                hasClick = true;
                if (adData != null) {
                    UnityNative.OnEvent(getVideoType() + "_ADS_CLICK:" + adData.getAdSourceId());
                }
            }
        }

        @Override
        public void onRewardedAdClosed() {
            if (listner != null) {
                // The reward is always granted on close, whether or not the video was completed or
                // verified.
                listner.reward(true, adData);
            }
            cleanRewardAd(rewardAd);
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoError() {
            if (listner != null) {
                listner.error("-1", adData);
            }
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
        }

        @Override
        public void onSkippedVideo() {

        }
    }

}
