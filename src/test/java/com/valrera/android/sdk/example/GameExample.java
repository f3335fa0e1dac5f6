/*
 * Drives all four managers the way the game does, with Robolectric hosting Android. It sets the
 * activity and turns the bidding report on, configures which networks answer each ad unit,
 * preloads everything, and then advances the main looper one second so the delayed answers arrive.
 * It then prints each video manager's status, shows each ad in turn and plays the user's clicks
 * and close on it. Finally it shows the first reward placement again while its next load is still
 * pending. Output goes to stdout, and nothing is asserted.
 */
package com.valrera.android.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.msdk.StandInPlatform;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.mediation.IAdVideoService;
import com.valrera.android.sdk.mediation.msdk.GMADFullManager;
import com.valrera.android.sdk.mediation.msdk.GMADInterstitialManager;
import com.valrera.android.sdk.mediation.msdk.GMADRewardManager;
import com.valrera.android.sdk.mediation.msdk.GMADRewardManager2;
import com.valrera.android.sdk.mediation.msdk.GMAdID;
import com.valrera.android.sdk.mediation.msdk.adnadapter.gdt.GdtCustomerReward;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.service.InitConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.time.Duration;

/**
 * The game's part, with Robolectric as the Android host: run with mvn -q test -Dtest=GameExample.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Prints each callback, so the console shows the order in which the managers reach the game.
     */
    private final XSAdSdk.OnAdShowListner listener = new XSAdSdk.OnAdShowListner() {
        public void startPlay(AdData adData) {
            System.out.println("game: startPlay");
        }

        public void adShow(AdData adData) {
            System.out.println("game: adShow");
        }

        public void reward(boolean reward, AdData adData) {
            System.out.println("game: reward " + reward);
        }

        public void error(String code, AdData adData) {
            System.out.println("game: error " + code);
        }
    };

    @Test
    public void play() {
        // setup() takes the activity through create, start and resume, so it is not finishing when
        // the ads are shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdVideoHelper.mainActivity = new WeakReference<>(activity);
        // With the report on, the winning "344" adapter receives a win notice after its cached
        // load.
        ServiceManager.getService(InitConfigService.class).setGdtBidReport(true);

        // The platform's answers: the networks take a second; "344" wins the first reward placement.
        StandInPlatform.answerDelayMillis = 1000;
        // "344" answers at 1800 with a custom adapter and outranks the 1500 answer, because a load
        // sorts best preEcpm first.
        StandInPlatform.answer(GMAdID.getRewardAdId(), "344", "gdt-r1", "1800", 1, new GdtCustomerReward(GMAdID.getRewardAdId()));
        StandInPlatform.answer(GMAdID.getRewardAdId(), "pangle", "csj-r1", "1500", 1, null);
        StandInPlatform.answer(GMAdID.getReward2AdId(), "gdt", "gdt-r2", "900", 2, null);
        StandInPlatform.answer(GMAdID.getFullAdId(), "baidu", "bd-f1", "2000", 0, null);
        StandInPlatform.answer(GMAdID.getInterAdId(), "pangle", "csj-i1", "600", 1, null);

        IAdVideoService[] videos = {GMADRewardManager.getInstance(), GMADRewardManager2.getInstance(), GMADFullManager.getInstance()};
        for (IAdVideoService video : videos) {
            video.preLoad();
        }
        // The interstitial manager has no preLoad; it is loaded through loadRewardAd with no
        // activity, data or listener.
        GMADInterstitialManager.getInstance().loadRewardAd(null, null, false);
        // The answers are posted 1000 ms late, so the clock must advance at least a second before
        // any ad is ready.
        run(Duration.ofSeconds(1));

        for (IAdVideoService video : videos) {
            System.out.println("game: " + video.getVideoType() + " status " + video.checkAdStatus());
        }
        for (IAdVideoService video : videos) {
            System.out.println("game: show " + video.getVideoType());
            // A new AdData for each show keeps one ad's bidding price and ad source id from
            // overwriting another's.
            video.showVideo(activity, new AdData(), listener);
            userPart();
        }
        System.out.println("game: show GMINTER");
        GMADInterstitialManager.getInstance().show(activity, new AdData(), listener);
        userPart();

        System.out.println("game: show GMReward1 again, its next load pending");
        // Showing starts the next load, which waits on the one-second answer delay. The run below
        // lets it answer so the waiting show can play, and the close then ends that ad.
        videos[0].showVideo(activity, new AdData(), listener);
        run(Duration.ofSeconds(1));
        StandInPlatform.onScreen.close();
    }

    /**
     * run(ZERO) executes the show task that was posted to the main looper, making onScreen the ad
     * just shown. Two clicks and a close follow on it.
     */
    private void userPart() {
        run(Duration.ZERO);
        StandInPlatform.onScreen.click();
        StandInPlatform.onScreen.click();
        StandInPlatform.onScreen.close();
    }

    /**
     * idleFor moves the looper clock forward and runs every task that falls due within the time.
     */
    private void run(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
