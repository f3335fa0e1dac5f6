// Stand-in for the mediation SDK's AdSlot: the managers only build an empty one for p.a.
package com.bytedance.msdk.api;

public class AdSlot {

    public static class Builder {
        public AdSlot build() {
            return new AdSlot();
        }
    }
}
