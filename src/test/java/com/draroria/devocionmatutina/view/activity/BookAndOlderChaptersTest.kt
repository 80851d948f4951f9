/*
 * Covers BookActivity and the path from Home to OlderChaptersActivity, using pick() to answer each
 * screen's DatePickerDialog. The first test fills Room with one chapter, an author and the
 * author's link to the book. It then checks the book's details, its author list and its chapters.
 * Two go-to-date picks follow: one finds no chapter and shows a toast, and the other opens the
 * chapter. The second test serves three Firestore chapters and picks a day on Home. It expects
 * "view more" to pass that day on and the older-chapters list to show only the two chapters on the
 * same month and day.
 */
package com.draroria.devocionmatutina.view.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.MainActivity
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.draroria.devocionmatutina.dao.db
import com.draroria.devocionmatutina.dao.firstItem
import com.draroria.devocionmatutina.dao.seedChapter
import com.draroria.devocionmatutina.model.Author
import com.draroria.devocionmatutina.model.AuthorBook
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** BookActivity's details and its go-to-date picker; Home's "view more" into OlderChaptersActivity. */
@RunWith(RobolectricTestRunner::class)
class BookAndOlderChaptersTest {

    /** Picks a date in the DatePickerDialog the screen just opened, as the user would. */
    private fun pick(year: Int, month: Int, day: Int) {
        // Takes the most recent dialog, so the caller must have just opened it.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month parameter is 1-based like a calendar date and is converted to
        // DatePickerDialog's zero-based month: 3 becomes 2, meaning March.
        dialog.updateDate(year, month - 1, day)
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the screen's date callback before pick() returns, so callers
        // can assert at once.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun bookShowsItsRoomDetailsAndGoesToAPickedDate() {
        TestSupport.reset()
        // seedChapter stores one chapter in Room, ch-0305, dated 2020-03-05 and belonging to book
        // b1.
        seedChapter("ch-0305", "2020-03-05", bookId = "b1")
        runBlocking {
            db().authorDao().insert(Author("a1", "Autora Uno", ""))
            // The link row ties author a1 to book b1, and the author list is expected to show
            // exactly one entry from it.
            db().authorBookDao().insert(AuthorBook("a1b1", "a1", "b1"))
        }
        val book = Robolectric.buildActivity(BookActivity::class.java, Intent().putExtra("id", "b1")).setup().get()
        fun text(id: Int) = book.findViewById<TextView>(id).text.toString()
        TestSupport.waitUntil { text(R.id.lbl_book_name) == "Libro b1" }
        assertEquals(listOf("2020", "Adultos", "Español"), listOf(text(R.id.lbl_year), text(R.id.lbl_category), text(R.id.lbl_language)))
        assertEquals(1, book.findViewById<RecyclerView>(R.id.recycler_authors).adapter!!.itemCount)
        // firstItem is only called to require that the book's chapter list has a row.
        firstItem(book.findViewById(R.id.recycler_chapters))

        book.findViewById<TextView>(R.id.btn_go).performClick()
        // The sixth of March has no chapter in any year, so the picker reports it as not found.
        pick(2030, 3, 6)
        assertEquals(book.getString(R.string.chapter_not_found), ShadowToast.getTextOfLatestToast())
        book.findViewById<TextView>(R.id.btn_go).performClick()
        // The year 2030 differs from the stored 2020, yet the chapter opens. The test expects
        // matching by month and day.
        pick(2030, 3, 5)
        val started = shadowOf(book).nextStartedActivity
        assertEquals(ChapterActivity::class.java.name, started.component!!.className)
        assertEquals("ch-0305", started.getStringExtra("id"))
    }

    @Test
    fun viewMoreOpensTheSameDayOfEarlierYearsOfThePickedDate() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // The picked day is moved to April only when the current month is March, so it never falls
        // in the running month. In any other month the test uses the fifteenth of March.
        val monthDay = if (Calendar.getInstance().get(Calendar.MONTH) == 2) "-04-16" else "-03-15"
        fun chapter(date: String) = JSONObject(
            """{"title": "Día $date", "date": "$date", "verse": "v", "content": "c", "book": {"id": "b1", "name": "Libro",
               "year": 2020, "available": 1, "authors": [], "category": {"id": "c1", "name": "Adultos", "img": ""},
               "language": {"id": "es", "name": "Español", "img": ""}}}""")
        val chapters = JSONObject()
        // For year Y there are two chapters on the chosen day, in Y-2 and Y-5, plus one in Y-2 on
        // 05-20, which must be left out.
        for (date in listOf("${year - 2}$monthDay", "${year - 5}$monthDay", "${year - 2}-05-20")) chapters.put("ch$date", chapter(date))
        TestSupport.reset(JSONObject().put("firestore", JSONObject().put("chapters", chapters)))
        // db() is called here so Room is open before Home's ViewModel starts.
        db()   // Room opens on this test's application before a ViewModel opens it on an earlier test's

        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<TextView>(R.id.lbl_change_date).performClick()
        // The pick's month and day come from the string: from "-03-15", substring(1, 3) gives 3
        // and substring(4) gives 15.
        pick(year, monthDay.substring(1, 3).toInt(), monthDay.substring(4).toInt())
        home.findViewById<TextView>(R.id.lbl_view_more).performClick()
        val intent = shadowOf(home).nextStartedActivity
        // The extra carries the full picked date, with the current year, not one of the chapters'
        // dates.
        assertEquals("$year$monthDay", intent.getStringExtra("DATE"))

        val older = Robolectric.buildActivity(OlderChaptersActivity::class.java, intent).setup().get()
        val list = older.findViewById<RecyclerView>(R.id.recycler_view)
        // Two chapters match the picked month and day. The 05-20 chapter does not.
        TestSupport.waitUntil { list.adapter!!.itemCount == 2 }
        // The first row is from two years back, so the later of the two matching chapters is
        // listed first.
        assertEquals("Día ${year - 2}$monthDay", firstItem(list).findViewById<TextView>(R.id.lbl_title).text.toString())
    }
}
