// Stand-in for the mediation SDK's class that the managers reach by name: p.a gives a loaded ad's
// eCPM info.
package bykvm_19do.bykvm_19do.bykvm_if122.bykvm_try19;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.base.TTBaseAd;

public class p {

    public static GMAdEcpmInfo a(AdSlot adSlot, TTBaseAd ad, boolean ready) {
        return ad.getEcpmInfo();
    }
}
