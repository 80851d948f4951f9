/*
 * Drives the login, register and profile screens under Robolectric against FirebaseAuth's
 * in-memory accounts, checking both what the screens show and auth's current user. Each test
 * clicks views found by id, then waits with TestSupport.waitUntil or idles the main looper before
 * asserting, because the effects it checks are not all in place when a click returns. Sign-in and
 * registration each fail first on bad input and then succeed. The profile is checked signed in
 * through its tabs and sheet actions, and signed out through its login prompt and the account
 * activation path.
 */
package com.draroria.devocionmatutina.view.user

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.draroria.devocionmatutina.view.bottom_sheet.BottomSheetProfile
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Sign in, register, and the profile screen with its sheet, on the Auth stand-in's sample accounts. */
@RunWith(RobolectricTestRunner::class)
class SignInRegisterProfileTest {
    /**
     * A getter, not a stored value: FirebaseAuth.getInstance builds a new instance after a
     * SampleData reset, so a read never holds an earlier, discarded one.
     */
    private val auth get() = FirebaseAuth.getInstance()

    @Before
    fun setUp() = TestSupport.reset()

    /**
     * Sets the text of an EditText found under this view by id; called on the window's decor view
     * so any field of the activity is reachable.
     */
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun signInRefusesAWrongPasswordThenSignsInAndOffersRegistration() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val root = login.window.decorView
        root.type(R.id.input_email, "lector@example.com")
        root.type(R.id.input_password, "equivocada")
        root.findViewById<View>(R.id.btn_sign_in).performClick()
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The toast must carry, word for word, the message of the ERROR_WRONG_PASSWORD exception
        // that FirebaseAuth returns.
        assertEquals("The password is invalid or the user does not have a password.", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        assertNull(auth.currentUser)

        root.type(R.id.input_password, "secreto123")
        root.findViewById<View>(R.id.btn_sign_in).performClick()
        // A successful sign-in finishes the activity, so the test waits for that before reading
        // the user.
        TestSupport.waitUntil { login.isFinishing }
        assertEquals("Ana Lector", auth.currentUser!!.displayName)

        // A fresh LoginActivity is built because the first one is finishing; the register label
        // must start RegisterActivity, read from the shadow's next started intent.
        val other = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        other.findViewById<View>(R.id.lbl_register).performClick()
        assertEquals(RegisterActivity::class.java.name, shadowOf(other).nextStartedActivity.component!!.className)
    }

    @Test
    fun registerChecksFieldsInOrderThenCreatesTheNamedUser() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val root = register.window.decorView
        root.type(R.id.input_first_name, "Ana")
        root.type(R.id.input_last_name, "Ruiz")
        root.type(R.id.input_password1, "clave123")
        root.type(R.id.input_password2, "clave123")
        // Every field but the e-mail is filled, so this click must move focus to the e-mail field
        // and create no user.
        root.findViewById<View>(R.id.btn_sign_up).performClick()
        // Runs the main looper's pending work so the focus change has landed before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(root.findViewById<EditText>(R.id.input_email).isFocused)
        assertFalse(register.isFinishing)
        assertNull(auth.currentUser)

        root.type(R.id.input_email, "ana@example.com")
        root.findViewById<View>(R.id.btn_sign_up).performClick()
        TestSupport.waitUntil { register.isFinishing }
        // The new user keeps the typed e-mail, and its display name joins first and last name with
        // one space: Ana and Ruiz give "Ana Ruiz".
        assertEquals("ana@example.com", auth.currentUser!!.email)
        assertEquals("Ana Ruiz", auth.currentUser!!.displayName)
    }

    @Test
    fun profileShowsTheUserTabsAndSheetActions() {
        // Signs in before the activity is built, so the screen starts with a user; the Task needs
        // no waiting because FirebaseAuth sets the current user before returning.
        auth.signInWithEmailAndPassword("lector@example.com", "secreto123")
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val name = profile.findViewById<TextView>(R.id.lbl_name)
        // The name label is filled after creation, so the test waits for the expected text rather
        // than reading it at once.
        TestSupport.waitUntil { name.text.toString() == "Ana Lector" }
        assertEquals("lector@example.com", profile.findViewById<TextView>(R.id.lbl_email).text.toString())
        assertEquals(View.GONE, profile.findViewById<View>(R.id.btn_login).visibility)
        val tabs = profile.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf(R.string.bookmarks, R.string.notes, R.string.highlights, R.string.statistics).map { profile.getString(it) },
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // Opens the sheet again for each action and waits until a BottomSheetProfile has a view.
        // Taking the last one picks the newest sheet if older ones are still listed.
        fun sheetButton(id: Int): View {
            profile.findViewById<View>(R.id.btn_more).performClick()
            TestSupport.waitUntil { profile.supportFragmentManager.fragments.any { it is BottomSheetProfile && it.view != null } }
            return profile.supportFragmentManager.fragments.filterIsInstance<BottomSheetProfile>().last().requireView().findViewById(id)
        }
        sheetButton(R.id.btn_activate_account).performClick()
        assertEquals(profile.getString(R.string.account_activated), ShadowToast.getTextOfLatestToast())

        sheetButton(R.id.btn_update_name).performClick()
        // The rename dialog is the latest AlertDialog, and its custom view is the EditText that
        // takes the new name.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(dialog).view as EditText).setText("Ana María")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.waitUntil { name.text.toString() == "Ana María" }
        assertEquals("Ana María", auth.currentUser!!.displayName)

        sheetButton(R.id.btn_logout).performClick()
        assertNull(auth.currentUser)
        assertTrue(profile.isFinishing)
    }

    @Test
    fun signedOutProfileOffersSignInAndAnUnverifiedUserIsSentTheVerification() {
        // The controller is kept so the activity can be paused and resumed later, and the screen
        // then shows a sign-in made while it was open.
        val controller = Robolectric.buildActivity(ProfileActivity::class.java).setup()
        val profile = controller.get()
        val login = profile.findViewById<View>(R.id.btn_login)
        TestSupport.waitUntil { login.visibility == View.VISIBLE }
        assertEquals(View.GONE, profile.findViewById<View>(R.id.ln_user).visibility)
        login.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)

        auth.signInWithEmailAndPassword("marta@example.com", "clave4567")
        controller.pause().resume()
        TestSupport.waitUntil { profile.findViewById<TextView>(R.id.lbl_name).text.toString() == "Marta Suárez" }
        profile.findViewById<View>(R.id.btn_more).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        profile.supportFragmentManager.fragments.filterIsInstance<BottomSheetProfile>().single()
            .requireView().findViewById<View>(R.id.btn_activate_account).performClick()
        // Activating this account must show the check_your_email toast, sign the user out, start
        // LoginActivity and finish the profile screen.
        TestSupport.waitUntil { profile.isFinishing }
        assertEquals(profile.getString(R.string.check_your_email), ShadowToast.getTextOfLatestToast())
        assertNull(auth.currentUser)
        assertEquals(LoginActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }
}
