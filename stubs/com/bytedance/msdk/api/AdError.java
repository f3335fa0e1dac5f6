// Stand-in for the mediation SDK's AdError (the real SDK can't be had here).
package com.bytedance.msdk.api;

public class AdError {
    /** Stand-in codes: no network answered the ad unit; the ad could not be shown. */
    public static final int NO_FILL = 204;
    public static final int SHOW_FAIL = 409;

    public int code;

    public AdError(int code) {
        this.code = code;
    }
}
