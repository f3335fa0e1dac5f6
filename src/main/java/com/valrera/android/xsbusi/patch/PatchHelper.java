package com.valrera.android.xsbusi.patch;

import com.valrera.android.sdk.utils.UnityNative;

public class PatchHelper {

    private static PatchHelper instance;

    public static PatchHelper getInstance() {
        if (instance == null) {
            instance = new PatchHelper();
        }
        return instance;
    }

    /**
     * Hands a user action on an ad to the game.
     */
    public void onPatchAction(String action) {
        // Each click on an ad sends one of these, so two clicks send two.
        UnityNative.OnEvent("PATCH_ACTION:" + action);
    }
}
