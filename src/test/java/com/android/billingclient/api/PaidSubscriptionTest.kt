/*
 * Checks that SubscriptionActivity handles a purchase that is already open when it starts. The
 * test adds the purchase to BillingClient's static list, starts the activity and runs the main
 * looper. It then reads the latest toast and the premium flag in the "fetches" preferences. The
 * list lives in a static field, so it is cleared in finally to keep the purchase out of later
 * tests in the same JVM.
 */
package com.android.billingclient.api

import android.content.Context
import android.os.Looper
import com.draroria.devocionmatutina.TestSupport
import com.draroria.devocionmatutina.view.SubscriptionActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Subscriptions, paid: an unacknowledged purchase (set through the stand-in's test hook) is acknowledged on resume. */
@RunWith(RobolectricTestRunner::class)
class PaidSubscriptionTest {

    @Test
    fun anOpenPurchaseIsAcknowledgedAndMakesThePremiumFlag() {
        // Empty backend data instead of the sample file, so the seeded purchase is the only input
        // that matters.
        TestSupport.reset(JSONObject())
        BillingClient.purchases.add(Purchase("order-1", "token-1", 1L))
        try {
            val activity = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
            // Runs the work queued on the main looper during setup, so the toast and the
            // preference exist before the assertions read them.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("You are a premium user now", ShadowToast.getTextOfLatestToast())
            assertTrue(activity.getSharedPreferences("fetches", Context.MODE_PRIVATE).getBoolean("user_premium", false))
        } finally {
            BillingClient.purchases.clear()
        }
    }
}
