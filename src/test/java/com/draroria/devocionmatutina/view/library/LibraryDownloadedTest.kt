/*
 * Checks the downloaded tab and BookActivity's delete against Room rows seeded by seedBook and
 * seedChapter, after a reset before each test. One test seeds a downloaded book and a
 * not-downloaded book, expects only the first to be listed, and expects a tap to start
 * BookActivity with its id extra. The other links reads, a bookmark, a note, a highlight and an
 * author to one chapter of b1. It then taps delete and expects the book, its chapters and all
 * notes to be gone, so the delete has to go through even while rows still reference the chapter.
 */
package com.draroria.devocionmatutina.view.library

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.draroria.devocionmatutina.dao.await
import com.draroria.devocionmatutina.dao.db
import com.draroria.devocionmatutina.dao.firstItem
import com.draroria.devocionmatutina.dao.seedBook
import com.draroria.devocionmatutina.dao.seedChapter
import com.draroria.devocionmatutina.model.Author
import com.draroria.devocionmatutina.model.AuthorBook
import com.draroria.devocionmatutina.model.Bookmark
import com.draroria.devocionmatutina.model.Highlight
import com.draroria.devocionmatutina.model.Note
import com.draroria.devocionmatutina.model.ReadChapter
import com.draroria.devocionmatutina.view.activity.BookActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Library > Downloaded lists the downloaded books from Room; BookActivity deletes one. */
@RunWith(RobolectricTestRunner::class)
class LibraryDownloadedTest {

    /**
     * The backend and database are reset before every test, so rows seeded in one test cannot show
     * up in the next.
     */
    @Before
    fun setUp() = TestSupport.reset()

    @Test
    fun downloadedTabListsOnlyDownloadedBooksAndOpensOne() {
        // The only difference between the two rows is downloaded 1 versus 0. The listed title is
        // expected to be "Libro " followed by the id.
        seedBook("b-down", downloaded = 1)
        seedBook("b-cloud", downloaded = 0)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = LibraryDownloadedFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.recyler)
        val item = firstItem(recycler)
        assertEquals(1, recycler.adapter!!.itemCount)
        assertEquals("Libro b-down", item.findViewById<TextView>(R.id.lbl_title).text.toString())
        item.findViewById<android.view.View>(R.id.main_layout).performClick()
        // Robolectric starts no real activity; the shadow records the intent, and its component
        // and id extra are then checked.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(BookActivity::class.java.name, started.component!!.className)
        assertEquals("b-down", started.getStringExtra("id"))
    }

    @Test
    fun deleteRemovesABookWhoseChapterWasReadBookmarkedNotedAndHighlighted() {
        seedChapter("ch1", bookId = "b1")
        runBlocking {
            db().readChapterDao().insert(ReadChapter(null, "ch1", 1L))
            db().bookmarkDao().insert(Bookmark(null, "ch1", 1L))
            db().noteDao().insert(Note(null, "ch1", "nota", 1L))
            db().highlightDao().insert(Highlight(null, "ch1", "resaltado", 1L))
            // The AuthorBook row a1b1 joins author a1 to b1, so b1 is also referenced from the
            // join table when it is deleted.
            db().authorDao().insert(Author("a1", "Ana", ""))
            db().authorBookDao().insert(AuthorBook("a1b1", "a1", "b1"))
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), BookActivity::class.java).putExtra("id", "b1")
        val book = Robolectric.buildActivity(BookActivity::class.java, intent).setup().get()
        // The name label fills after an asynchronous load, and waiting for it ensures the book is
        // loaded before delete is tapped.
        TestSupport.waitUntil { book.findViewById<TextView>(R.id.lbl_book_name).text.toString() == "Libro b1" }

        book.findViewById<Button>(R.id.btn_delete).performClick()
        // These checks run right after the click with no wait. The activity must already be
        // finishing, and the rows must already be gone.
        assertTrue(book.isFinishing)
        assertEquals(0, db().bookDao().get("b1").size)
        assertEquals(0, db().chapterDao().getByBook("b1").await().size)
        assertEquals(0, db().noteDao().getAll().await().size)
    }
}
