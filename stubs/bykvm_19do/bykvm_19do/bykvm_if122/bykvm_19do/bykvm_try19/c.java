// Stand-in for the mediation SDK's loader behind each ad, which the managers reach by name through
// the ad's field "b": it loads an ad unit's answers from the platform, keeps them best first
// (v()), and shows the best one.
package bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_try19;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.StandInPlatform;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.base.TTBaseAd;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class c {

    /** What an ad class hands in to hear of its show and of the user's part on it. */
    public interface Screen {
        void onShow();

        void onShowFail(AdError error);

        void onClick();

        void onClose();

        void onVideoError();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private List<TTBaseAd> ads = new ArrayList<>();
    private boolean ready;
    private GMAdEcpmInfo showEcpm;
    private Screen screen;

    public c(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Answers later, on the main looper, never inside this call. */
    public void load(Runnable onLoad, Runnable onCached, Consumer<AdError> onFail) {
        main.postDelayed(() -> {
            ads = StandInPlatform.load(adUnitId);
            if (ads.isEmpty()) {
                onFail.accept(new AdError(AdError.NO_FILL));
                return;
            }
            ready = true;
            onLoad.run();
            onCached.run();
        }, StandInPlatform.answerDelayMillis);
    }

    private List<TTBaseAd> v() {
        return ads;
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, Screen screen) {
        boolean canShow = ready && activity != null && !activity.isFinishing();
        ready = false;
        main.post(() -> {
            if (!canShow) {
                screen.onShowFail(new AdError(AdError.SHOW_FAIL));
                return;
            }
            showEcpm = ads.get(0).getEcpmInfo();
            this.screen = screen;
            StandInPlatform.onScreen = this;
            screen.onShow();
        });
    }

    public GMAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    public void destroy() {
        ready = false;
        StandInPlatform.destroyedAds++;
    }

    // Stand-in only: the user's part on the ad on screen, played by the example and the tests.

    public void click() {
        screen.onClick();
    }

    public void close() {
        screen.onClose();
    }

    public void videoError() {
        screen.onVideoError();
    }
}
