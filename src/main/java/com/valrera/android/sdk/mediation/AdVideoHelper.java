package com.valrera.android.sdk.mediation;

import android.app.Activity;

import com.valrera.android.sdk.utils.UnityNative;

import java.lang.ref.WeakReference;

public class AdVideoHelper {

    /**
     * The game's activity, set by the game; the managers load and show their ads on it.
     */
    public static WeakReference<Activity> mainActivity;

    private static AdVideoHelper instance;

    public static AdVideoHelper getInstance() {
        if (instance == null) {
            instance = new AdVideoHelper();
        }
        return instance;
    }

    /**
     * Called when a video starts: hands its eCPM to the game.
     */
    public void onVideoPlay(String preEcpm) {
        // Sends the raw preEcpm, not divided by 100: "1500" gives "VIDEO_PLAY_ECPM:1500".
        UnityNative.OnEvent("VIDEO_PLAY_ECPM:" + preEcpm);
    }
}
