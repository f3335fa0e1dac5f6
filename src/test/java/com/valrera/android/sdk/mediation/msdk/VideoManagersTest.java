/*
 * Covers the three video managers alone: status while loading and once ready, clearPlay, click and
 * play events, playback errors, and the loading watchdog. Each test starts from fresh() with one
 * network answering at preEcpm 1500, so a ready ad is priced at 1500 / 100 = 15.0.
 */
package com.valrera.android.sdk.mediation.msdk;

import static com.valrera.android.sdk.mediation.msdk.Placement.count;
import static com.valrera.android.sdk.mediation.msdk.Placement.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.msdk.StandInPlatform;
import com.unity3d.player.UnityPlayer;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.AdStatusInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The jobs of the three video managers alone: status, clear, click and playback error. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class VideoManagersTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> managers() {
        return Arrays.asList(new Object[][]{{"GMReward1"}, {"GMReward2"}, {"GMFull1"}});
    }

    private final Placement p;
    private final Placement.Calls calls = new Placement.Calls();
    private Activity activity;

    public VideoManagersTest(String name) {
        p = Placement.of(name);
    }

    @Before
    public void setUp() {
        activity = p.fresh();
        StandInPlatform.answer(p.adUnitId, "pangle", "rit-7", "1500", 1, null);
    }

    @Test
    public void checkAdStatusGivesReadyLoadingAndPrice() {
        p.preLoad();
        // The answer is posted rather than given inside preLoad, so right after it the status is
        // loading and not ready.
        AdStatusInfo loading = p.video().checkAdStatus();
        assertFalse(loading.isReady());
        assertTrue(loading.isLoading());

        idle();
        AdStatusInfo ready = p.video().checkAdStatus();
        assertTrue(ready.isReady());
        assertFalse(ready.isLoading());
        assertEquals(15.0, ready.getPrice(), 0);
        // A load-time message is expected to carry the ad unit id and an elapsed count.
        assertTrue(UnityPlayer.messages.stream().anyMatch(m -> m.matches("ADLOAD_\\w+_TIME:" + p.adUnitId + ":\\d+")));
    }

    @Test
    public void clearPlayDropsTheWaitingCaller() {
        p.preLoad();
        // The show arrives before the answer, so it gets code 2005 and waits. clearPlay drops that
        // waiting caller, so no play follows, while the cached ad stays ready.
        p.show(activity, new AdData(), calls);
        p.video().clearPlay();
        idle();
        assertEquals(List.of("error:2005"), calls.list);
        assertTrue(p.video().checkAdStatus().isReady());
    }

    @Test
    public void oneClickEventAShowThePlayEcpmAndPlaybackErrors() {
        p.preLoad();
        idle();
        p.show(activity, new AdData(), calls);
        idle();
        // The play eCPM event carries the raw preEcpm, 1500, not the divided price.
        assertEquals(1, count("VIDEO_PLAY_ECPM:1500"));

        StandInPlatform.onScreen.click();
        StandInPlatform.onScreen.click();
        // Two clicks produce one click event carrying the ad source id, but two PATCH_ACTION
        // events.
        assertEquals(1, count(p.name + "_ADS_CLICK:rit-7"));
        assertEquals(2, UnityPlayer.messages.stream().filter(m -> m.startsWith("PATCH_ACTION:")).count());

        // A playback error after the start reaches the listener as code -1.
        StandInPlatform.onScreen.videoError();
        assertEquals(List.of("play", "error:-1"), calls.list);
    }

    @Test
    public void watchdogClearsLoadingAfter30sWithoutAnswer() {
        // The answer takes 60 s, so only the watchdog can end loading. After 29 s the status is
        // still loading, and at 30 s it is not.
        StandInPlatform.answerDelayMillis = 60_000;
        p.preLoad();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(p.video().checkAdStatus().isLoading());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(p.video().checkAdStatus().isLoading());
    }
}
