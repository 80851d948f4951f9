/*
 * Edits or deletes a single note and shows the chapter and book it belongs to. The note id arrives
 * as a Long "id" extra. onCreate loads it through NoteViewModel before wiring the update and
 * delete buttons and observing the note. Each emission fills the text field, title, category and
 * cover image. Tapping the card opens the chapter.
 */
package com.draroria.devocionmatutina.view.bookmark.note

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.view.activity.ChapterActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class NoteActivity : AppCompatActivity() {

    private lateinit var viewModel: NoteViewModel
    private var noteId: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note)
        viewModel = ViewModelProvider(this).get(NoteViewModel::class.java)

        // A missing extra yields 0L, so a missing or non-positive id closes the screen. The return
        // skips the rest of onCreate.
        val getId = intent.getLongExtra("id", 0L)
        if (getId > 0) {
            noteId = getId
            // This has to run before viewModel.note is observed below, because note is a lateinit
            // property assigned only by get.
            viewModel.get(noteId)
        } else {
            finish()
            return
        }

        findViewById<Button>(R.id.btn_update).setOnClickListener {
            // Only an empty field is rejected; text made only of spaces passes and is saved.
            if (findViewById<EditText>(R.id.input_content).text.isNotEmpty()) {
                viewModel.update(noteId, findViewById<EditText>(R.id.input_content).text.toString())
                finish()
            } else showToast(getString(R.string.empty_content))
        }

        findViewById<Button>(R.id.btn_delete).setOnClickListener {
            viewModel.delete(noteId)
            finish()
        }

        viewModel.note.observe(this, { result ->
            result?.let {
                val inputContent = findViewById<EditText>(R.id.input_content)
                inputContent.setText(result.note.content)
                // Puts the cursor after the loaded text.
                inputContent.setSelection(inputContent.text.length)
                val chapterData = result.chapter
                // The listener is set again on each emission, so it always opens the chapter from
                // the latest result.
                findViewById<CardView>(R.id.card_view).setOnClickListener {
                    openChapter(chapterData.id)
                }

                findViewById<TextView>(R.id.lbl_title).text = chapterData.title
                findViewById<TextView>(R.id.lbl_category).text = result.bookData.category.name

                Glide.with(this).load(result.bookData.book.img)
                    .apply(RequestOptions()
                        .transform(RoundedCorners(8))
                    )
                    .into(findViewById<ImageView>(R.id.img_book))
            }
        })
    }

    private fun openChapter(chapterId: String) {
        val intent = Intent(this, ChapterActivity::class.java)
        intent.putExtra("id", chapterId)
        startActivity(intent)
        // Finishing here means Back from the chapter returns past this note screen.
        finish()
    }

    private fun showToast(message: String) =
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
