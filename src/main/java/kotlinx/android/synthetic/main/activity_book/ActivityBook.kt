/*
 * Extension properties on any Activity, each of which calls findViewById on every read and caches
 * nothing. They find these views only after the activity's content has been set to activity_book.
 */
package kotlinx.android.synthetic.main.activity_book

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.R

// The views of activity_book that BookActivity reads through `import kotlinx.android.synthetic.main.activity_book.*`.
val Activity.recycler_chapters: RecyclerView get() = findViewById(R.id.recycler_chapters)
/**
 * Each read repeats the lookup, so code that uses the same view many times can keep it in a local
 * variable.
 */
val Activity.recycler_authors: RecyclerView get() = findViewById(R.id.recycler_authors)
val Activity.btn_go: Button get() = findViewById(R.id.btn_go)
val Activity.btn_delete: Button get() = findViewById(R.id.btn_delete)
val Activity.lbl_year: TextView get() = findViewById(R.id.lbl_year)
val Activity.img_book: ImageView get() = findViewById(R.id.img_book)
val Activity.lbl_book_name: TextView get() = findViewById(R.id.lbl_book_name)
val Activity.lbl_category: TextView get() = findViewById(R.id.lbl_category)
val Activity.lbl_language: TextView get() = findViewById(R.id.lbl_language)
val Activity.lbl_loading_chapters: TextView get() = findViewById(R.id.lbl_loading_chapters)
