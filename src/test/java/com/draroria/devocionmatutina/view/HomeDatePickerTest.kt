/*
 * Checks that picking dates on Home fetches and lists that day's chapter only while today's count
 * of chapter requests is under the limit. The test serves four chapters, dated the third of
 * February from 2001 to 2004, and opens Home. It then picks each of those days in order. Each of
 * the first three picks must raise today's count by one and list one chapter. The fourth pick must
 * still show its year, but it leaves the count at three, stores nothing in Room and ends with an
 * empty list.
 */
package com.draroria.devocionmatutina.view

import android.app.DatePickerDialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.MainActivity
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.draroria.devocionmatutina.dao.db
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Home's date picker: picked dates are fetched and listed until today's server requests reach the limit. */
@RunWith(RobolectricTestRunner::class)
class HomeDatePickerTest {

    @Test
    fun afterTheDailyLimitAPickedDateIsShownButNotFetched() {
        val chapters = JSONObject()
        // Each year gets its own key and date, so a pick matches exactly one chapter: 2003 gives
        // key "ch2003" dated "2003-02-03".
        for (year in 2001..2004) chapters.put("ch$year", JSONObject(
            """{"title": "Año $year", "date": "$year-02-03", "verse": "v", "content": "c", "book": {"id": "b1", "name": "Libro",
               "year": 2020, "available": 1, "authors": [], "category": {"id": "c1", "name": "Adultos", "img": ""},
               "language": {"id": "es", "name": "Español", "img": ""}}}"""))
        // Only Firestore chapters are served. No other data source is seeded.
        TestSupport.reset(JSONObject().put("firestore", JSONObject().put("chapters", chapters)))
        db()   // Room opens on this test's application before a ViewModel opens it on an earlier test's
        // The count is kept per day under this string. Locale.US keeps the digits ASCII whatever
        // the device locale.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        // singleOrNull gives null while today has no "chapter" row, so count() is null until the
        // first request is counted.
        fun count() = db().requestCountDao().get("chapter", today).singleOrNull()?.count

        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Comparing to 0 rather than null waits until today's row exists, so the later increments
        // start from a known base.
        TestSupport.waitUntil { count() == 0 }   // the start's own server request for today   // the start's own server request for today
        val list = home.findViewById<RecyclerView>(R.id.recycler_current_chapters)
        val shown = home.findViewById<TextView>(R.id.lbl_separator)
        for (year in 2001..2004) {
            home.findViewById<TextView>(R.id.lbl_change_date).performClick()
            val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
            // DatePickerDialog months are zero-based, so 1 is February: with day 3 the pick for
            // 2003 is "2003-02-03", the served chapter's date.
            dialog.updateDate(year, 1, 3)
            dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
            // The separator label shows the picked date, so it updates even when no fetch is made.
            TestSupport.waitUntil { shown.text.contains("$year") }
            // Only the first three picks fetch: 2001 makes the count 1, 2002 makes it 2 and 2003
            // makes it 3. The 2004 pick is skipped here because it must not fetch.
            if (year < 2004) TestSupport.waitUntil { list.adapter!!.itemCount == 1 && count() == year - 2000 }
        }
        // The fourth pick left the count where the third put it.
        assertEquals(3, count())
        // The 2004 chapter was never fetched, so Room holds nothing for its date and book.
        assertTrue(db().chapterDao().getByDateAndBook("2004-02-03", "b1").isEmpty())
        // The list drops the 2003 chapter, since the day now shown has nothing stored.
        TestSupport.waitUntil { list.adapter!!.itemCount == 0 }
    }
}
