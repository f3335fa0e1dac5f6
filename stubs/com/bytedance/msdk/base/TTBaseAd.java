// Stand-in for the mediation SDK's TTBaseAd: one network's loaded ad, with its eCPM info.
package com.bytedance.msdk.base;

import com.bytedance.msdk.api.GMAdEcpmInfo;

public class TTBaseAd {
    private final GMAdEcpmInfo ecpmInfo;

    public TTBaseAd(GMAdEcpmInfo ecpmInfo) {
        this.ecpmInfo = ecpmInfo;
    }

    public GMAdEcpmInfo getEcpmInfo() {
        return ecpmInfo;
    }
}
