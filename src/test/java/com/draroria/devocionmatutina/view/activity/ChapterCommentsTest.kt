/*
 * Drives ChapterCommentsActivity for chapter ch1 against a reset Realtime Database and one
 * Firebase Auth user. open() serves count comments by another sender, signs in if asked, and
 * launches the screen, keeping its controller for recreate, pause and resume. row() forces a
 * layout at a chosen height so view holders exist. add(), answer(), mine() and sheet() go through
 * the add dialog and the own-comment sheet. read() checks stored values. The tests cover paging
 * from ten to twelve rows, votes, a signed-in add, delete and edit across recreation, and refusals
 * when signed out or offline.
 */
package com.draroria.devocionmatutina.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.draroria.devocionmatutina.view.bottom_sheet.MyComment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** A chapter's comments: list, load more, vote, and a signed-in user's add, edit and delete. */
@RunWith(RobolectricTestRunner::class)
class ChapterCommentsTest {

    /**
     * Every served comment is by sender u2, not the signed-in u1, and starts with no votes.
     * Comment i gets timestamp i*1000 and timestamp_inv -i*1000, so higher i is newer.
     */
    private fun comment(i: Int) = JSONObject().put("sender_id", "u2").put("sender_name", "Luis").put("sender_avatar", "")
        .put("content", "c$i").put("timestamp", i * 1000L).put("timestamp_inv", -i * 1000L).put("up_votes", 0).put("down_votes", 0)

    private fun open(count: Int, signedIn: Boolean = false): ChapterCommentsActivity {
        val comments = JSONObject()
        for (i in 1..count) comments.put("k$i", comment(i))
        val user = JSONObject().put("uid", "u1").put("email", "ana@example.com").put("password", "secreto1").put("displayName", "Ana")
        // The only auth user is u1, and comments are served under chapter_comments/ch1, the
        // chapter the screen opens.
        TestSupport.reset(JSONObject().put("auth", JSONObject().put("users", JSONArray().put(user)))
            .put("database", JSONObject().put("chapter_comments", JSONObject().put("ch1", comments))))
        // Signing in happens before launch, so the screen starts already signed in.
        if (signedIn) FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@example.com", "secreto1")
        return launch()
    }

    private lateinit var controller: ActivityController<ChapterCommentsActivity>

    /**
     * The controller is replaced on each launch, so later recreate or pause calls act on the
     * latest screen.
     */
    private fun launch() = Robolectric.buildActivity(ChapterCommentsActivity::class.java, Intent().putExtra("id", "ch1")).setup()
        .also { controller = it }.get()

    private fun ChapterCommentsActivity.list() = findViewById<RecyclerView>(R.id.recycler_comments)

    /** Row [i] after a layout pass, so it shows the adapter's current data. */
    private fun ChapterCommentsActivity.row(i: Int, height: Int = 3000): View {
        // Waits until the adapter has more than i items, so position i exists before layout.
        TestSupport.waitUntil { list().adapter!!.itemCount > i }
        // A 1000-pixel-wide list with an exact height is laid out so RecyclerView binds holders.
        // The default 3000 pixels is tall enough for the tests' rows, while a small height leaves
        // rows below the visible area.
        list().measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list().layout(0, 0, 1000, height)
        // The holder is null if row i was not laid out within the given height.
        return list().findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun ChapterCommentsActivity.add(content: String) {
        findViewById<View>(R.id.btn_add_comment).performClick()
        answer(content)
    }

    /**
     * Fills the latest alert dialog's EditText and confirms it. Adding and editing both go through
     * this dialog.
     */
    private fun answer(content: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText(content)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Opens the more menu on a row, then taps a button in the sheet it shows.
     */
    private fun ChapterCommentsActivity.mine(row: Int, button: Int) {
        row(row).findViewById<View>(R.id.btn_more).performClick()
        sheet(button)
    }

    private fun ChapterCommentsActivity.sheet(button: Int) {
        // The sheet appears asynchronously. Only a MyComment with a view counts, and the last one
        // is used because recreation can leave older instances.
        TestSupport.waitUntil { supportFragmentManager.fragments.any { it is MyComment && it.view != null } }
        supportFragmentManager.fragments.filterIsInstance<MyComment>().last().requireView().findViewById<View>(button).performClick()
    }

    private fun read(path: String): Any? {
        // Slot 0 holds the value and slot 1 marks arrival, so a null value at the path is still
        // seen as a finished read.
        val got = arrayOfNulls<Any>(2)
        // A single-value read returns the current stored value once, with no listener left behind.
        FirebaseDatabase.getInstance().reference.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { got[0] = snapshot.value; got[1] = true }
            override fun onCancelled(error: DatabaseError) {}
        })
        TestSupport.waitUntil { got[1] != null }
        return got[0]
    }

