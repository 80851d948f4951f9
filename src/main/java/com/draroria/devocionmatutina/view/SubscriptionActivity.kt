/*
 * Sells subscriptions through the Play Billing Library and records whether the user holds one.
 * onCreate builds the client with this activity as the purchase listener and connects. Once
 * connected, loadProducts queries four subscription SKUs and labels and wires the matching
 * buttons, so the buttons do nothing until details arrive. A tap launches the billing flow, whose
 * result reaches onPurchasesUpdated, while onResume re-queries owned subscriptions. Both paths end
 * in verifySubPurchase, which acknowledges the purchase and stores the outcome under
 * "user_premium"; the connection is closed in onDestroy.
 */
package com.draroria.devocionmatutina.view

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.util.SharedPreference
import com.google.android.material.button.MaterialButton

class SubscriptionActivity : AppCompatActivity(), PurchasesUpdatedListener {

    companion object {
        const val TAG = "SubscriptionActivity"
    }

    /**
     * Assigned in onCreate, before the other callbacks of this class use it.
     */
    private lateinit var billingClient: BillingClient
    private lateinit var sharedPreferences: SharedPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)
        sharedPreferences = SharedPreference(this)
        // The library requires enablePendingPurchases before build; setListener(this) routes
        // purchase results to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        startBillingConnection()
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the activity comes to the foreground; only purchases in PURCHASED state
        // that are not yet acknowledged are acknowledged, so pending ones wait for a later pass.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, purchasesList ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                for (purchase in purchasesList) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged) {
                            verifySubPurchase(purchase)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        billingClient.endConnection()
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // A cancelled flow, any other non-OK code or a null list only logs, and the stored premium
        // flag is left unchanged.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                verifySubPurchase(purchase)
            }
        } else {
            Log.e("SubscriptionActivity", "add exception")
        }
    }

    private fun startBillingConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Products are queried only after a successful setup, since queries need a
                // connected client.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    loadProducts()
                } else {
                    Log.e("HomeFragment", "error: ${billingResult.responseCode}" )
                }
            }

            override fun onBillingServiceDisconnected() {
                // Reconnects at once; a successful setup then calls loadProducts again, which sets
                // the labels and click listeners anew.
                startBillingConnection()
            }
        })
    }

    private fun loadProducts() {
        // These ids must match the store's subscription products; an id the store does not know
        // returns no details, so its button keeps its layout text and gets no listener.
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(
            "1month",
            "appdm03months",
            "appdm06months",
            "appdm12months",
        )).setType(BillingClient.SkuType.SUBS).build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // A null list is skipped, and any returned SKU not matched by the when below is
                // ignored.
                skuDetailsList?.let {
                    for (skuDetails in it) {
                        // Each branch puts the store's formatted price before the duration label
                        // and binds its button to that SkuDetails, so the flow buys exactly that
                        // product.
                        when(skuDetails.sku) {
                            "1month" -> {
                                findViewById<MaterialButton>(R.id.btn_1_month).text = "${skuDetails.price} 1 MES"
                                findViewById<MaterialButton>(R.id.btn_1_month).setOnClickListener {
                                    launchBillingFlow(skuDetails)
                                }
                            }
                            "appdm03months" -> {
                                findViewById<MaterialButton>(R.id.btn_3_months).text = "${skuDetails.price} 3 MESES"
                                findViewById<MaterialButton>(R.id.btn_3_months).setOnClickListener {
                                    launchBillingFlow(skuDetails)
                                }
                            }
                            "appdm06months" -> {
                                findViewById<MaterialButton>(R.id.btn_6_months).text = "${skuDetails.price} 6 MESES"
                                findViewById<MaterialButton>(R.id.btn_6_months).setOnClickListener {
                                    launchBillingFlow(skuDetails)
                                }
                            }
                            "appdm12months" -> {
                                findViewById<MaterialButton>(R.id.btn_12_months).text = "${skuDetails.price} 1 AÑO"
                                findViewById<MaterialButton>(R.id.btn_12_months).setOnClickListener {
                                    launchBillingFlow(skuDetails)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun launchBillingFlow(skuDetails: SkuDetails) {
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        billingClient.launchBillingFlow(this, flowParams)
    }

    private fun verifySubPurchase(purchase: Purchase) {
        // The purchase token identifies which purchase to acknowledge; the store refunds
        // subscriptions left unacknowledged for three days.
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        billingClient.acknowledgePurchase(acknowledgePurchaseParams) {
            // The flag follows only the acknowledge result: OK stores true, any other code stores
            // false, and this is written again on every acknowledge answer.
            if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                Toast.makeText(this, "You are a premium user now", Toast.LENGTH_SHORT).show()
                sharedPreferences.save("user_premium", true)
            }else {
                sharedPreferences.save("user_premium", false)
            }
        }

        // These logs run right after the acknowledge request is sent, before its answer comes
        // back.
        Log.d(TAG, "Purchase Time: ${purchase.purchaseTime}")
        Log.d(TAG, "Purchase OrderID: ${purchase.orderId}")
    }
}
