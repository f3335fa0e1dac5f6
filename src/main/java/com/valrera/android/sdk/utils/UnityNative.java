package com.valrera.android.sdk.utils;

import android.provider.Settings;

import com.unity3d.player.UnityPlayer;
import com.valrera.android.sdk.mediation.AdVideoHelper;

public class UnityNative {

    /**
     * The game object in the Unity scene that receives the SDK's events.
     */
    private static final String GAME_OBJECT = "XSAdSdk";

    public static void OnEvent(String event) {
        // Every SDK event reaches the game here, as a string to OnEvent on that object.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnEvent", event);
    }

    public static String getPhoneID() {
        // Precondition: mainActivity is set and its activity is still alive.
        return Settings.Secure.getString(AdVideoHelper.mainActivity.get().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
