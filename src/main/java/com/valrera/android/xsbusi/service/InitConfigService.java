package com.valrera.android.xsbusi.service;

/**
 * The SDK's init switches.
 */
public class InitConfigService {

    /**
     * Off until set; ServiceManager keeps one instance, so the setting holds for every manager.
     */
    private boolean gdtBidReport;

    /**
     * Whether the managers report the bidding result to the bidding network after each cached load.
     */
    public boolean isGdtBidReport() {
        return gdtBidReport;
    }

    public void setGdtBidReport(boolean gdtBidReport) {
        this.gdtBidReport = gdtBidReport;
    }
}
