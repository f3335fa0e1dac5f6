// Stand-in for the bidding network's ads: each prints the win and loss notices that it is sent and
// keeps the last of each where the tests can read them.
package com.qq.e.ads;

import java.util.Map;

public class BiddingAD {
    private final String placementId;
    /** Stand-in only: the last notices sent to this ad. */
    public Map<String, Object> lastWinNotice;
    public Map<String, Object> lastLossNotice;

    protected BiddingAD(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Only kept and printed here; the real ad reports it to the network.
     */
    public void sendWinNotification(Map<String, Object> map) {
        lastWinNotice = map;
        System.out.println("bidding network " + placementId + " <- win " + map);
    }

    public void sendLossNotification(Map<String, Object> map) {
        lastLossNotice = map;
        System.out.println("bidding network " + placementId + " <- loss " + map);
    }
}
