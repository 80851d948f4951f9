package kotlinx.android.synthetic.main.activity_older_chapters

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.R

// The views of activity_older_chapters that OlderChaptersActivity reads through `import kotlinx.android.synthetic.main.activity_older_chapters.*`.
val Activity.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)
