package com.valrera.android.sdk.mediation;

/**
 * A video manager's status: whether an ad is ready, whether a load is in flight, and the ready
 * ad's price (preEcpm / 100).
 */
public class AdStatusInfo {

    private final boolean ready;
    private final boolean loading;
    /**
     * The ready ad's preEcpm divided by 100, so a preEcpm of "1500" gives 15.0.
     */
    private final double price;

    /**
     * In the tests a loading manager is not ready, and a ready one is not loading.
     */
    public AdStatusInfo(boolean ready, boolean loading, double price) {
        this.ready = ready;
        this.loading = loading;
        this.price = price;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLoading() {
        return loading;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "ready=" + ready + ", loading=" + loading + ", price=" + price;
    }
}
