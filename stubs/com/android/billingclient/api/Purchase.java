// Stand-in for Google Play Billing's Purchase: a plain record; the billing stand-in never makes one itself.
package com.android.billingclient.api;

public class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;

    Purchase(String orderId, String purchaseToken, long purchaseTime) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    /**
     * Fixed here, as isAcknowledged is; the library reads both from the purchase.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return false;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
