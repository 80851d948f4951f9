/*
 * Extension properties on any Activity that look up the views of activity_register by id each time
 * they are read. They find these views only once the activity's content is that layout.
 */
package kotlinx.android.synthetic.main.activity_register

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.draroria.devocionmatutina.R

// The views of activity_register that RegisterActivity reads through `import kotlinx.android.synthetic.main.activity_register.*`.
val Activity.lbl_login: TextView get() = findViewById(R.id.lbl_login)
val Activity.btn_sign_up: Button get() = findViewById(R.id.btn_sign_up)
val Activity.input_first_name: EditText get() = findViewById(R.id.input_first_name)
val Activity.input_last_name: EditText get() = findViewById(R.id.input_last_name)
/**
 * R ids are assigned per name, so this layout's input_email and the one LoginActivity looks up
 * share the same id value.
 */
val Activity.input_email: EditText get() = findViewById(R.id.input_email)
val Activity.input_password1: EditText get() = findViewById(R.id.input_password1)
val Activity.input_password2: EditText get() = findViewById(R.id.input_password2)
