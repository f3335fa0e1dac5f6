/*
 * Keeps one shared pool of rewarded-video ads from the mediation SDK. loadRewardAd starts loads,
 * and showRewardedVideo takes a ready ad out of the pool. Each shown ad's AdPlayListener reports
 * to the caller and starts the next preload. The load callbacks, the show path and the status
 * query share the fields loading, loadStart, waitForPlay, listener and adData. While loadStart is
 * nonzero, a new load waits until 10 seconds have passed since that start. When a load is cached,
 * a waiting show request is replayed, and win or loss bidding notices are sent to a GDT reward ad
 * that is reached through reflection on SDK internals.
 */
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

public class GMADRewardManager implements IAdVideoService {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static GMADRewardManager adManager;
    /**
     * Set when an AdLoadListener is built and cleared by any load callback or by the 30-second
     * timeout. While it is true, getReadyReward reports no ready ad even if the pool holds one.
     */
    private boolean loading;
    /**
     * Start of the current load cycle in milliseconds, where 0 means none. Example: a load at
     * 100000 stores 100000, so a call at 105000 sees 5000, which is not over 10000, and starts
     * nothing.
     */
    private volatile long loadStart = 0;
    /**
     * Main-looper handler used only for the loading timeout, so removeCallbacksAndMessages(null)
     * drops only that timeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True when a show request arrived before any ad was ready, so onRewardVideoCached shows the
     * ad as soon as it is cached.
     */
    private volatile boolean waitForPlay = false;

    /**
     * Pool of loading, loaded and failed ads. The copy-on-write list lets getReadyReward iterate a
     * snapshot while callbacks remove ads.
     */
    private List<GMRewardAd> mRewardVideoAds = new CopyOnWriteArrayList<>();
    /**
     * Request data and listener stored by updateListener, read by the load callbacks to report
     * errors and to replay a waiting show.
     */
    private AdData adData;
    private XSAdSdk.OnAdShowListner listener;
    /**
     * Ads whose load failed. They stay in the pool until a later successful load, when
     * clearFailedAd destroys them.
     */
    private List<GMRewardAd> mFailedAds = new ArrayList<>();

    public static GMADRewardManager getInstance() {
        if (adManager == null) {
            adManager = new GMADRewardManager();
        }
        return adManager;
    }

    /**
     * Does nothing when an ad is ready or the 10-second gate is closed, and in that case the given
     * data and listener are not stored.
     */
    public void loadRewardAd(AdData data, XSAdSdk.OnAdShowListner listner, boolean waitPlay) {
        if (getReadyReward() == null) {
            if (System.currentTimeMillis() - loadStart > 10 * 1000) {
                GMRewardAd rewardAd = new GMRewardAd(AdVideoHelper.mainActivity.get(), GMAdID.getRewardAdId());
                rewardAd.loadAd(getAdSlot(), new AdLoadListener(rewardAd));
                onAdLoadStart();
                mRewardVideoAds.add(rewardAd);
                updateListener(waitPlay, listner, data);
            }
        }
    }

    /**
     * Returns the first ready ad in pool order, or null while a load is in progress.
     */
    private GMRewardAd getReadyReward() {
        if (loading) return null;
        for (GMRewardAd rewardAd : mRewardVideoAds) {
            if (rewardAd.isReady()) {
                return rewardAd;
            }
        }
        return null;
    }

    /**
     * Keeps the earliest start of a cycle, because the time is stored only when loadStart is 0.
     */
    private synchronized void onAdLoadStart() {
        if (loadStart == 0) {
            loadStart = System.currentTimeMillis();
        }
        UnityNative.OnEvent(getVideoType() + "_LOAD_START");
    }

