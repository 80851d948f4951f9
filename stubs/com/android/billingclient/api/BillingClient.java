// Stand-in for Google Play Billing's BillingClient: a plain replacement that answers unpaid. It connects, lists the
// requested subscriptions found in SampleData "billing.skus" with their prices, has no purchases, and a purchase
// flow ends without a purchase. Callbacks come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import localbackend.SampleData;

public class BillingClient {
    /** Purchases reported by queryPurchasesAsync; empty, and only code of this package (tests) can fill it. */
    static final List<Purchase> purchases = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public void endConnection() {
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>(purchases);
        main.post(() -> responseListener.onQueryPurchasesResponse(ok(), found));
    }

    /**
     * The type in params is not read, so every sample entry whose id is listed is returned, unlike
     * the library, which looks up only that type.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        JSONObject billing = SampleData.root().optJSONObject("billing");
        JSONArray skus = billing == null ? null : billing.optJSONArray("skus");
        for (int i = 0; skus != null && i < skus.length(); i++) {
            JSONObject sku = skus.optJSONObject(i);
            if (params.skusList.contains(sku.optString("sku"))) {
                found.add(new SkuDetails(sku.optString("sku"), sku.optString("price")));
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(ok(), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> listener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED, "No purchase"), null));
        return ok();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(ok()));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with no listener or without enablePendingPurchases; the Play Billing library's
         * build throws in either case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
