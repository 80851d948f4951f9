/*
 * Opens the radio page of the multimedia tab in MainActivity and drives RadioFragment through
 * onMetadata with ICY stream titles. The first test seeds a search result whose artwork URL points
 * at a temp PNG. It expects the artwork to replace the radio_bg drawable for a matching title and
 * to fall back to radio_bg for a title with no match. The second sets radio.url to a local HTTP
 * server that answers with non-audio bytes. It expects a play tap to request that URL and show a
 * source error, and a second tap to stop and show the stopped label. NATIVE graphics mode gives
 * the artwork test real bitmap decoding.
 */
package com.draroria.devocionmatutina.view.multimedia

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import com.draroria.devocionmatutina.MainActivity
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.icy.IcyInfo
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sun.net.httpserver.HttpServer
import localbackend.LocalHttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.net.InetAddress
import java.net.InetSocketAddress

/** Radio tab: artwork for an ICY title from the local iTunes replacement, the fallback, and play/stop. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RadioFragmentTest {

    /**
     * Selects the multimedia tab and idles, then moves the view pager to page 1 and idles again.
     * This way the radio page exists before RadioFragment is searched for among the child
     * fragments.
     */
    private fun openRadio(): RadioFragment {
        LocalHttpServer.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.multimediaFragment
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val multimedia = host.childFragmentManager.primaryNavigationFragment!!
        multimedia.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        return multimedia.childFragmentManager.fragments.filterIsInstance<RadioFragment>().single()
    }

    /**
     * The IcyInfo has empty raw bytes, the given title and a null URL.
     */
    private fun icy(title: String) = Metadata(IcyInfo(ByteArray(0), title, null))

    @Test
    fun artworkComesFromTheSearchAndFallsBackWhenNothingMatches() {
        // The temp file's name contains 600x600, but the search result points at the same path
        // with 100x100, which does not exist. The image therefore loads only if the fragment asks
        // for the 600x600 form.
        val art = File.createTempFile("art-600x600-", ".png").apply { deleteOnExit() }
        art.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val song = JSONObject().put("kind", "song").put("trackName", "Amanecer en ti").put("artistName", "Coro Aurora")
            .put("artworkUrl100", "file://" + art.path.replace("600x600", "100x100"))
        TestSupport.reset(JSONObject().put("itunes", JSONArray().put(song)))
        val radio = openRadio()
        val image = radio.requireView().findViewById<ImageView>(R.id.img_artwork)
        // constantState identifies a drawable's shared source, so comparing it separates the
        // fallback background from a loaded bitmap.
        val background = ContextCompat.getDrawable(radio.requireContext(), R.drawable.radio_bg)!!.constantState

        // The title has the form artist - track and matches the seeded song's artistName and
        // trackName.
        radio.onMetadata(icy("Coro Aurora - Amanecer en ti"))
        assertEquals("Coro Aurora - Amanecer en ti", radio.requireView().findViewById<TextView>(R.id.lbl_stream_title).text)
        TestSupport.waitUntil { image.drawable is BitmapDrawable && image.drawable.constantState != background }

        radio.onMetadata(icy("Nadie - Nada"))
        TestSupport.waitUntil { image.drawable.constantState == background }
    }

    @Test
    fun playOpensTheConfiguredStreamAndASecondTapStops() {
        TestSupport.reset(JSONObject())
        // The handler runs on the server's thread, sets asked, and answers with status 200 and
        // four zero bytes.
        var asked = false
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/radio") { asked = true; it.sendResponseHeaders(200, 4); it.responseBody.use { b -> b.write(ByteArray(4)) } }
        server.start()
        // Port 0 lets the system choose a free port, so the URL is built from the port the server
        // actually bound.
        System.setProperty("radio.url", "http://127.0.0.1:${server.address.port}/radio")
        try {
            val radio = openRadio()
            val button = radio.requireView().findViewById<ImageView>(R.id.btn_play_stop)
            button.performClick()
            // The stream is not audio, so the player reports a source error; stepping the clock lets its thread run.
            TestSupport.waitUntil {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                // Both conditions must hold: the request reached the server, and the latest toast
                // reads "Source error".
                asked && ShadowToast.getTextOfLatestToast() == "Source error"
            }
            // A title is set while playing, so the next check proves that stopping replaces it
            // with the stopped label.
            radio.onMetadata(icy("Coro Aurora - Amanecer en ti"))
            button.performClick()
            assertEquals("Detenido", radio.requireView().findViewById<TextView>(R.id.lbl_stream_title).text)
        } finally {
            // The server is stopped and the property cleared in finally, so later tests do not
            // pick up a dead stream URL.
            server.stop(0)
            System.clearProperty("radio.url")
        }
    }
}
