/*
 * Test helper binding a manager's event prefix to its ad unit id, ad type string and manager
 * class, and driving that manager as the game does. fresh() clears every piece of static state the
 * tests touch: the manager's singleton, the platform, Unity's messages, the bid report switch and
 * the shared empty ad's loss notice. It then installs a new activity. preLoad and show send the
 * interstitial manager to its own methods and the three video managers through IAdVideoService.
 * The remaining helpers give the "344" adapter, its bidding ad, the shared empty ad, looper idling
 * and event counting.
 */
package com.valrera.android.sdk.mediation.msdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.msdk.StandInPlatform;
import com.qq.e.ads.BiddingAD;
import com.unity3d.player.UnityPlayer;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.mediation.IAdVideoService;
import com.valrera.android.sdk.mediation.msdk.adnadapter.gdt.GdtCustomerFullVideo;
import com.valrera.android.sdk.mediation.msdk.adnadapter.gdt.GdtCustomerInterstitial;
import com.valrera.android.sdk.mediation.msdk.adnadapter.gdt.GdtCustomerReward;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.service.InitConfigService;

import org.robolectric.Robolectric;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One manager, named by its event prefix, driven the way the game drives it.
 */
final class Placement {

    /** What the game's listener was told, in order. */
    static final class Calls implements XSAdSdk.OnAdShowListner {
        final List<String> list = new ArrayList<>();

        /**
         * Both startPlay and adShow record "play", so the same expected lists hold for the video
         * managers and the interstitial.
         */
        public void startPlay(AdData adData) {
            list.add("play");
        }

        public void adShow(AdData adData) {
            list.add("play");
        }

        public void reward(boolean reward, AdData adData) {
            list.add("reward:" + reward);
        }

        public void error(String code, AdData adData) {
            list.add("error:" + code);
        }
    }

    final String name;
    final String adUnitId;
    final String adType;
    private final Class<?> managerClass;

    private Placement(String name, String adUnitId, String adType, Class<?> managerClass) {
        this.name = name;
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.managerClass = managerClass;
    }

    /**
     * Any name other than the three video prefixes is treated as the interstitial, GMINTER.
     */
    static Placement of(String name) {
        switch (name) {
            case "GMReward1":
                return new Placement(name, GMAdID.getRewardAdId(), "reward_video", GMADRewardManager.class);
            case "GMReward2":
                return new Placement(name, GMAdID.getReward2AdId(), "reward_video", GMADRewardManager2.class);
            case "GMFull1":
                return new Placement(name, GMAdID.getFullAdId(), "full_video", GMADFullManager.class);
            default:
                return new Placement(name, GMAdID.getInterAdId(), "interstitial", GMADInterstitialManager.class);
        }
    }

    /** A new manager, platform and game, with the bidding report off; returns the game's activity. */
    Activity fresh() {
        try {
            // Relies on the manager class having a static field named adManager. Clearing it is
            // how each test gets a new manager, and if the field cannot be found or set the test
            // fails with an AssertionError.
            Field instance = managerClass.getDeclaredField("adManager");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StandInPlatform.reset();
        UnityPlayer.messages.clear();
        // Defaults the report to off; tests that need it turn it on after calling fresh().
        ServiceManager.getService(InitConfigService.class).setGdtBidReport(false);
        // The empty ads are static and shared across tests, so a loss notice left by one test
        // would otherwise still be there in the next.
        emptyAd().lastLossNotice = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The managers load and show on this activity, and getPhoneID reads from it too.
        AdVideoHelper.mainActivity = new WeakReference<>(activity);
        return activity;
    }

    IAdVideoService video() {
        switch (name) {
            case "GMReward1":
                return GMADRewardManager.getInstance();
            case "GMReward2":
                return GMADRewardManager2.getInstance();
            case "GMFull1":
                return GMADFullManager.getInstance();
            default:
                // The interstitial has no video manager, so status and clearPlay cases exclude it.
                throw new IllegalStateException(name + " is no video manager");
        }
    }

    void preLoad() {
        // Interstitial loading goes through loadRewardAd with null activity, data and listener, as
        // the game calls it.
        if (managerClass == GMADInterstitialManager.class) {
            GMADInterstitialManager.getInstance().loadRewardAd(null, null, false);
        } else {
            video().preLoad();
        }
    }

    void show(Activity activity, AdData adData, Calls calls) {
        if (managerClass == GMADInterstitialManager.class) {
            GMADInterstitialManager.getInstance().show(activity, adData, calls);
        } else {
            video().showVideo(activity, adData, calls);
        }
    }

    /** A custom adapter of the bidding network "344" for this placement. */
    Object newAdapter() {
        switch (name) {
            case "GMReward1":
            case "GMReward2":
                return new GdtCustomerReward(adUnitId);
            case "GMFull1":
                return new GdtCustomerFullVideo(adUnitId);
            default:
                return new GdtCustomerInterstitial(adUnitId);
        }
    }

    /**
     * Unwraps the bidding ad held by the adapter; any object of another type falls through to the
     * interstitial cast and throws ClassCastException.
     */
    static BiddingAD adOf(Object adapter) {
        if (adapter instanceof GdtCustomerReward) {
            return ((GdtCustomerReward) adapter).mRewardVideoAD;
        }
        if (adapter instanceof GdtCustomerFullVideo) {
            return ((GdtCustomerFullVideo) adapter).mUnifiedInterstitialAD;
        }
        return ((GdtCustomerInterstitial) adapter).mUnifiedInterstitialAD;
    }

    /**
     * Reward placements get one empty ad per ad unit id, while the full video and interstitial
     * placements share one each.
     */
    BiddingAD emptyAd() {
        switch (name) {
            case "GMReward1":
            case "GMReward2":
                return GdtCustomerReward.getEmptyRewardAd(adUnitId);
            case "GMFull1":
                return GdtCustomerFullVideo.getEmptyFullAd();
            default:
                return GdtCustomerInterstitial.getEmptyInterAd();
        }
    }

    /**
     * idle() runs only the tasks due at the current clock time. It delivers answers with zero
     * delay but not the 60-second delay the watchdog test sets.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts messages that match the event exactly, so events carrying a suffix need a prefix or
     * regex check instead.
     */
    static long count(String event) {
        return UnityPlayer.messages.stream().filter(event::equals).count();
    }
}
