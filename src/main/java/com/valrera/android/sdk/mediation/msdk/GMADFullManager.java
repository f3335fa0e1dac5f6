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
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.base.TTBaseAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.AdStatusInfo;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.mediation.IAdVideoService;
import com.valrera.android.sdk.mediation.msdk.adnadapter.gdt.GdtCustomerFullVideo;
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

public class GMADFullManager implements IAdVideoService {
    private static GMADFullManager adManager;
    private boolean loading;
    private volatile long loadStart = 0;

    public static GMADFullManager getInstance(){
        if (adManager == null){
            adManager = new GMADFullManager();
        }
        return adManager;
    }
    private Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean waitForPlay = false;

    private XSAdSdk.OnAdShowListner listener;
    private AdData adData;
    private List<GMFullVideoAd> mInterstitialAds = new CopyOnWriteArrayList<>();
    private List<GMFullVideoAd> mFailedAds = new ArrayList<>();

    public void loadRewardAd(AdData adData, XSAdSdk.OnAdShowListner listener, boolean waitForPlay) {
        if (getReadyReward() == null) {
            // New loads are throttled. loadStart is zero when idle, so the check passes at once;
            // otherwise a new load is allowed only 10 seconds after the pending one started.
            if (System.currentTimeMillis() - loadStart > 10 * 1000) {
                GMFullVideoAd fullAd = new GMFullVideoAd(AdVideoHelper.mainActivity.get(), GMAdID.getFullAdId());
                fullAd.loadAd(getAdSlot(), new AdLoadListener(fullAd));
                onAdLoadStart();
                // The ad is kept in the list before it finishes loading. getReadyReward later
                // filters it by isReady().
                mInterstitialAds.add(fullAd);
                updateListener(waitForPlay, listener, adData);
            }
        }
    }

    private GMFullVideoAd getReadyReward() {
        // While a load is in flight, no ad is offered, even one that is already ready.
        if (loading)
            return null;

        for (GMFullVideoAd ad : mInterstitialAds) {
            if (ad.isReady())
                return ad;
        }
        return null;
    }
    private synchronized void onAdLoadStart(){
        // Only the first start is recorded, so the timing is measured from the earliest pending
        // load. Completion, failure and a shown ad reset it to zero.
        if (loadStart == 0){
            loadStart = System.currentTimeMillis();
        }
        UnityNative.OnEvent(getVideoType()+"_LOAD_START");
    }

    /**
     * 校验竞价广告
     */
    private void checkGDTBiddingReport(GMFullVideoAd rewardAd){
        // Every failure here, including a null ECPM info from getGMAdEcpmInfo, is swallowed, so
        // the bidding report never interrupts the cache callback.
        try{
            if (!ServiceManager.getService(InitConfigService.class).isGdtBidReport()){
                return;
            }
            List<TTBaseAd> list = catchReadyAds(rewardAd);
            if (list == null || list.isEmpty()){
                return;
            }

            GMAdEcpmInfo ecpmInfo = getGMAdEcpmInfo(list.get(0));
            int winPrice = (int) Utils.getFloatValue(ecpmInfo.getPreEcpm());
            //也许不是广点通的广告,查询是否有广点通竞价的广告，进行竞价上报
            if (GMAdID.GDTBIDDING_ADNETWORKNAME.equals(ecpmInfo.getAdNetworkPlatformName())) {
                Map<String, Object> bodyData = new HashMap<>();
                int secPrice = winPrice;
                // When a second ready ad exists, its pre-ECPM is the highest loss price. The list
                // order is taken to be ranked, with the winner first.
                if (list.size() > 1){
                    secPrice = (int) Utils.getFloatValue(getGMAdEcpmInfo(list.get(1)).getPreEcpm());
                }else  if (winPrice > 50){
                    // With no second bid and a win price above 50, the reported highest loss price
                    // is the win price minus a random 10 to 49; at 50 or less the win price is
                    // reused. Example: win 120 with an offset of 25 reports 95.
                    secPrice = winPrice - (new Random().nextInt(40) + 10);
                }
                bodyData.put("expectCostPrice",winPrice);
                bodyData.put("highestLossPrice",secPrice);
                UnifiedInterstitialAD bidAd = findGDTBiddingInterFullAd(list);
                if (bidAd != null){
                    bidAd.sendWinNotification(bodyData);
                }
            }else{
                Map<String, Object> bodyData = new HashMap<>();
                bodyData.put("winPrice",winPrice);
                // adnId is "1" only when the winning platform name is exactly "gdt"; every other
                // platform reports "2".
                if ("gdt".equals(ecpmInfo.getAdNetworkPlatformName())) {
                    bodyData.put("adnId", "1");
                }else{
                    bodyData.put("adnId", "2");
                }
                bodyData.put("lossReason",1);

                UnifiedInterstitialAD bidAd = findGDTBiddingInterFullAd(list);
                // With no "344" ad among the ready ads, the loss goes through the shared empty ad
                // from GdtCustomerFullVideo, and lossReason changes from 1 to 2.
                if (bidAd == null){
                    bidAd = GdtCustomerFullVideo.getEmptyFullAd();
                    bodyData.put("lossReason",2);
                }

                if (bidAd != null){
                    bidAd.sendLossNotification(bodyData);
                }
            }

        }catch (Exception e){
        }
    }

