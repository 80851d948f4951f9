/*
 * Collects a new account's first and last name, email and password, checks them, and creates a
 * Firebase email/password account. The sign-up button's handler runs the checks in order and stops
 * at the first failure, either focusing that field or showing a toast. Only when every check
 * passes does it call signUp. On success, signUp logs a sign_up analytics event, sets the display
 * name to the first and last name joined by a space, sets a fixed photo, and closes the screen.
 * The login label opens LoginActivity and finishes this screen.
 */
package com.draroria.devocionmatutina.view.user

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.util.isEmailValid
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : AppCompatActivity() {

    // Both fields are assigned in onCreate before any click listener can fire, and signUp relies
    // on both being set.
    private lateinit var auth: FirebaseAuth
    private lateinit var analytics: FirebaseAnalytics

    companion object {
        const val TAG = "RegisterActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        auth = FirebaseAuth.getInstance()
        analytics = FirebaseAnalytics.getInstance(this)


        lbl_login.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        // Each check ends the handler when it fails, so a later field is only checked once every
        // earlier one passes.
        btn_sign_up.setOnClickListener {
            //input verification
            if (input_first_name.text.isNullOrEmpty()) {
                input_first_name.requestFocus()
                return@setOnClickListener
            }
            if (input_last_name.text.isNullOrEmpty()) {
                input_last_name.requestFocus()
                return@setOnClickListener
            }
            if (input_email.text.isNullOrEmpty()) {
                input_email.requestFocus()
                return@setOnClickListener
            }
            // This runs only after the email is known to be non-empty; unlike the empty-field
            // checks, it shows a toast and leaves the focus where it is.
            if (!input_email.text.toString().isEmailValid()) {
                showToast("Email format is not valid")
                return@setOnClickListener
            }
            if (input_password1.text.isNullOrEmpty()) {
                input_password1.requestFocus()
                return@setOnClickListener
            }
            // Length counts characters, so "abcde" (5) is rejected and "abcdef" (6) passes.
            if (input_password1.text.length < 6) {
                showToast("Password need 6 characters minimum")
                input_password1.requestFocus()
                return@setOnClickListener
            }
            // The two values are compared as plain strings, so matching is exact and
            // case-sensitive.
            if (input_password1.text.toString() != input_password2.text.toString()) {
                showToast("Password not same")
                return@setOnClickListener
            }

            signUp(input_email.text.toString(), input_password1.text.toString(), input_first_name.text.toString(), input_last_name.text.toString())
        }
    }

    // The arguments arrive already checked by the click handler. Account creation runs
    // asynchronously, and its outcome is handled only in the listeners attached below.
    private fun signUp(email: String, pass: String, fName: String, lName: String) {
        auth.createUserWithEmailAndPassword(email, pass)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {


                    //register user analytics
                    val bundle = Bundle()
                    bundle.putString("method", "createUserWithEmailAndPassword")
                    analytics.logEvent("sign_up", bundle)


                    val user = task.result.user

                    //update user profile
                    val builder = UserProfileChangeRequest.Builder()
                    // First name "First" and last name "Last" give the display name "First Last";
                    // the values are not trimmed, so stray spaces are kept.
                    builder.setDisplayName("$fName $lName")
                    builder.setPhotoUri(Uri.parse("https://i.imgur.com/xiUW3wR.jpg"))
                    val profileUpdates = builder.build()
                    user!!.updateProfile(profileUpdates)
                        .addOnCompleteListener { profileTask ->
                            when {
                                profileTask.isSuccessful -> {
                                    Log.i(TAG, "profile updated")
                                }
                                else -> showToast(getString(R.string.try_again))
                            }
                        }
                    // The activity closes right after the profile update starts, without waiting
                    // for it. If the name or photo fails to save, the user is told to try again.
                    finish()
                } else {
                    showToast("Authentication failed. Try again")
                }
            }
        .addOnFailureListener { exception ->
                showToast(exception.message!!)
            }
    }

    // Uses the short duration with this activity as context, and serves both validation messages
    // and Firebase errors.
    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
