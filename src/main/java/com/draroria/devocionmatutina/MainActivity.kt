/*
 * Hosts the main screen: it inflates the layout, configures and starts the ads SDK, gets the
 * analytics instance, seeds preference defaults and links the bottom navigation bar to the
 * navigation host. If it is launched with extras that carry a message_category, it passes them to
 * handleFCM. handleFCM opens a chapter screen, a book screen or a URL view depending on that
 * category. Navigation is set up before the message is handled, so the main screen already sits
 * beneath any activity started on top of it.
 */
package com.draroria.devocionmatutina

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.preference.PreferenceManager
import com.draroria.devocionmatutina.view.activity.BookActivity
import com.draroria.devocionmatutina.view.activity.ChapterActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics

class MainActivity: AppCompatActivity() {

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Registers the listed device ID as a test device for ad requests; the empty callback
        // ignores the result of initialization.
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder().setTestDeviceIds(listOf("270573C1E6DAAE908993D2E86F81D2A8")).build())
        MobileAds.initialize(this) {}

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // With readAgain set to false, the defaults from R.xml.preferences are written only on
        // first use, so values the user has changed are kept on later launches.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false)

        setupNavigation()

        // Only extras with a non-null message_category reach handleFCM; a normal launch without
        // extras skips it.
        intent.extras?.let {
            if(it.getString("message_category") != null) {
                handleFCM(it)
            }
        }
    }

    private fun setupNavigation() {
        val navView: BottomNavigationView = findViewById(R.id.bottom_navigation_view)
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        // The !! makes a missing nav_host_fragment fail at this line with an exception.
        val navController = navHostFragment!!.findNavController()

        NavigationUI.setupWithNavController(navView, navController)
    }

    private fun handleFCM(extras: Bundle){
        val messageContent = extras.getString("message_content")

        // For chapter and book, message_content is forwarded as the id extra; for url, it is
        // opened with ACTION_VIEW. In all three cases the !! throws if message_content is absent,
        // and any other category is only logged.
        when(extras.getString("message_category")) {
            "chapter" ->{
                val intent = Intent(this, ChapterActivity::class.java)// New activity
                intent.putExtra("id", messageContent!!)
                startActivity(intent)
            }
            "book" ->{
                val intent = Intent(this, BookActivity::class.java)// New activity
                intent.putExtra("id", messageContent!!)
                startActivity(intent)
            }
            "url" ->{
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(messageContent!!)
                startActivity(intent)
            }
            else -> {
                Log.i(TAG, "message category not defined")
            }
        }
    }

    companion object {
        const val TAG = "MainAct"
    }
}
