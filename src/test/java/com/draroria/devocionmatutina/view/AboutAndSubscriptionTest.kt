/*
 * Checks the About preference screen and the subscription plans screen. The first test selects
 * About in the bottom bar, takes the nav host's primary fragment and clicks preferences by key,
 * reading the intent each click starts. The second seeds four SKUs with prices in the backend
 * data, checks the text of the four buttons, and clicks the first plan.
 */
package com.draroria.devocionmatutina.view

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.Button
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import com.draroria.devocionmatutina.MainActivity
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** About: version, link, e-mail and subscriptions entries; Subscriptions: four plans with prices, a purchase ends unpaid. */
@RunWith(RobolectricTestRunner::class)
class AboutAndSubscriptionTest {

    @Test
    fun aboutShowsTheVersionAndOpensLinksMailAndSubscriptions() {
        TestSupport.reset(JSONObject())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.aboutFragment
        shadowOf(Looper.getMainLooper()).idle()
        // The cast holds only if About is the current destination after the idle above.
        val about = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as AboutFragment
        // Each call takes its intent off the shadow's queue, so one click never sees the intent of
        // an earlier one.
        fun open(key: String): Intent {
            about.findPreference<Preference>(key)!!.performClick()
            return shadowOf(activity).nextStartedActivity
        }
        // Expects the build's version name, 7.1.2, after the fixed prefix; a new version name
        // changes this string.
        assertEquals("Versión 7.1.2", about.findPreference<Preference>("pref_app_name")!!.summary)

        val web = open("pref_website")
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https", web.data!!.scheme)
        // The e-mail entry starts a chooser, and the ACTION_SENDTO intent is carried inside it as
        // EXTRA_INTENT.
        val mail = open("pref_email").getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals(SubscriptionActivity::class.java.name, open("pref_subscriptions").component!!.className)
    }

    @Test
    fun subscriptionsListFourPlansWithPricesAndAPurchaseEndsUnpaid() {
        // The SKU ids are the ones the screen asks for. Each price is a distinct marker, so every
        // button label can be traced back to its SKU.
        val prices = listOf("1month" to "A 1", "appdm03months" to "A 3", "appdm06months" to "A 6", "appdm12months" to "A 12")
        val skus = JSONArray()
        prices.forEach { (sku, price) -> skus.put(JSONObject().put("sku", sku).put("price", price)) }
        TestSupport.reset(JSONObject().put("billing", JSONObject().put("skus", skus)))
        val activity = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val buttons = listOf(R.id.btn_1_month, R.id.btn_3_months, R.id.btn_6_months, R.id.btn_12_months)
            .map { activity.findViewById<Button>(it) }
        // Each label is the price followed by the duration; the twelve-month plan reads "1 AÑO".
        assertEquals(listOf("A 1 1 MES", "A 3 3 MESES", "A 6 6 MESES", "A 12 1 AÑO"), buttons.map { it.text.toString() })

        buttons[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // No purchase completes, so the premium key is absent altogether, not merely false.
        assertFalse(activity.getSharedPreferences("fetches", Context.MODE_PRIVATE).contains("user_premium"))
    }
}
