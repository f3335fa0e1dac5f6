package com.valrera.android.sdk.bean;

/**
 * The caller's data for one ad request; the managers fill in the shown ad's bidding price and
 * network ad source id.
 */
public class AdData {

    /**
     * Set by the managers, not the caller: a shown preEcpm of "1500" gives "15.0" here.
     */
    private String bidding;
    private String adSourceId;

    public String getBidding() {
        return bidding;
    }

    public void setBidding(String bidding) {
        this.bidding = bidding;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }
}
