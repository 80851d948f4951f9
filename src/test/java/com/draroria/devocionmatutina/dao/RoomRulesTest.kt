/*
 * Runs the app's Room DAOs and repositories against the real database from getDB, which
 * TestSupport.reset deletes before each test. Top-level helpers write rows through the DAOs inside
 * runBlocking. Another helper returns a LiveData's first value by running the main looper until
 * one arrives, and a third waits for a RecyclerView's first row. The three tests check which
 * chapters count as earlier years, that a second insert of a book changes its download flag, and
 * which reads fall inside the week.
 */
package com.draroria.devocionmatutina.dao

import android.view.View
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.TestSupport
import com.draroria.devocionmatutina.database.MyRoomDatabase
import com.draroria.devocionmatutina.model.Book
import com.draroria.devocionmatutina.model.Category
import com.draroria.devocionmatutina.model.Chapter
import com.draroria.devocionmatutina.model.Language
import com.draroria.devocionmatutina.model.ReadChapter
import com.draroria.devocionmatutina.repository.BookRepository
import com.draroria.devocionmatutina.repository.ChapterRepository
import com.draroria.devocionmatutina.repository.ReadChapterRepository
import com.draroria.devocionmatutina.util.DateUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** The app's database (MyRoomDatabase.getDB), as the screens open it. */
fun db(): MyRoomDatabase = MyRoomDatabase.getDB(RuntimeEnvironment.getApplication())

/** A book with its category and language, written through the app's DAOs. */
fun seedBook(id: String, downloaded: Int = 0) = runBlocking {
    // Every call inserts c1 and es again. The loop in
    // olderChaptersAreTheSameMonthDayOfOtherYearsOnly seeds six books this way, so these inserts
    // have to accept an id that already exists.
    db().categoryDao().insert(Category("c1", "Adultos", ""))
    db().languageDao().insert(Language("es", "Español", ""))
    db().bookDao().insert(Book(id, "Libro $id", "", "c1", "es", 2020, "isbn", 1, downloaded = downloaded))
}

/** A chapter of [bookId] (the book is written first), through the app's DAOs. */
fun seedChapter(id: String, date: String = "2026-12-18", bookId: String = "b1") = runBlocking {
    // The book is written before the chapter, so the chapter's book id always points at a stored
    // row. Seeding another chapter of the same book inserts that book again with downloaded 0.
    seedBook(bookId)
    db().chapterDao().insert(Chapter(id, bookId, date, "Título $id", "Verso", "<p>Contenido del capítulo</p>", "", "", "", null, null, null))
}

/** The first value Room delivers to an observer of this LiveData. */
fun <T> LiveData<T>.await(): T {
    val values = mutableListOf<T>()
    // The observer is never removed, which keeps the LiveData active for the rest of the test.
    // Only the first value is returned, even if Room sends more.
    observeForever { values.add(it) }
    TestSupport.waitUntil { values.isNotEmpty() }
    return values.first()
}

/** The first row a list screen shows, once its adapter has rows and the row is laid out. */
fun firstItem(recycler: RecyclerView): View {
    // Position 0 has a holder only after a layout pass, so waiting on the item count alone could
    // still find no view.
    TestSupport.waitUntil { recycler.adapter!!.itemCount > 0 && recycler.findViewHolderForAdapterPosition(0) != null }
    return recycler.findViewHolderForAdapterPosition(0)!!.itemView
}

/** The rules the Room-backed jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RoomRulesTest {

    @Before
    fun setUp() = TestSupport.reset()

    @Test
    fun olderChaptersAreTheSameMonthDayOfOtherYearsOnly() {
        // Only 2023-12-18 and 2021-12-18 share month 12 and day 18 with the query date in another
        // year. 2026-12-18 is the query date itself, and the other three differ by day or month.
        for (date in listOf("2026-12-18", "2023-12-18", "2021-12-18", "2023-12-17", "2023-11-18", "2023-12-28")) {
            seedChapter("ch-$date", date, bookId = "b-$date")
        }
        val older = ChapterRepository(db().chapterDao()).getOlder("2026-12-18").await()
        // The order is checked too: the newer year, 2023, comes before 2021.
        assertEquals(listOf("ch-2023-12-18", "ch-2021-12-18"), older.map { it.chapter.id })
    }

    @Test
    fun reinsertingAStoredBookMarksItDownloaded() {
        seedChapter("ch1", bookId = "b1")
        // b1 was first stored with downloaded 0 through seedChapter. This second insert with 1
        // must change the stored flag, so b1 appears under downloaded(1) and not under
        // downloaded(0).
        seedBook("b1", downloaded = 1)
        val books = BookRepository(db().bookDao())
        assertEquals(listOf("b1"), books.downloaded(1).await().map { it.book.id })
        assertEquals(emptyList<String>(), books.downloaded(0).await().map { it.book.id })
        // The chapter still resolves to b1 after the book's second insert.
        assertEquals("b1", db().chapterDao().get("ch1").await().bookData.book.id)
    }

    @Test
    fun readsOutsideThisWeekAreNotCounted() {
        seedChapter("ch1")
        val sunday = DateUtil().getSundayTimestamp()
        val day = TimeUnit.DAYS.toMillis(1)
        runBlocking {
            // The four reads are one day before Sunday and 1, 6 and 7 days after it. With the
            // range running from getSundayTimestamp to getSaturdayTimestamp, only +1 and +6 fall
            // inside.
            for (time in listOf(sunday - day, sunday + day, sunday + 6 * day, sunday + 7 * day)) {
                db().readChapterDao().insert(ReadChapter(null, "ch1", time))
            }
        }
        val week = ReadChapterRepository(db().readChapterDao())
            .getStartEnd(sunday, DateUtil().getSaturdayTimestamp()).await()
        // Only the two reads inside the range are returned, in ascending createdAt order.
        assertEquals(listOf(sunday + day, sunday + 6 * day), week.map { it.createdAt })
    }
}
