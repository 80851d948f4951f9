/*
 * Checks Home's chapter lists and ChapterActivity against backend data built for each test.
 * chapter builds one chapter's JSON with a nested book. data puts the chapters under
 * firestore/chapters, keyed by id, and puts the same book under firestore/books as b1, and
 * TestSupport.reset hands all of it to the backend. Loading runs off the main thread, so the tests
 * poll views with waitUntil and then click rows, the retry label and the share button. They read
 * the started intents, toasts and database rows that follow.
 */
package com.draroria.devocionmatutina.view

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.MainActivity
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.draroria.devocionmatutina.database.MyRoomDatabase
import com.draroria.devocionmatutina.view.activity.ChapterActivity
import com.draroria.devocionmatutina.view.activity.ChapterViewModel
import com.google.firebase.database.FirebaseDatabase
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Home's chapter lists (today, the same day in earlier years) and reading and sharing a chapter. */
@RunWith(RobolectricTestRunner::class)
class HomeAndChapterTest {
    /**
     * Today's date in the default time zone, written with Locale.US so the digits are ASCII; for
     * example "2026-12-18".
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    /**
     * substring(4) keeps "-12-18" from today and puts it after the year three years back, giving
     * "2023-12-18". On 29 February this gives 29 February of a year that is not a leap year.
     */
    private val threeYearsAgo = "${Calendar.getInstance().get(Calendar.YEAR) - 3}${today.substring(4)}"

    /**
     * Every chapter shares book b1 with its author, category and language; only the title and the
     * date change.
     */
    private fun chapter(date: String, title: String) = JSONObject(
        """{"title": "$title", "date": "$date", "verse": "Salmo 23:1", "content": "<p>Contenido de $title</p>",
           "audio": "", "img": "", "book": {"id": "b1", "name": "Libro uno", "year": 2020, "available": 1,
           "authors": [{"id": "a1", "name": "Autora", "avatar": ""}],
           "category": {"id": "c1", "name": "Jóvenes", "img": ""}, "language": {"id": "es", "name": "Español", "img": ""}}}"""
    )

    /**
     * The map keys become chapter ids: "hoy" comes back later as the id extra. The books entry
     * reuses the book object from a chapter that is built and then discarded.
     */
    private fun data(vararg chapters: Pair<String, JSONObject>) = JSONObject().put(
        "firestore", JSONObject().put("chapters", JSONObject(chapters.toMap()))
            .put("books", JSONObject().put("b1", chapter(today, "x").getJSONObject("book")))
    )

    /**
     * Forces a 1000 by 2000 pixel measure and layout, so the adapter's first row exists as child 0
     * however the list was laid out before.
     */
    private fun RecyclerView.firstItem(): View {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 2000)
        return getChildAt(0)
    }

    @Test
    fun homeListsTodayAndEarlierYearsAndOpensTheChapter() {
        // "hoy" belongs in today's list and "antes" in the earlier years. "otro" matches neither,
        // except on 1 January, when it also shares month and day.
        TestSupport.reset(data("hoy" to chapter(today, "Hoy"), "antes" to chapter(threeYearsAgo, "Antes"),
            "otro" to chapter("2001-01-01", "Otro día")))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val todayList = activity.findViewById<RecyclerView>(R.id.recycler_current_chapters)
        val olderList = activity.findViewById<RecyclerView>(R.id.vertical_recycler)
        TestSupport.waitUntil { todayList.adapter!!.itemCount == 1 && olderList.adapter!!.itemCount == 1 }

        // The click is sent to main_layout inside the row, not to the row view itself.
        todayList.firstItem().findViewById<View>(R.id.main_layout).performClick()
        // The next activity may start only after more work, so it is polled for rather than read
        // at once.
        TestSupport.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ChapterActivity::class.java.name, started.component!!.className)
        assertEquals("hoy", started.getStringExtra("id"))
    }

    @Test
    fun homeOffersRetryWhenTodayHasNoChapters() {
        // Only the 2001 chapter exists, so today's list stays empty and the retry label appears.
        TestSupport.reset(data("otro" to chapter("2001-01-01", "Otro día")))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val retry = activity.findViewById<TextView>(R.id.lbl_try_today)
        TestSupport.waitUntil { retry.visibility == View.VISIBLE }

        retry.performClick()
        // The label is hidden at once on click and shows again once the retry also finds nothing
        // for today.
        assertEquals(View.GONE, retry.visibility)
        TestSupport.waitUntil { retry.visibility == View.VISIBLE }
    }

    @Test
    fun chapterIsFetchedShownMarkedReadAndShared() {
        TestSupport.reset(data("hoy" to chapter(today, "Hoy")))
        val intent = Intent().putExtra("id", "hoy")
        // The controller is kept so the same activity can be recreated and destroyed at the end.
        val controller = Robolectric.buildActivity(ChapterActivity::class.java, intent).setup()
        val activity = controller.get()
        val title = activity.findViewById<TextView>(R.id.lbl_title)
        TestSupport.waitUntil { title.text.toString() == "Hoy" }
        assertEquals("Libro uno", activity.findViewById<TextView>(R.id.lbl_book_name).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.lbl_content).text.toString().contains("Contenido de Hoy"))
        // The empty observer keeps the LiveData active, so its value fills in once the read row is
        // written.
        val read = MyRoomDatabase.getDB(activity).readChapterDao().getByChapter("hoy").apply { observeForever {} }
        TestSupport.waitUntil { read.value != null }
        // Waits two more seconds so a late second write would also be counted, then counts the
        // rows directly and expects exactly one.
        val settled = System.currentTimeMillis() + 2000
        TestSupport.waitUntil { System.currentTimeMillis() > settled }
        MyRoomDatabase.getDB(activity).query("select count(*) from read_chapter where read_chapter_chapter_id = ?", arrayOf("hoy"))
            .use { assertTrue(it.moveToFirst()); assertEquals("one read record", 1, it.getInt(0)) }

        activity.findViewById<View>(R.id.fab_share).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        // Works both when the share goes through a chooser that wraps the send intent and when the
        // send intent is started directly.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: chooser
        assertEquals(Intent.ACTION_SEND, shared.action)
        val text = shared.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("Libro uno") && text.contains("Hoy") && text.contains("Salmo 23:1"))

        // Once the screen is gone, also after a rotation asked for the count again, its comment
        // count no longer follows the database.
        val count = ViewModelProvider(activity)[ChapterViewModel::class.java].commentsCount
        // The new chapter starts with no comments, so the count first settles at 0.
        TestSupport.waitUntil { count.value?.data == 0L }
        controller.recreate()
        controller.destroy()
        // Writes 5 to chapters/hoy/comments_count after the recreate and destroy. The old LiveData
        // must keep its 0, which shows it has stopped listening.
        FirebaseDatabase.getInstance().reference.child("chapters").child("hoy").child("comments_count").setValue(5L)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0L, count.value!!.data)
    }

    @Test
    fun unknownChapterSaysItIsNotFound() {
        TestSupport.reset(data())
        val activity = Robolectric.buildActivity(ChapterActivity::class.java, Intent().putExtra("id", "nada")).setup().get()
        // Polls until any toast appears, then checks that it is the chapter_not_found text, since
        // "nada" is not in the empty data.
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.chapter_not_found), ShadowToast.getTextOfLatestToast())
    }
}
