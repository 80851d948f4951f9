/*
 * Drives the library's cloud tab, its downloaded tab and the chapter banner against backend data
 * seeded through TestSupport.reset: a Storage book list, a chapter file for b1, and Firestore
 * documents for b1 and ch1. book and chapter build the same records in either timestamp shape,
 * chosen by the gson flag. row lays the list out and finds one row by title, and
 * assertBookDownloaded waits until Room marks b1 downloaded and holds both of its chapters. A
 * further test expects the error status when there is no book list in Storage.
 */
package com.draroria.devocionmatutina.view.library

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.draroria.devocionmatutina.api.model.Status
import com.draroria.devocionmatutina.dao.await
import com.draroria.devocionmatutina.dao.db
import com.draroria.devocionmatutina.dao.firstItem
import com.draroria.devocionmatutina.util.SharedPreference
import com.draroria.devocionmatutina.view.activity.ChapterActivity
import com.draroria.devocionmatutina.viewmodel.library.LibraryCloudViewModel
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Library > Cloud synced from Storage books/books.json, and a whole book downloaded from Cloud or the chapter's banner. */
@RunWith(RobolectricTestRunner::class)
class LibraryCloudTest {

    /** Timestamps as Gson reads them from a Storage file, or as the Firestore stand-in's data gives them. */
    private fun stamp(gson: Boolean) = if (gson) JSONObject().put("seconds", 1).put("nanoseconds", 0)
        else JSONObject().put("_seconds", 1).put("_nanoseconds", 0)

    /**
     * available is 1 or 0; b2 is seeded with 0, and its cloud row must show a disabled
     * not_available button. created_at and updated_at come from stamp in the chosen shape.
     */
    private fun book(id: String, name: String, available: Int, gson: Boolean) = JSONObject("""{"id": "$id", "name": "$name",
        "img": "", "isbn": "isbn", "year": 2020, "available": $available, "category_id": "c1", "language_id": "es",
        "authors": [{"id": "a1", "name": "Autora", "avatar": ""}], "category": {"id": "c1", "name": "Jóvenes", "img": ""},
        "language": {"id": "es", "name": "Español", "img": ""}}""").put("created_at", stamp(gson)).put("updated_at", stamp(gson))

    /**
     * Every chapter embeds the full b1 book, so each chapter record also carries its book's data.
     */
    private fun chapter(id: String, gson: Boolean) = JSONObject().put("id", id).put("title", "Título $id").put("date", "2020-01-01")
        .put("verse", "v").put("content", "<p>$id</p>").put("audio", "").put("img", "").put("created_by", "e").put("updated_by", "e")
        .put("created_at", stamp(gson)).put("updated_at", stamp(gson)).put("book", book("b1", "Libro uno", 1, gson))

    /**
     * Storage holds a two-book list and b1's two-chapter file, while Firestore holds only b1 and
     * ch1. Only the Storage file lists the two chapters that assertBookDownloaded waits for.
     */
    private fun reset() = TestSupport.reset(JSONObject()
        .put("storage", JSONObject()
            .put("books/books.json", JSONArray().put(book("b1", "Libro uno", 1, true)).put(book("b2", "Libro dos", 0, true)).toString())
            .put("books/b1.json", JSONArray().put(chapter("ch1", true)).put(chapter("ch2", true)).toString()))
        .put("firestore", JSONObject().put("books", JSONObject().put("b1", book("b1", "Libro uno", 1, false)))
            .put("chapters", JSONObject().put("ch1", chapter("ch1", false)))))

    /**
     * commitNow runs the transaction synchronously, so the fragment's view exists when the list is
     * looked up.
     */
    private fun AppCompatActivity.show(fragment: Fragment): RecyclerView {
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView().findViewById(R.id.recyler)
    }

    /**
     * The list is measured and laid out at 1000 by 2000 px so that its rows are bound as child
     * views. single throws unless exactly one bound row carries the title.
     */
    private fun RecyclerView.row(title: String): View {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 2000)
        return (0 until childCount).map { getChildAt(it) }.single { it.findViewById<TextView>(R.id.lbl_title).text.toString() == title }
    }

    private fun assertBookDownloaded() {
        // get returns a list, so singleOrNull stays null until the book row exists. Both the
        // downloaded flag and the two-chapter count must be reached.
        TestSupport.waitUntil { db().bookDao().get("b1").singleOrNull()?.downloaded == 1 }
        TestSupport.waitUntil { db().chapterDao().getByBook("b1").await().size == 2 }
    }

    @Test
    fun cloudListsSyncedBooksAndDownloadsOneIntoDownloaded() {
        reset()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val cloud = host.show(LibraryCloudFragment.newInstance())
        // The test waits for both rows and for the last_books_fetched preference before it reads
        // Room.
        TestSupport.waitUntil { cloud.adapter!!.itemCount == 2 }
        TestSupport.waitUntil { SharedPreference(host).exist("last_books_fetched") != null }
        // b2 was stored in Room from the cloud list but is not marked downloaded.
        assertEquals(0, db().bookDao().get("b2").single().downloaded)
        val unavailable = cloud.row("Libro dos").findViewById<Button>(R.id.btn_download)
        assertFalse(unavailable.isEnabled)
        assertEquals(host.getString(R.string.not_available), unavailable.text.toString())

        cloud.row("Libro uno").findViewById<Button>(R.id.btn_download).performClick()
        assertBookDownloaded()
        // Once b1 is downloaded, the cloud tab keeps only the b2 row. The downloaded tab, added to
        // the same activity, must list b1.
        TestSupport.waitUntil { cloud.adapter!!.itemCount == 1 }
        val downloaded = host.show(LibraryDownloadedFragment.newInstance())
        assertEquals("Libro uno", firstItem(downloaded).findViewById<TextView>(R.id.lbl_title).text.toString())
    }

    @Test
    fun failedBookListDownloadIsReportedAsTheBooksError() {
        // The empty backend has no books/books.json, so the list download fails.
        // ViewModelProvider(fragment) gives the view model scoped to that fragment.
        TestSupport.reset(JSONObject())
        val fragment = LibraryCloudFragment.newInstance()
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().show(fragment)
        val books = ViewModelProvider(fragment)[LibraryCloudViewModel::class.java].fireBooks
        TestSupport.waitUntil { books.value?.status == Status.ERROR }
    }

    @Test
    fun chapterBannerDownloadsTheWholeBook() {
        reset()
        val activity = Robolectric.buildActivity(ChapterActivity::class.java, Intent().putExtra("id", "ch1")).setup().get()
        val banner = activity.findViewById<View>(R.id.ln_download_book)
        // The banner turns visible asynchronously after ch1 loads. Tapping its card must download
        // b1 and finish the activity, and only then is Room checked.
        TestSupport.waitUntil { banner.visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.card_download_book).performClick()
        TestSupport.waitUntil { activity.isFinishing }
        assertBookDownloaded()
    }
}