    private UnifiedInterstitialAD findGDTBiddingInterFullAd(List<TTBaseAd> list) {
        try{
            for (TTBaseAd ttBaseAd : list) {
                GMAdEcpmInfo itemECPMInfo = getGMAdEcpmInfo(ttBaseAd);
                if (GMAdID.GDTBIDDING_ADNETWORKNAME.equals(itemECPMInfo.getAdNetworkPlatformName())) {
                    // Reads the private field "a" of GMCustomTTBaseAd by reflection. Only the
                    // first "344" entry is checked; if its field is null the search stops rather
                    // than trying later entries.
                    Field field = GMCustomTTBaseAd.class.getDeclaredField("a");
                    field.setAccessible(true);
                    GdtCustomerFullVideo customFullVideo = (GdtCustomerFullVideo) field.get(ttBaseAd);
                    if (customFullVideo != null){
                        return customFullVideo.mUnifiedInterstitialAD;
                    }
                    break;
                }
            }
        }catch (Exception e){}
        return null;
    }

    private List<TTBaseAd>  catchReadyAds(GMFullVideoAd gmAd){
        try {
            // Reaches into the mediation SDK by reflected class, method and field names. If any of
            // them is absent, this returns null and callers treat it as having no ready ads.
            Class onRewardVideoClass = Class.forName("bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_try19.c");
            Method method = onRewardVideoClass.getDeclaredMethod("v");
            method.setAccessible(true);
            Field field = GMFullVideoAd.class.getDeclaredField("b");
            field.setAccessible(true);
            return (List<TTBaseAd>) method.invoke(field.get(gmAd));
        }catch (Exception e){
            return null;
        }
    }

    private GMAdEcpmInfo getGMAdEcpmInfo(TTBaseAd tbAd){
        try{
            return p.a(new AdSlot.Builder().build(),tbAd,true);
        }catch (Exception e){}
        return null;
    }

    private GMAdEcpmInfo checkECPM(GMFullVideoAd rewardAd){
        try{
            List<TTBaseAd> list = catchReadyAds(rewardAd);
            if (list != null && !list.isEmpty()){
                return getGMAdEcpmInfo(list.get(0));
            }
        }catch (Exception e){}
        return null;
    }

    private void cleanRewardAd(GMFullVideoAd rewardAd){
        mInterstitialAds.remove(rewardAd);
        try {
            rewardAd.destroy();
        } catch (Exception e) {}
    }
    private void clearFailedAd(){
        try{
            for (GMFullVideoAd rewardAd : mFailedAds){
                cleanRewardAd(rewardAd);
            }
            mFailedAds.clear();
        }catch (Exception e){}
    }

