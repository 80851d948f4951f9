/*
 * Follows bookmarks, notes and highlights from ChapterActivity into Room and then into
 * ProfileActivity's tabs. Each test starts from reset data with chapter ch1 seeded. Each acts on
 * the chapter or on NoteActivity, then checks Room directly or opens a Profile tab through
 * profileTab(). Tab 0 lists bookmarks, tab 1 notes and tab 2 highlights. Rows are expected to open
 * the chapter or the note, and the highlight row also deletes.
 */
package com.draroria.devocionmatutina.view.bookmark

import android.app.AlertDialog
import android.content.Intent
import android.text.Selection
import android.text.Spannable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.draroria.devocionmatutina.dao.await
import com.draroria.devocionmatutina.dao.db
import com.draroria.devocionmatutina.dao.firstItem
import com.draroria.devocionmatutina.dao.seedChapter
import com.draroria.devocionmatutina.model.Note
import com.draroria.devocionmatutina.view.activity.ChapterActivity
import com.draroria.devocionmatutina.view.bookmark.note.NoteActivity
import com.draroria.devocionmatutina.view.user.ProfileActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog

/** Bookmarks, notes and highlights: made in the chapter, stored in Room, listed in the Profile tabs. */
@RunWith(RobolectricTestRunner::class)
class BookmarksNotesHighlightsTest {

    @Before
    fun setUp() {
        // Each test starts from empty data with only ch1 in Room, so bookmarks, notes and
        // highlights come from the test itself.
        TestSupport.reset()
        seedChapter("ch1")
    }

    /**
     * Builds an explicit intent for the class, lets the caller add extras, and runs the activity
     * through setup().
     */
    private fun <T : android.app.Activity> open(cls: Class<T>, extra: Intent.() -> Intent): T =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).extra()).setup().get()

    /**
     * Waits for the chapter's title so its buttons act on the loaded chapter.
     */
    private fun openChapter(): ChapterActivity = open(ChapterActivity::class.java) { putExtra("id", "ch1") }.also {
        TestSupport.waitUntil { it.findViewById<TextView>(R.id.lbl_title).text.toString() == "Título ch1" }
    }

    /** Profile, on the tab at [position]; the first row of its list. */
    private fun profileTab(position: Int): Pair<ProfileActivity, View> {
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val pager = profile.findViewById<ViewPager>(R.id.view_pager)
        // The page is selected before its fragment is fetched, and the wait below requires that
        // fragment's view to exist.
        pager.currentItem = position
        val tab = (pager.adapter as FragmentPagerAdapter).getItem(position)
        TestSupport.waitUntil { tab.view != null }
        return profile to tab.requireView()
    }

    /**
     * Reads the next activity started from the given screen and checks its class and one extra
     * taken by the caller's lambda.
     */
    private fun assertOpens(from: android.app.Activity, cls: Class<*>, extra: (Intent) -> Any?, expected: Any) {
        val started = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, started.component!!.className)
        assertEquals(expected, extra(started))
    }

    @Test
    fun bookmarkToggledInTheChapterIsListedInProfileAndOpensIt() {
        val chapter = openChapter()
        // The first tap adds a bookmark for ch1.
        chapter.findViewById<ImageButton>(R.id.btn_bookmark).performClick()

        val (profile, tab) = profileTab(0)
        val item = firstItem(tab.findViewById(R.id.recyler))
        assertEquals("Título ch1", item.findViewById<TextView>(R.id.lbl_title).text.toString())
        item.findViewById<View>(R.id.main_layout).performClick()
        assertOpens(profile, ChapterActivity::class.java, { it.getStringExtra("id") }, "ch1")

        // A second tap on the same button removes the bookmark, so Room holds none for ch1.
        chapter.findViewById<ImageButton>(R.id.btn_bookmark).performClick()
        assertNull(db().bookmarkDao().getByChapter("ch1").await())
    }

    @Test
    fun noteAddedInTheChapterIsListedThereAndInProfile() {
        val chapter = openChapter()
        chapter.findViewById<Button>(R.id.btn_add_note).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("Mi nota")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The note is saved asynchronously. The label reading the notes string marks that the
        // chapter now lists it.
        TestSupport.waitUntil {
            chapter.findViewById<TextView>(R.id.lbl_notes).text.toString() == chapter.getString(R.string.notes)
        }

        val (profile, tab) = profileTab(1)
        val item = firstItem(tab.findViewById(R.id.recyler))
        assertEquals("Mi nota", item.findViewById<TextView>(R.id.lbl_content).text.toString())
        item.findViewById<View>(R.id.card_view).performClick()
        // The id Room assigned is read back so the opened NoteActivity's extra can be compared
        // with it.
        val id = db().noteDao().getAll().await().single().id!!
        assertOpens(profile, NoteActivity::class.java, { it.getLongExtra("id", 0) }, id)
    }

    @Test
    fun noteActivityEditsAndDeletesTheNote() {
        // A null id lets Room assign one. The note belongs to ch1, whose category the edit screen
        // shows.
        runBlocking { db().noteDao().insert(Note(null, "ch1", "Antes", 1L)) }
        val id = db().noteDao().getAll().await().single().id!!
        val edit = open(NoteActivity::class.java) { putExtra("id", id) }
        val input = edit.findViewById<EditText>(R.id.input_content)
        // The note loads asynchronously, so the field is filled only after this wait.
        TestSupport.waitUntil { input.text.toString() == "Antes" }
        assertEquals("Adultos", edit.findViewById<TextView>(R.id.lbl_category).text.toString())
        input.setText("Después")
        edit.findViewById<Button>(R.id.btn_update).performClick()
        // Updating closes the screen, and the new text is already stored when it does.
        assertTrue(edit.isFinishing)
        assertEquals("Después", db().noteDao().get(id).await().note.content)

        val delete = open(NoteActivity::class.java) { putExtra("id", id) }
        delete.findViewById<Button>(R.id.btn_delete).performClick()
        assertTrue(delete.isFinishing)
        // Deleting closes the screen and removes the only note.
        assertEquals(emptyList<Note>(), db().noteDao().getAll().await())
    }

    @Test
    fun highlightFromTheChapterIsStoredListedAndDeleted() {
        val content = openChapter().findViewById<TextView>(R.id.lbl_content)
        val start = content.text.indexOf("capítulo")
        // Selects the word "capítulo" in the shown chapter text. The menu action highlights the
        // current selection.
        Selection.setSelection(content.text as Spannable, start, start + "capítulo".length)
        // The highlight action is invoked directly on the text view's selection callback, with a
        // menu item carrying its id.
        content.customSelectionActionModeCallback.onActionItemClicked(null, RoboMenuItem(R.id.menu_highlight))
        // The highlight is stored in the chapter's content itself as a background-color style.
        assertTrue(db().chapterDao().get("ch1").await().chapter.content.contains("background-color"))

        val (_, tab) = profileTab(2)
        val item = firstItem(tab.findViewById(R.id.recyler))
        // The highlights tab row shows exactly the highlighted text.
        assertEquals("capítulo", item.findViewById<TextView>(R.id.lbl_content).text.toString())
        item.findViewById<Button>(R.id.btn_delete).performClick()
        // Deleting the only highlight makes the tab show its empty view.
        TestSupport.waitUntil { tab.findViewById<View>(R.id.relative_empty).visibility == View.VISIBLE }
        assertEquals(0, tab.findViewById<RecyclerView>(R.id.recyler).adapter!!.itemCount)
    }
}
