/*
 * Opens MainActivity on the multimedia tab and finds AudioFragment nested inside the navigation
 * host's current fragment. With an empty backend the first load from the local HTTP server fails,
 * so the retry button shows. The test then puts two RSS-style items into SampleData under
 * anchor_audios and taps retry to load them. Tapping the second row must start PlayerActivity with
 * that item's enclosure URL and title. Finally the fragment is detached and re-attached to build a
 * new view, which must show the loaded items and grow to three on another retry.
 */
package com.draroria.devocionmatutina.view.multimedia

import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.MainActivity
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.draroria.devocionmatutina.view.player.PlayerActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import localbackend.LocalHttpServer
import localbackend.SampleData
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Audios tab: the local server's RSS items, retry after a server error, a tap opens the player (no ad loads). */
@RunWith(RobolectricTestRunner::class)
class AudioFragmentTest {

    /**
     * Each item carries a title, a snippet, an enclosure URL and an itunes duration and image; the
     * player intent must carry the URL and the title.
     */
    private fun item(n: Int) = JSONObject("""{"title":"Audio $n","contentSnippet":"s","enclosure":{"url":"http://127.0.0.1/$n.mp3"},
        "itunes":{"duration":"385","image":"http://127.0.0.1/$n.jpg"}}""")

    @Test
    fun listsTheServerItemsAfterARetryAndATapOpensThePlayer() {
        TestSupport.reset(JSONObject())
        LocalHttpServer.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the navigation item and then idling the main looper lets the navigation
        // transaction run before fragments are looked up.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.multimediaFragment
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // AudioFragment is a child of the nav host's primary fragment, two fragment managers deep;
        // single fails if there is none or more than one.
        val audios = host.childFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .filterIsInstance<AudioFragment>().single()
        val root = audios.requireView()
        val retry = root.findViewById<View>(R.id.btn_try_again)
        val list = root.findViewById<RecyclerView>(R.id.recyler)
        TestSupport.waitUntil { retry.visibility == View.VISIBLE }

        // SampleData.root is edited in place, and the next request to the server must see the new
        // items.
        SampleData.root().put("anchor_audios", JSONObject().put("items", JSONArray().put(item(1)).put(item(2))))
        retry.performClick()
        TestSupport.waitUntil { list.adapter!!.itemCount == 2 && retry.visibility == View.GONE }
        // Runs main-looper tasks due within the next second before any row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // Child 1 is the second row, Audio 2, which is why the expected URL ends in 2.mp3.
        list.getChildAt(1).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component!!.className)
        assertEquals("http://127.0.0.1/2.mp3", started.getStringExtra("url"))
        assertEquals("Audio 2", started.getStringExtra("name"))

        // A new view of the same fragment (as from the back stack) still shows what a retry loads.
        audios.parentFragmentManager.beginTransaction().detach(audios).commitNow()
        audios.parentFragmentManager.beginTransaction().attach(audios).commitNow()
        // The detach and attach give the fragment a new view, so the list is looked up again
        // instead of reusing the old reference.
        val newList = audios.requireView().findViewById<RecyclerView>(R.id.recyler)
        TestSupport.waitUntil { newList.adapter!!.itemCount == 2 }
        SampleData.root().put("anchor_audios", JSONObject().put("items", JSONArray().put(item(1)).put(item(2)).put(item(3))))
        // The retry button is also taken from the new view, since the earlier reference belongs to
        // the discarded one.
        audios.requireView().findViewById<View>(R.id.btn_try_again).performClick()
        TestSupport.waitUntil { newList.adapter!!.itemCount == 3 }
    }
}