    private class AdLoadListener implements GMFullVideoAdLoadCallback {
        private GMFullVideoAd rewardAd;
        public AdLoadListener(GMFullVideoAd rewardAd) {
            this.rewardAd = rewardAd;
            // Each new load resets the 30-second watchdog. If no callback arrives within 30
            // seconds, loading clears so the manager cannot stay blocked.
            loading = true;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                loading = false;
            }, 30 * 1000);
        }

        @Override
        public void onFullVideoLoadFail(AdError adError) {
            loading = false;
            handler.removeCallbacksAndMessages(null);
            // Resetting loadStart lets the next request load at once instead of waiting for the
            // 10-second throttle.
            loadStart = 0;
            if (listener != null){
                listener.error(""+adError.code, adData);
            }
            // Failed ads stay in mInterstitialAds until a later successful load destroys them
            // through clearFailedAd.
            mFailedAds.add(rewardAd);
        }

        @Override
        public void onFullVideoAdLoad() {
            loading = false;
            handler.removeCallbacksAndMessages(null);
            // The ad that just loaded is removed from the failed list first, so clearFailedAd
            // never destroys it.
            mFailedAds.remove(rewardAd);
            clearFailedAd();

            UnityNative.OnEvent(getVideoType()+"_LOAD_OVER");
        }

        @Override
        public void onFullVideoCached() {
            loading = false;
            handler.removeCallbacksAndMessages(null);
            // A caller that asked to play while nothing was ready, via loadRewardAd with
            // waitForPlay or a "2005" error, gets the ad shown as soon as it is cached.
            if (waitForPlay) {
                showFullVideo(adData, listener);
            }
            // The load time is logged before loadStart is reset. Example: a start at 1000 ms and a
            // cache at 4500 ms logs 3500.
            UnityNative.OnEvent("ADLOAD_FULL_TIME:"+GMAdID.getFullAdId()+":"+(System.currentTimeMillis() - loadStart));
            loadStart = 0;
            checkGDTBiddingReport(rewardAd);
        }
    }

    private GMAdSlotFullVideo getAdSlot() {
        return new GMAdSlotFullVideo.Builder().setUserID(UnityNative.getPhoneID())
                .setOrientation(Configuration.ORIENTATION_PORTRAIT)
                .setMuted(false)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().setGDTAutoPlayMuted(false).build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setBidNotify(true)
                .build();
    }


    @Override
    public void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        showFullVideo(adData, listner);
    }

    public void showFullVideo(AdData adData, XSAdSdk.OnAdShowListner listner) {
        GMFullVideoAd readyReward = getReadyReward();
        if (readyReward != null) {
            // The pending listener is cleared first, so a later cache callback does not auto-play
            // a second ad.
            updateListener(false, null, null);
            // The ad is taken out of the list before showing, so it cannot be picked again while
            // it plays.
            mInterstitialAds.remove(readyReward);
            AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    readyReward.setFullVideoAdListener(new AdPlayListener(adData, listner,readyReward));
                    readyReward.showFullAd(AdVideoHelper.mainActivity.get());
                }
            });
        } else {
            // Nothing is ready. After the 10-second window a fresh load starts and plays when
            // cached. Otherwise the caller gets "2005" and stays registered to play once the
            // pending load caches.
            if (System.currentTimeMillis()-loadStart > 10*1000){
                loadRewardAd(adData, listner, true);
            }else{
                listner.error("2005", adData);
                updateListener(true, listner, adData);
            }
        }
        UnityNative.OnEvent(getVideoType()+"_LOAD_SHOW");
    }
    public void updateListener(boolean waitForPlay, XSAdSdk.OnAdShowListner listener, AdData adData){
        this.waitForPlay = waitForPlay;
        this.listener = listener;
        this.adData = adData;
    }

    @Override
    public AdStatusInfo checkAdStatus() {
        GMFullVideoAd readyReward = getReadyReward();
        boolean canShow = false;
        double ecpm = 0;
        if (readyReward != null) {
            canShow = true;
            GMAdEcpmInfo ecpmInfo = checkECPM(readyReward);
            if (ecpmInfo != null){
                // getPreEcpm is divided by 100 here; the same scaling is used for the bidding
                // value in onFullVideoAdShow.
                ecpm = Utils.getFloatValue(ecpmInfo.getPreEcpm())/100f;
            }
        }
        return new AdStatusInfo(canShow, loading, ecpm);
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
        return "GMFull1";
    }

    private class AdPlayListener implements GMFullVideoAdListener {
        private XSAdSdk.OnAdShowListner listner;
        private AdData adData;
        private GMFullVideoAd rewardAd;
        private volatile boolean hasClick;
        public AdPlayListener(AdData adData, XSAdSdk.OnAdShowListner listner,GMFullVideoAd rewardAd) {
            this.adData = adData;
            this.listner = listner;
            this.rewardAd = rewardAd;
        }
        @Override
        public void onFullVideoAdShow() {
            hasClick = false;
            if (rewardAd != null) {
                GMAdEcpmInfo showEcpm = rewardAd.getShowEcpm();
                if (showEcpm != null) {
                    AdVideoHelper.getInstance().onVideoPlay(showEcpm.getPreEcpm());
                    if (adData != null) {
                        float ecpm = Utils.getFloatValue(showEcpm.getPreEcpm()) / 100f;
                        // The bidding value is set only for request bidding types 1 and 2.
                        if (showEcpm.getReqBiddingType() == 1 || showEcpm.getReqBiddingType() == 2) {
                            adData.setBidding("" + ecpm);
                        }
                        adData.setAdSourceId("" + showEcpm.getAdNetworkRitId());
                        XSAdSdk.reportAdsInfo(showEcpm.getRequestId(), "full_video", getVideoType(), adData);
                    }
                }
            }
            if (listner != null) {
                listner.startPlay(adData);
            }

            // Showing an ad clears the throttle and starts preloading the next one right away.
            loadStart = 0;
            loadRewardAd(null, null, false);
        }

        @Override
        public void onFullVideoAdShowFail(AdError adError) {
            if (listner != null) {
                listner.error("" + adError.code, adData);
            }
            cleanRewardAd(rewardAd);
            loadRewardAd(null, null, false);
        }

        @Override
        public void onFullVideoAdClick() {
            PatchHelper.getInstance().onPatchAction(
                    "onFullVideoAdClick"
            );

            // Click events are counted once per show. hasClick is reset in onFullVideoAdShow.
            if (!hasClick) {
                hasClick = true;
                if (null != adData) {
                    UnityNative.OnEvent(getVideoType()+"_ADS_CLICK:" + adData.getAdSourceId());
                }
            }
        }

        @Override
        public void onFullVideoAdClosed() {
            if (listner != null) {
                listner.reward(true, adData);
            }
           // A shown ad is destroyed on close. Closing always reports reward as true, whether or
           // not the video completed.
           cleanRewardAd(rewardAd);
        }

        @Override
        public void onVideoComplete() {}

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
