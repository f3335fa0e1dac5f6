// Stand-in for the mediation SDK's GMCustomTTBaseAd: an ad of a custom network, which keeps in
// field "a" the custom adapter that it was made with.
package com.bytedance.msdk.api.v2.ad.custom;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.base.TTBaseAd;

public class GMCustomTTBaseAd extends TTBaseAd {
    private final Object a;

    public GMCustomTTBaseAd(GMAdEcpmInfo ecpmInfo, Object customAdapter) {
        super(ecpmInfo);
        this.a = customAdapter;
    }
}