    @Test
    fun listsTenNewestLoadsMoreOnScrollAndCountsVotes() {
        val activity = open(12)
        assertEquals("c12", activity.row(0).text(R.id.lbl_content))
        assertEquals(10, activity.list().adapter!!.itemCount)
        // Shrinking the list to 300 pixels leaves rows off screen, so the 200-pixel scroll reaches
        // further down and loads the remaining two.
        activity.row(0, height = 300)
        activity.list().scrollBy(0, 200)
        TestSupport.waitUntil { activity.list().adapter!!.itemCount == 12 }
        // The last of twelve rows is c1, the oldest.
        assertEquals("c1", activity.row(11).text(R.id.lbl_content))

        activity.row(0).findViewById<View>(R.id.btn_up).performClick()
        TestSupport.waitUntil { activity.row(0).text(R.id.lbl_count_up) == "1" }
        activity.row(1).findViewById<View>(R.id.btn_down).performClick()
        TestSupport.waitUntil { activity.row(1).text(R.id.lbl_down_count) == "1" }
        // Row 0 is k12 and row 1 is k11, so each vote is stored on the comment shown in that row.
        assertEquals(1L, read("chapter_comments/ch1/k12/up_votes"))
        assertEquals(1L, read("chapter_comments/ch1/k11/down_votes"))
    }

    @Test
    fun signedInUserAddsEditsAndDeletesOwnCommentsAndLaterRowsStayAligned() {
        var activity = open(1, signedIn = true)
        // The one served comment is laid out before adding, so the list exists when new rows
        // arrive.
        activity.row(0)
        activity.add("primero")
        TestSupport.waitUntil { activity.list().adapter!!.itemCount == 2 }
        activity.add("segundo")
        TestSupport.waitUntil { activity.list().adapter!!.itemCount == 3 }
        // The newest addition goes to the top.
        assertEquals("segundo", activity.row(0).text(R.id.lbl_content))
        // The chapter's count has reached 3 after the two adds.
        assertEquals(3L, read("chapters/ch1/comments_count"))

        // The sheet is opened for "segundo" and the screen is recreated before any button in it is
        // pressed.
        activity.row(0).findViewById<View>(R.id.btn_more).performClick()
        // The open sheet is rebuilt with the screen (as on rotation) and still deletes that comment.
        activity = controller.recreate().get()
        // After recreation the test waits for all three rows to be back before deleting through
        // the rebuilt sheet.
        activity.row(2)
        activity.sheet(R.id.btn_delete)
        TestSupport.waitUntil { activity.list().adapter!!.itemCount == 2 }
        // Row 0 is now "primero", since "segundo" was deleted.
        activity.mine(0, R.id.btn_edit)
        answer("editado")
        TestSupport.waitUntil { activity.row(0).text(R.id.lbl_content) == "editado" }
        // After the delete, row 1 is c1, and the vote must land on k1's stored record.
        activity.row(1).findViewById<View>(R.id.btn_up).performClick()
        TestSupport.waitUntil { activity.row(1).text(R.id.lbl_count_up) == "1" }

        assertEquals(2L, read("chapters/ch1/comments_count"))
        // Each stored comment is read back as a map, so the check is by content rather than by
        // key.
        val stored = (read("chapter_comments/ch1") as Map<*, *>).values.map { it as Map<*, *> }
        assertEquals(setOf("editado", "c1"), stored.map { it["content"] }.toSet())
        // The vote went to c1's record, showing that rows after the deleted one still map to the
        // right comments.
        assertEquals(1L, stored.single { it["content"] == "c1" }["up_votes"])
    }

    @Test
    fun addingIsRefusedSignedOutOrOffline() {
        open(1).findViewById<View>(R.id.btn_add_comment).performClick()
        // When signed out, the add button shows this fixed Spanish message.
        assertEquals("Necesitas iniciar Sesión", ShadowToast.getTextOfLatestToast())

        FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@example.com", "secreto1")
        // Clearing the active network makes the screen treat the device as offline when the add
        // button is pressed.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = launch()
        TestSupport.waitUntil { offline.list().adapter!!.itemCount == 1 }
        offline.findViewById<View>(R.id.btn_add_comment).performClick()
        assertEquals(offline.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
        // While offline, the add dialog is never opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        FirebaseAuth.getInstance().signOut()   // elsewhere, then back to this screen
        // Pausing and resuming makes the screen see the sign-out, so the next tap is refused as
        // signed out again.
        controller.pause().resume()
        offline.findViewById<View>(R.id.btn_add_comment).performClick()
        assertEquals("Necesitas iniciar Sesión", ShadowToast.getTextOfLatestToast())
    }
}
