/*
 * Tests ChapterActivity's audio controls and its book-download banner against served Firestore and
 * Storage data. data() builds the book and chapter ch1, adding an audio URL only when one is
 * given. reset() loads that data and opens Room, and open() grants storage permission, launches
 * the chapter and waits for its title. One test has no audio and expects toasts with the player
 * hidden. Another has audio and expects it loaded into the player and handed to PlayerActivity. A
 * third serves an empty book file and expects the banner to report it without closing the screen.
 */
package com.draroria.devocionmatutina.view.activity

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.draroria.devocionmatutina.dao.db
import com.draroria.devocionmatutina.dao.seedChapter
import com.draroria.devocionmatutina.view.player.PlayerActivity
import com.google.android.exoplayer2.ui.PlayerView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A chapter's audio (none, or fetched from Firestore) and its book banner when the book file is empty. */
@RunWith(RobolectricTestRunner::class)
class ChapterAudioTest {

    /**
     * The same book JSON is served under books/b1 and nested inside the chapter.
     */
    private val book = """{"id": "b1", "name": "Libro b1", "year": 2020, "available": 1, "authors": [],
        "category": {"id": "c1", "name": "Adultos", "img": ""}, "language": {"id": "es", "name": "Español", "img": ""}}"""

    /**
     * JSONObject.putOpt skips a null value, so data(null) serves a chapter with no "audio" key at
     * all.
     */
    private fun data(audio: String?) = JSONObject().put("firestore", JSONObject()
        .put("books", JSONObject().put("b1", JSONObject(book)))
        .put("chapters", JSONObject().put("ch1", JSONObject(
            """{"title": "Título ch1", "date": "2020-03-05", "verse": "v", "content": "c", "book": $book}""").putOpt("audio", audio))))

    private fun reset(data: JSONObject) {
        TestSupport.reset(data)
        db()   // Room opens on this test's application before a ViewModel opens it on an earlier test's
    }

    private fun open(): ChapterActivity {
        // The permission is granted before launch so the screen starts with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(ChapterActivity::class.java, Intent().putExtra("id", "ch1")).setup().get()
        // Waiting for the title means the chapter has loaded before any button is pressed.
        TestSupport.waitUntil { activity.findViewById<TextView>(R.id.lbl_title).text.toString() == "Título ch1" }
        return activity
    }

    /**
     * ShadowToast is reset first so a toast from an earlier step cannot be read as this button's
     * answer. The wait then requires a new toast.
     */
    private fun toastAfter(button: View): String? {
        ShadowToast.reset()
        button.performClick()
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun chapterWithoutAudioSaysSoOnPlayAndDownload() {
        reset(data(null))
        val chapter = open()
        assertEquals(chapter.getString(R.string.this_chapter_has_no_audio), toastAfter(chapter.findViewById(R.id.btn_show_player)))
        // With no audio, download answers with the generic retry message rather than the no-audio
        // one.
        assertEquals(chapter.getString(R.string.try_again), toastAfter(chapter.findViewById(R.id.btn_download)))
        // The inline player stays hidden.
        assertEquals(View.GONE, chapter.findViewById<View>(R.id.rl_player).visibility)
    }

    @Test
    fun audioFetchedFromFirestoreOpensThePlayerForDownload() {
        reset(data("http://127.0.0.1/audio/ch1.mp3"))
        // Room gets ch1 too, so the chapter is both stored and served with audio.
        seedChapter("ch1", "2020-03-05", bookId = "b1")
        val chapter = open()
        chapter.findViewById<View>(R.id.btn_show_player).performClick()
        // The fetched audio plays (here it cannot load, so the player may close again with a retry).
        val audio = chapter.findViewById<PlayerView>(R.id.simpleExoPlayerView).player!!
        // The player fills asynchronously after the tap, so the test waits for its single item.
        TestSupport.waitUntil { audio.mediaItemCount == 1 }
        assertEquals("http://127.0.0.1/audio/ch1.mp3", audio.getMediaItemAt(0).localConfiguration!!.uri.toString())

        chapter.findViewById<View>(R.id.btn_download).performClick()
        // Download hands the same audio URL and the chapter title to PlayerActivity as extras.
        val player = shadowOf(chapter).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        assertEquals("http://127.0.0.1/audio/ch1.mp3", player.getStringExtra("url"))
        assertEquals("Título ch1", player.getStringExtra("name"))
        // Without its url the player closes.
        assertTrue(Robolectric.buildActivity(PlayerActivity::class.java, Intent().putExtra("name", "Título ch1")).setup().get().isFinishing)
    }

    @Test
    fun bookBannerReportsAnEmptyBookFileAndStaysOpen() {
        // Storage serves an empty JSON array as book b1's file.
        reset(data(null).put("storage", JSONObject().put("books/b1.json", JSONArray())))
        seedChapter("ch1", "2020-03-05", bookId = "b1")
        val chapter = open()
        val banner = chapter.findViewById<View>(R.id.ln_download_book)
        // The banner only becomes visible once the screen has loaded, so the test waits for it.
        TestSupport.waitUntil { banner.visibility == View.VISIBLE }
        // The tap reads the empty file and answers with this fixed English message.
        assertEquals("No chapters found", toastAfter(chapter.findViewById(R.id.card_download_book)))
        assertFalse(chapter.isFinishing)
        // The banner stays up after the failure.
        assertEquals(View.VISIBLE, banner.visibility)
    }
}