    /**
     * Builds the slot for every load: portrait, unmuted, bid notification on, and the reward ad ID
     * passed as custom data under KEY_CUSTOM_ADID_4GDT.
     */
    private GMAdSlotRewardVideo getAdSlot() {
        Map<String, String> extras4GDTMap = new HashMap<>();
        extras4GDTMap.put(GMAdID.KEY_CUSTOM_ADID_4GDT, GMAdID.getRewardAdId());

        // 新建广告请求类型参数
        return new GMAdSlotRewardVideo.Builder()
                //不必传输本参数，若需要顺便上传userid否则请忽略
                .setUserID(UnityNative.getPhoneID())
                //竖版为1，横版为0
                .setOrientation(Configuration.ORIENTATION_PORTRAIT)
                //是否静音
                .setMuted(false)
                //设置广点通激励视频广告的配置
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().setGDTAutoPlayMuted(false).build())
                //设置百度的激励视频广告的配置
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setCustomData(extras4GDTMap)
                .setBidNotify(true).build();

    }

    /**
     * One listener per load, bound to the ad it loads so that failure and success can track that
     * exact ad in mFailedAds.
     */
    private class AdLoadListener implements GMRewardedAdLoadCallback {

        private GMRewardAd rewardAd;

        public AdLoadListener(GMRewardAd rewardAd) {
            this.rewardAd = rewardAd;
            loading = true;
            // Drops any earlier timeout first, so only the newest load's 30-second fallback can
            // clear loading.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                loading = false;

            }, 30 * 1000);
        }

        @Override
        public void onRewardVideoAdLoad() {
            loading = false;
            handler.removeCallbacksAndMessages(null);
            // The ad is removed from the failure list before clearFailedAd runs, so it is not
            // destroyed along with older failures. loadStart is left as it is here.
            mFailedAds.remove(rewardAd);
            clearFailedAd();
            UnityNative.OnEvent(getVideoType() + "_LOAD_OVER");
        }

        @Override
        public void onRewardVideoLoadFail(AdError adError) {
            loading = false;
            handler.removeCallbacksAndMessages(null);
            // Resetting the gate lets the next request retry at once instead of waiting 10
            // seconds.
            loadStart = 0;
            if (listener != null) {
                listener.error("" + adError.code, adData);
            }
            // The failed ad stays in mRewardVideoAds but is never ready, so getReadyReward skips
            // it.
            mFailedAds.add(rewardAd);
        }

        @Override
        public void onRewardVideoCached() {
            loading = false;
            handler.removeCallbacksAndMessages(null);
            // The replayed show reads the stored adData and listener, and showRewardedVideo then
            // clears them through updateListener.
            if (waitForPlay) {
                showRewardedVideo(adData, listener);
            }
            // Reports the load time; for example, loadStart 100000 and caching at 103500 give
            // ":3500". This must run before loadStart is reset.
            UnityNative.OnEvent("ADLOAD_REWARD_TIME:" + GMAdID.getRewardAdId() + ":" + (System.currentTimeMillis() - loadStart));
            loadStart = 0;
            checkGDTBiddingReport(rewardAd);
        }
    }

    /**
     * Runs only when InitConfigService enables it. The first loaded ad's ecpm is the winning
     * price, and either a win notice or a loss notice is sent. Any exception, including a null
     * service or null ecpm info, is swallowed, so the load flow is unaffected.
     */
    private void checkGDTBiddingReport(GMRewardAd rewardAd) {
        try {
            List<TTBaseAd> ads;
            InitConfigService initConfigService = ServiceManager.getService(InitConfigService.class);
            if (!initConfigService.isGdtBidReport()) return;
            ads = catchReadyAds(rewardAd);
            if (ads == null || ads.isEmpty()) return;
            GMAdEcpmInfo ecpmInfo = getGMAdEcpmInfo(ads.get(0));
            // The pre-ecpm string is parsed as a float and truncated to an int.
            int price = (int) Utils.getFloatValue(ecpmInfo.getPreEcpm());
            if (GMAdID.GDTBIDDING_ADNETWORKNAME.equals(ecpmInfo.getAdNetworkPlatformName())) { //广点通二次竞价回传
                Map<String, Object> info = new HashMap<>();
                int expectCostPrice = price; //内部竞价是自己出价即中标价
                int highestLossPrice; //最高竞败价
                // When more than one ad was loaded, the loss price is the second ad's ecpm.
                if (ads.size() > 1) {
                    GMAdEcpmInfo secondEcpmInfo = getGMAdEcpmInfo(ads.get(1));
                    highestLossPrice = (int) Utils.getFloatValue(secondEcpmInfo.getPreEcpm());
                } else { // 只有一个，其他渠道并没有出价，故随机给个价格
                    // nextInt(40)+10 yields 10 to 49, so a price of 120 gives a loss price of 71
                    // to 110; at 50 or below, the loss price equals the win price.
                    if (price > 50) {
                        highestLossPrice = expectCostPrice - (new Random().nextInt(40) + 10);
                    } else {
                        highestLossPrice = expectCostPrice;
                    }
                }
                info.put("expectCostPrice", expectCostPrice);
                info.put("highestLossPrice", highestLossPrice);
                RewardVideoAD rewardVideoAD = findGDTBiddingRewardVideoAd(ads);
                if (rewardVideoAD != null) rewardVideoAD.sendWinNotification(info);
            } else { //对广点通发送竞败通知
                Map<String, Object> loss = new HashMap<>();
                loss.put("winPrice", price);
                // adnId is "1" when the winner's platform name is "gdt" and "2" otherwise.
                if ("gdt".equals(ecpmInfo.getAdNetworkPlatformName())) { //与gdt竞败
                    loss.put("adnId", "1");
                } else { //与其他ssp竞败
                    loss.put("adnId", "2");
                }
                loss.put("lossReason", 1);
                RewardVideoAD rewardVideoAD = findGDTBiddingRewardVideoAd(ads);
                // When no loaded ad belongs to the GDT bidding network, the notice goes through
                // GdtCustomerReward.getEmptyRewardAd for the reward ad ID, with lossReason 2.
                if (rewardVideoAD == null) {//无曝光
                    rewardVideoAD = GdtCustomerReward.getEmptyRewardAd(GMAdID.getRewardAdId());
                    loss.put("lossReason", 2);
                }
                if (rewardVideoAD != null) {
                    rewardVideoAD.sendLossNotification(loss);
                }
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * Stops at the first ad whose platform name matches the GDT bidding name, even if its loader
     * is null. The loader is read from GMCustomTTBaseAd's private field "a" as a
     * GdtCustomerReward, and any exception yields null.
     */
    private RewardVideoAD findGDTBiddingRewardVideoAd(List<TTBaseAd> ads) {
        try {
            for (TTBaseAd ttBaseAd : ads) {
                GMAdEcpmInfo ecpmInfo = getGMAdEcpmInfo(ttBaseAd);
                if (GMAdID.GDTBIDDING_ADNETWORKNAME.equals(ecpmInfo.getAdNetworkPlatformName())) { //广点通二次竞价回传
                    Field declaredField = GMCustomTTBaseAd.class.getDeclaredField("a");
                    declaredField.setAccessible(true);
                    GdtCustomerReward rewardAdLoader = (GdtCustomerReward) declaredField.get(ttBaseAd);
                    if (rewardAdLoader != null) {
                        return rewardAdLoader.mRewardVideoAD;
                    }
                    return null;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reads GMRewardAd's private field "b" and invokes the no-argument method "v" of the named
     * class on it to get the loaded TTBaseAd list. The class and member names must match the SDK
     * in use, or null is returned.
     */
    private List<TTBaseAd> catchReadyAds(GMRewardAd rewardAd) {
        try {
            Class rewardCallBackClass = Class.forName("bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_try19.c");
            Method m = rewardCallBackClass.getDeclaredMethod("v");
            m.setAccessible(true);
            //反射GMRewardAd中的核心对象
            Field adLoaderField = GMRewardAd.class.getDeclaredField("b");
            adLoaderField.setAccessible(true);
            Object rewardAdLoader = adLoaderField.get(rewardAd);
            //调用核心对象的v方法取出已加载的广告列表
            return (List<TTBaseAd>) m.invoke(rewardAdLoader);
        } catch (Exception e) {
        }
        return null;
    }

    private GMAdEcpmInfo getGMAdEcpmInfo(TTBaseAd ttBaseAd) {
        try {
            // Ecpm info comes from p.a with a default AdSlot, and any exception yields null.
            return p.a(new AdSlot.Builder().build(), ttBaseAd, true);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the first loaded ad's ecpm, or null when the list can't be read or is empty.
     */
    private GMAdEcpmInfo checkECPM(GMRewardAd rewardAd) {
        try {
            List<TTBaseAd> ads = catchReadyAds(rewardAd);
            if (ads != null && !ads.isEmpty()) {
                return getGMAdEcpmInfo(ads.get(0));
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void cleanRewardAd(GMRewardAd rewardAd) {
        // The ad is removed before destroy, so it leaves the pool even if destroy throws.
        mRewardVideoAds.remove(rewardAd);
        try {
            rewardAd.destroy();
        } catch (Exception e) {
        }
    }

    private void clearFailedAd() {
        try {
            // cleanRewardAd changes only mRewardVideoAds, so this loop never modifies the list it
            // iterates.
            for (GMRewardAd failedAd : mFailedAds) {
                cleanRewardAd(failedAd);
            }
            mFailedAds.clear();
        } catch (Exception ignored) {
        }
    }


    /**
     * Holds its own adData and listener for one show, unaffected by the shared fields that
     * showRewardedVideo clears.
     */
    private class AdPlayListener implements GMRewardedAdListener {
        private AdData adData;
        private XSAdSdk.OnAdShowListner listner;
        private volatile boolean hasClick;
        private GMRewardAd rewardAd;

        public AdPlayListener(AdData adData, XSAdSdk.OnAdShowListner listner, GMRewardAd rewardAd) {
            this.adData = adData;
            this.listner = listner;
            this.rewardAd = rewardAd;
        }

        @Override
        public void onRewardedAdShow() {
            // Resetting per show means only the first click of each show emits the click event.
            hasClick = false;
            if (rewardAd != null) {
                GMAdEcpmInfo ecpmInfo = rewardAd.getShowEcpm();
                if (ecpmInfo != null) {
                    AdVideoHelper.getInstance().onVideoPlay(ecpmInfo.getPreEcpm());
                    if (adData != null) {
                        // Divides the ecpm by 100, so "1250" becomes 12.5; it is recorded as
                        // bidding only for bidding types 1 or 2.
                        float price = Utils.getFloatValue(ecpmInfo.getPreEcpm()) / 100f;
                        if (ecpmInfo.getReqBiddingType() == 1 || ecpmInfo.getReqBiddingType() == 2) {
                            adData.setBidding("" + price);
                        }
                        adData.setAdSourceId(ecpmInfo.getAdNetworkRitId() + "");
                        XSAdSdk.reportAdsInfo(ecpmInfo.getRequestId(), "reward_video", getVideoType(), adData);
                    }
                }
            }
            if (listner != null) {
                listner.startPlay(adData);
            }
            // Reopens the gate so the preload below can start, unless another pool ad is already
            // ready.
            loadStart = 0;
            loadRewardAd(null, null, false);
        }

        @Override
        public void onRewardClick() {
            PatchHelper.getInstance().onPatchAction("onRewardClick");
            if (!hasClick) {
                hasClick = true;
                if (adData != null) {
                    UnityNative.OnEvent(getVideoType() + "_ADS_CLICK:" + adData.getAdSourceId());
                }
            }
        }

        @Override
        public void onRewardedAdClosed() {
            // Reward true is reported on every close, since onRewardVerify does nothing. The shown
            // ad is then destroyed.
            if (listner != null) {
                listner.reward(true, adData);
            }
            cleanRewardAd(rewardAd);
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onVideoError() {
            // Reports "-1" without destroying the ad or starting a new load.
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

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            // Reports the code, destroys the ad and preloads; loadStart is not reset here, so the
            // gate may still block the preload.
            if (listner != null) {
                listner.error("" + adError.code, adData);
            }
            cleanRewardAd(rewardAd);
            loadRewardAd(null, null, false);
        }

    }


    /**
     * Removes the ready ad from the pool before the UI-thread show, so a second call can't take
     * it, and clears any waiting request. The _LOAD_SHOW event is sent on every path.
     */
    public void showRewardedVideo(AdData adData, XSAdSdk.OnAdShowListner listner) {
        GMRewardAd rewardAd = getReadyReward();
        if (rewardAd != null) {
            updateListener(false, null, null);
            mRewardVideoAds.remove(rewardAd);
            AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardAd.setRewardAdListener(new AdPlayListener(adData, listner, rewardAd));
                    rewardAd.showRewardAd(AdVideoHelper.mainActivity.get());
                }
            });
        } else {
            // With no ready ad and the gate open, a load is started with waitForPlay set, so
            // onRewardVideoCached shows the ad.
            if (System.currentTimeMillis() - loadStart > 10 * 1000) {
                loadRewardAd(adData, listner, true);
            } else {
                // Besides the immediate "2005" error, the request is recorded with waitForPlay, so
                // a load already running still shows the ad once it is cached.
                listner.error("2005", adData);
                updateListener(true, listner, adData);
            }
        }
        UnityNative.OnEvent(getVideoType() + "_LOAD_SHOW");
    }


    public void updateListener(boolean waitForPlay, XSAdSdk.OnAdShowListner listner, AdData adData) {
        // Passing false and nulls cancels a pending show.
        this.waitForPlay = waitForPlay;
        this.listener = listner;
        this.adData = adData;
    }

    @Override
    public void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listener) {
        showRewardedVideo(adData, listener);
    }

    @Override
    public AdStatusInfo checkAdStatus() {
        // Ready is true only when getReadyReward finds an ad, which also requires that no load is
        // running. The ecpm is divided by 100 and is 0 when unknown.
        boolean ready = false;
        double ecpm = 0;
        GMRewardAd rewardAd = getReadyReward();
        if (rewardAd != null) { //有缓存广告
            ready = true;
            GMAdEcpmInfo ecpmInfo = checkECPM(rewardAd);
            if (ecpmInfo != null) {
                ecpm = Utils.getFloatValue(ecpmInfo.getPreEcpm()) / 100f;
            }
        }
        return new AdStatusInfo(ready, loading, ecpm);
    }

    @Override
    public void clearPlay() {
        updateListener(false, null, null);
    }

    @Override
    public void preLoad() {
        // Clearing first means a load started here won't play automatically when cached.
        clearPlay();
        loadRewardAd(null, null, false);
    }

    @Override
    public String getVideoType() {
        return "GMReward1";
    }

}
