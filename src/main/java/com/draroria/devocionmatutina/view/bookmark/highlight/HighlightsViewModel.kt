/*
 * Gives HighlightsFragment its highlight list and a way to delete one. Both go through a
 * HighlightRepository built on the highlight DAO of the app's Room database.
 */
package com.draroria.devocionmatutina.view.bookmark.highlight

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.draroria.devocionmatutina.database.MyRoomDatabase
import com.draroria.devocionmatutina.model.Highlight
import com.draroria.devocionmatutina.repository.HighlightRepository

class HighlightsViewModel(application: Application) : AndroidViewModel(application)
{
    private val highlightRepository: HighlightRepository
    val highlights: LiveData<List<Highlight>>

    init
    {
        highlightRepository = HighlightRepository(MyRoomDatabase.getDB(application).highlightDao())
        // The LiveData is fetched once, in init, so the fragment observes the same instance across
        // configuration changes.
        highlights = highlightRepository.getHighlights()
    }

    fun delete(id: Long) = highlightRepository.delete(id)
}
