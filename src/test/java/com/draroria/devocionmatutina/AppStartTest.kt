/*
 * Starts MainActivity under Robolectric, with native graphics so drawing produces real pixels. The
 * first test starts the local HTTP backend and waits until home's three lists hold 2, 2 and 1
 * rows. It then draws the decor view into a bitmap and writes it as a PNG. The second test moves
 * the bottom bar through four destinations and checks the nav controller after each.
 */
package com.draroria.devocionmatutina

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import localbackend.LocalHttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: MyApp and MainActivity under Robolectric, the first screen saved as target/screens/home.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun startOpensHomeAndSavesItsPicture() {
        LocalHttpServer.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.application is MyApp)
        assertEquals(R.id.homeFragment, navController(activity).currentDestination!!.id)
        // Today's two sample chapters, the two of the same day in earlier years and the verse, on whatever day it runs.
        val counts = listOf(R.id.recycler_current_chapters, R.id.vertical_recycler, R.id.recycler_daily_verse)
        // All three counts are compared as one list, and a missing adapter gives null; for example
        // [2, 2, null] keeps the loop waiting until the 60-second default runs out.
        TestSupport.waitUntil { counts.map { activity.findViewById<RecyclerView>(it).adapter?.itemCount } == listOf(2, 2, 1) }

        val root = activity.window.decorView
        // createBitmap throws on a zero width or height, so this needs the decor view to have been
        // laid out by setup and the idles above.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/home.png")
        // The path is relative to the working directory. PNG is lossless, so the quality of 100
        // has no effect.
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(file.length() > 0)
    }

    @Test
    fun bottomNavigationReachesTheFourScreens() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        // Home comes last, so the loop also checks the return to the start destination after the
        // other screens.
        for (id in listOf(R.id.libraryFragment, R.id.multimediaFragment, R.id.aboutFragment, R.id.homeFragment)) {
            bar.selectedItemId = id
            // Lets the navigation that the selection posts run before the destination is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(id, navController(activity).currentDestination!!.id)
        }
    }

    /**
     * The cast fails if the fragment held under nav_host_fragment is not a NavHostFragment.
     */
    private fun navController(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
}
