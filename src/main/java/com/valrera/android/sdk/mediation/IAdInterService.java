/*
 * Contract for showing an interstitial on an activity and reporting to the game's listener.
 */
package com.valrera.android.sdk.mediation;

import android.app.Activity;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

public interface IAdInterService {

    void show(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listener);
}
