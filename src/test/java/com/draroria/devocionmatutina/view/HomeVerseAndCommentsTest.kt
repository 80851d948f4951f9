/*
 * Checks two parts of Home, each started through home() on freshly reset Realtime Database data.
 * The verse test serves today's Spanish verse and expects it to be listed and saved to Room. It
 * then copies the verse to the clipboard with the app name and opens a share sheet, which must
 * survive the screen being recreated. The feed test serves twelve comments and expects the ten
 * newest, with the top row opening its chapter. After the activity is destroyed, a new comment
 * written to the database must not reach the adapter.
 */
package com.draroria.devocionmatutina.view

import android.content.ClipboardManager
import android.os.Looper
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.MainActivity
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.draroria.devocionmatutina.dao.await
import com.draroria.devocionmatutina.dao.db
import com.draroria.devocionmatutina.dao.firstItem
import com.draroria.devocionmatutina.view.activity.ChapterActivity
import com.google.firebase.database.FirebaseDatabase
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Home's verse of the day (Realtime DB into Room, copy, share) and its new comments feed. */
@RunWith(RobolectricTestRunner::class)
class HomeVerseAndCommentsTest {
    /**
     * This is the key the verse is served under and read back from Room with, so both use the same
     * format.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /**
     * The controller is kept so a test can recreate or destroy the activity that home() built.
     */
    private lateinit var controller: ActivityController<MainActivity>

    /**
     * Each call resets the test data to only this Realtime Database tree before building Home, so
     * each test starts from its own data.
     */
    private fun home(database: JSONObject): MainActivity {
        TestSupport.reset(JSONObject().put("database", database))
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return controller.get()
    }

    /**
     * Looks in the navigation host's child fragments. Sheets with no view yet, or none left, are
     * skipped, so null means no sheet is showing.
     */
    private fun MainActivity.shareSheet(): BottomSheetShareImage? {
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.fragments.filterIsInstance<BottomSheetShareImage>().firstOrNull { it.view != null }
    }

    @Test
    fun verseIsFetchedStoredShownCopiedAndShared() {
        val verse = JSONObject().put("text", "Jehová es mi pastor").put("human_reference", "Salmo 23:1").put("img", "")
        // The verse is served under daily_verse, then the language, then today's date. The test
        // serves only the "es" branch.
        val activity = home(JSONObject().put("daily_verse", JSONObject().put("es", JSONObject().put(today, verse))))
        val list = activity.findViewById<RecyclerView>(R.id.recycler_daily_verse)
        TestSupport.waitUntil { list.adapter != null }
        val item = firstItem(list)
        // The verse row is expected to fill the list's width.
        assertEquals(list.width, item.width)
        assertEquals("Jehová es mi pastor", item.findViewById<TextView>(R.id.lbl_verse_text).text.toString())
        assertEquals("Salmo 23:1", item.findViewById<TextView>(R.id.lbl_verse_reference).text.toString())
        // The same reference read from Room shows the fetched verse was stored as well as shown.
        assertEquals("Salmo 23:1", db().dailyVerseDao().get(today).await().reference)

        item.findViewById<android.view.View>(R.id.btn_copy_content).performClick()
        val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        // The copied text is the verse, a space, the reference, " - " and the app name.
        assertEquals("Jehová es mi pastor Salmo 23:1 - ${activity.getString(R.string.app_name)}", clip.toString())
        assertEquals(activity.getString(R.string.content_copied), ShadowToast.getTextOfLatestToast())

        item.findViewById<android.view.View>(R.id.btn_share_image).performClick()
        // The sheet opens asynchronously, so the test waits for it before checking its button.
        TestSupport.waitUntil { activity.shareSheet() != null }
        // The verse has no image to load and save, so there is nothing to share yet.
        assertFalse(activity.shareSheet()!!.requireView().findViewById<android.view.View>(R.id.btn_share).isEnabled)

        // The open sheet is rebuilt with the screen (as on rotation).
        val rebuilt = controller.recreate().get()
        // After recreation the sheet is looked up again on the new activity, since the old one's
        // fragments are gone.
        TestSupport.waitUntil { rebuilt.shareSheet() != null }
    }

    @Test
    fun feedListsTheTenNewestCommentsAndOpensTheChapter() {
        val comments = JSONObject()
        // Comment i has timestamp i*1000 and timestamp_inv -i*1000, so k12 is newest under both
        // orderings. There are twelve comments, two more than the feed shows.
        for (i in 1..12) comments.put("k$i", JSONObject().put("chapter_id", "ch$i").put("content", "Comentario $i")
            .put("sender_name", "Ana").put("timestamp", i * 1000L).put("timestamp_inv", -i * 1000L))
        val activity = home(JSONObject().put("new_comments", comments))
        val list = activity.findViewById<RecyclerView>(R.id.recycler_comments)
        val first = firstItem(list)
        // Only ten of the twelve are listed, so k1 and k2, the oldest, are left out.
        assertEquals(10, list.adapter!!.itemCount)
        // The top row is k12, the comment with the largest timestamp.
        assertEquals("Comentario 12", first.findViewById<TextView>(R.id.lbl_content).text.toString())

        first.findViewById<android.view.View>(R.id.constraint_new_comment).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ChapterActivity::class.java.name, started.component!!.className)
        // The row's chapter_id is passed on as the "id" extra.
        assertEquals("ch12", started.getStringExtra("id"))

        // Once the screen is gone its feed no longer follows the comments.
        var updates = 0
        // The observer is registered before destroy, so any later notifyDataSetChanged would be
        // counted.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { updates++ }
        })
        controller.destroy()
        // The new comment is written directly to the same new_comments path the feed read from.
        FirebaseDatabase.getInstance().reference.child("new_comments").child("k13").setValue(mapOf("chapter_id" to "ch13",
            "content" to "Comentario 13", "sender_name" to "Ana", "timestamp" to 13000L, "timestamp_inv" to -13000L))
        // Idling the main looper delivers any pending database callbacks before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        // No change reached the adapter after the screen was destroyed.
        assertEquals(0, updates)
    }
}
