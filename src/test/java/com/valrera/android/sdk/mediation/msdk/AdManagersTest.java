/*
 * Runs the same cases against each of the four managers, chosen by event prefix through Placement.
 * Each test starts from fresh(), which gives a new manager, platform state and activity, and then
 * asserts what the listener was told and which messages reached Unity. The bidding case reuses one
 * "344" adapter across several fresh loads and reads the win or loss notice left on its ad after
 * each one.
 */
package com.valrera.android.sdk.mediation.msdk;

import static com.valrera.android.sdk.mediation.msdk.Placement.count;
import static com.valrera.android.sdk.mediation.msdk.Placement.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.msdk.StandInPlatform;
import com.qq.e.ads.BiddingAD;
import com.unity3d.player.UnityPlayer;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.service.InitConfigService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The jobs that all four managers share. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AdManagersTest {

    /**
     * {0} puts the manager's name into each generated test's name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> managers() {
        return Arrays.asList(new Object[][]{{"GMReward1"}, {"GMReward2"}, {"GMFull1"}, {"GMINTER"}});
    }

    private final Placement p;
    private final Placement.Calls calls = new Placement.Calls();
    private Activity activity;

    public AdManagersTest(String name) {
        p = Placement.of(name);
    }

    @Before
    public void setUp() {
        activity = p.fresh();
    }

    @Test
    public void readyAdPlaysReportsItsInfoLoadsTheNextAndIsDestroyedOnClose() {
        // A single answer at preEcpm 1500 gives a shown bidding price of 1500 / 100 = "15.0" and
        // ad source "rit-7".
        StandInPlatform.answer(p.adUnitId, "pangle", "rit-7", "1500", 1, null);
        p.preLoad();
        idle();
        assertEquals(1, count(p.name + "_LOAD_OVER"));

        AdData data = new AdData();
        p.show(activity, data, calls);
        idle();
        assertEquals(List.of("play"), calls.list);
        assertEquals("15.0", data.getBidding());
        assertEquals("rit-7", data.getAdSourceId());
        assertTrue(UnityPlayer.messages.stream().anyMatch(m -> m.matches("ADS_INFO:req-\\d+:" + p.adType + ":" + p.name + ":15.0:rit-7")));
        // A load start from preLoad plus one started by the show makes two.
        assertEquals(2, count(p.name + "_LOAD_START"));

        // Closing the ad is expected to report reward true and destroy the shown ad, leaving one
        // destroyed.
        StandInPlatform.onScreen.close();
        assertEquals(List.of("play", "reward:true"), calls.list);
        assertEquals(1, StandInPlatform.destroyedAds);
    }

    @Test
    public void showWithNothingReadyLoadsAndPlaysOnceCached() {
        StandInPlatform.answer(p.adUnitId, "pangle", "rit-7", "1500", 1, null);
        // Nothing is loaded yet, so the show starts a load and the listener hears nothing until
        // idle() delivers the answer.
        p.show(activity, new AdData(), calls);
        assertEquals(List.of(), calls.list);
        idle();
        assertEquals(List.of("play"), calls.list);
    }

    @Test
    public void showDuringARecentLoadGives2005ThenPlaysOnceCached() {
        StandInPlatform.answer(p.adUnitId, "pangle", "rit-7", "1500", 1, null);
        p.preLoad();
        // Showing before the preload has answered gives code 2005 at once; the caller is kept and
        // plays when the ad is cached.
        p.show(activity, new AdData(), calls);
        assertEquals(List.of("error:2005"), calls.list);
        idle();
        assertEquals(List.of("error:2005", "play"), calls.list);
    }

    @Test
    public void failedLoadGivesItsCodeAndIsDestroyedAfterTheNextSuccess() {
        // No answers are configured, so the load finds nothing and the listener gets code 204. The
        // failed ad stays undestroyed until the next successful load.
        p.show(activity, new AdData(), calls);
        idle();
        assertEquals(List.of("error:204"), calls.list);
        assertEquals(0, StandInPlatform.destroyedAds);

        StandInPlatform.answer(p.adUnitId, "pangle", "rit-7", "1500", 1, null);
        p.preLoad();
        idle();
        assertEquals(1, StandInPlatform.destroyedAds);
    }

    @Test
    public void failedShowGivesItsCode() {
        StandInPlatform.answer(p.adUnitId, "pangle", "rit-7", "1500", 1, null);
        p.preLoad();
        idle();
        // A finishing activity makes the show fail, and the listener is expected to get code 409.
        activity.finish();
        p.show(activity, new AdData(), calls);
        idle();
        assertEquals(List.of("error:409"), calls.list);
    }

    @Test
    public void biddingReportTellsTheBiddingNetworkWhetherItWon() {
        Object adapter = p.newAdapter();
        BiddingAD own = Placement.adOf(adapter);

        // With the report off, no win notice is sent even though "344" wins at 1800.
        cachedLoad(false, adapter, "344", "1800", "pangle", "1500");
        assertNull(own.lastWinNotice);

        // "344" wins at 1800 against a runner-up at 1500, so the notice carries 1800 as the cost
        // and 1500 as the highest loss.
        cachedLoad(true, adapter, "344", "1800", "pangle", "1500");
        assertEquals(Map.of("expectCostPrice", 1800, "highestLossPrice", 1500), own.lastWinNotice);

        // When "344" answers alone at 120, the test accepts any highest loss price from 71 to 110,
        // that is 10 to 49 below the win.
        cachedLoad(true, adapter, "344", "120");
        assertEquals(120, own.lastWinNotice.get("expectCostPrice"));
        int highestLoss = (Integer) own.lastWinNotice.get("highestLossPrice");
        assertTrue(highestLoss >= 120 - 49 && highestLoss <= 120 - 10);

        // When "344" answers alone at 50, the expected highest loss equals the win price of 50.
        cachedLoad(true, adapter, "344", "50");
        assertEquals(Map.of("expectCostPrice", 50, "highestLossPrice", 50), own.lastWinNotice);

        // "344" at 800 loses to 900, and the loss notice on its own ad carries winPrice 900, adnId
        // "1" and lossReason 1.
        cachedLoad(true, adapter, "gdt", "900", "344", "800");
        assertEquals(Map.of("winPrice", 900, "adnId", "1", "lossReason", 1), own.lastLossNotice);

        // With no "344" answer at all, the loss notice lands on the placement's shared empty ad,
        // with adnId "2" and lossReason 2.
        cachedLoad(true, adapter, "pangle", "700");
        assertEquals(Map.of("winPrice", 700, "adnId", "2", "lossReason", 2), p.emptyAd().lastLossNotice);
    }

    /** A fresh manager's load, cached, of the networks' answers: name and preEcpm pairs. */
    private void cachedLoad(boolean bidReport, Object adapter, String... answers) {
        // fresh() also turns the report off and clears the platform, which is why the switch and
        // the answers are set after it.
        activity = p.fresh();
        ServiceManager.getService(InitConfigService.class).setGdtBidReport(bidReport);
        for (int i = 0; i < answers.length; i += 2) {
            // Only "344" answers carry the adapter, so only they become custom ads. The index i
            // makes each rit id distinct.
            boolean bidding = "344".equals(answers[i]);
            StandInPlatform.answer(p.adUnitId, answers[i], "rit-" + i, answers[i + 1], 1, bidding ? adapter : null);
        }
        p.preLoad();
        idle();
    }
}
