/*
 * Signs a user in to Firebase Authentication with e-mail and password and closes the screen when
 * that succeeds. The sign-in button checks the fields in order and stops at the first problem, and
 * only then calls signIn. The register link replaces this screen with registration.
 */
package com.draroria.devocionmatutina.view.user

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.util.isEmailValid
import com.google.firebase.auth.FirebaseAuth

class LoginActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before the listeners are attached, so the click handlers always find it
     * set.
     */
    private lateinit var auth: FirebaseAuth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        auth = FirebaseAuth.getInstance()

        val inputEmail = findViewById<EditText>(R.id.input_email)
        val inputPassword = findViewById<EditText>(R.id.input_password)

        findViewById<TextView>(R.id.lbl_register).setOnClickListener {
            // Finishing here keeps Back from returning to sign-in.
            startActivity(Intent(this, RegisterActivity::class.java))
            finish()
        }

        // Same order as registration: an empty field gets focus, a bad e-mail gets a message.
        findViewById<Button>(R.id.btn_sign_in).setOnClickListener {
            // Only an empty field counts as empty here. A field holding just spaces passes and
            // goes on to the e-mail format check.
            if (inputEmail.text.isNullOrEmpty()) {
                inputEmail.requestFocus()
                return@setOnClickListener
            }
            if (!inputEmail.text.toString().isEmailValid()) {
                showToast("Email format is not valid")
                return@setOnClickListener
            }
            if (inputPassword.text.isNullOrEmpty()) {
                inputPassword.requestFocus()
                return@setOnClickListener
            }

            // Both strings are sent exactly as typed, with no trimming and no length check on the
            // password.
            signIn(inputEmail.text.toString(), inputPassword.text.toString())
        }
    }

    // The caller re-reads the current user when it resumes, so closing is all that is left.
    private fun signIn(email: String, password: String) {
        auth.signInWithEmailAndPassword(email, password)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    finish()
                } else {
                    // Firebase's own message is shown when there is one; the fixed text covers
                    // only a failure that has no exception message.
                    showToast(task.exception?.message ?: "Authentication failed. Try again")
                }
            }
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
