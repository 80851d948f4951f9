/*
 * Seeds two users and a realtime database node radio/chat with an open flag and one message. It
 * then hosts RadioFragment in a bare activity, after an optional sign-in. radio signs in before
 * the fragment is created. The first test checks the chat message shown to a signed-out user, to
 * an unverified user, and to a verified user while the chat is closed. The second opens the chat,
 * sends a message through the dialog, and expects it as the second row.
 */
package com.draroria.devocionmatutina.view.multimedia

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The radio tab's live chat: closed, refused to signed-out and unverified users, open with a message sent. */
@RunWith(RobolectricTestRunner::class)
class RadioChatTest {

    /**
     * emailVerified separates the two seeded users: u1 is verified and u2 is not.
     */
    private fun user(uid: String, email: String, verified: Boolean) = JSONObject().put("uid", uid).put("email", email)
        .put("password", "secreto1").put("displayName", "Ana").put("photoUrl", "").put("emailVerified", verified)

    /**
     * status sets whether the chat is open. Message m1 from u2 is the one row expected before
     * anything is sent.
     */
    private fun reset(open: Boolean) = TestSupport.reset(JSONObject()
        .put("auth", JSONObject().put("users", JSONArray().put(user("u1", "ana@example.com", true)).put(user("u2", "luis@example.com", false))))
        .put("database", JSONObject().put("radio", JSONObject().put("chat", JSONObject().put("status", open)
            .put("messages", JSONObject().put("m1", JSONObject().put("content", "Hola").put("sender_id", "u2")
                .put("sender_name", "Luis").put("sender_avatar", "").put("timestamp", 1000L)))))))

    private fun radio(email: String?): View {
        // With a null email nobody signs in, which gives the signed-out case.
        email?.let { FirebaseAuth.getInstance().signInWithEmailAndPassword(it, "secreto1") }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = RadioFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    private fun View.message() = findViewById<TextView>(R.id.lbl_chat_message).text.toString()

    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun chatIsClosedOrAsksToSignInOrToActivate() {
        reset(open = false)
        // The signed-out and unverified messages are read with no wait. The closed-chat message
        // for the verified user is waited for, because it follows the database status.
        assertEquals(text(R.string.you_must_login), radio(null).message())
        assertEquals(text(R.string.you_need_activate_your_account), radio("luis@example.com").message())
        val closed = radio("ana@example.com")
        TestSupport.waitUntil { closed.message() == text(R.string.chat_not_available) }
        // While the chat is closed, the send button is hidden.
        assertEquals(View.GONE, closed.findViewById<View>(R.id.btn_send).visibility)
    }

    @Test
    fun openChatListsMessagesAndShowsASentOne() {
        reset(open = true)
        val view = radio("ana@example.com")
        val list = view.findViewById<RecyclerView>(R.id.recyler)
        TestSupport.waitUntil { list.adapter?.itemCount == 1 }

        view.findViewById<View>(R.id.btn_send).performClick()
        // Send opens an AlertDialog whose view is an EditText; its text is set and the positive
        // button sends it.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("Buenos días")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.waitUntil { list.adapter!!.itemCount == 2 }
        // Laying out the list binds its rows, so findViewHolderForAdapterPosition(1) finds a
        // holder instead of returning null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        val sent = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Buenos días", sent.findViewById<TextView>(R.id.lbl_message).text.toString())
    }
}
