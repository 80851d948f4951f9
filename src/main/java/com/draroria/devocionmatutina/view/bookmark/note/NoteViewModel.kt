/*
 * Wraps note and chapter repositories, both built on DAOs of the app's Room database, for
 * NoteActivity. get must be called before note is read. Update and delete pass straight through to
 * NoteRepository by id. getChapter publishes a chapter into the chapter MutableLiveData.
 */
package com.draroria.devocionmatutina.view.bookmark.note

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draroria.devocionmatutina.database.MyRoomDatabase
import com.draroria.devocionmatutina.model.nested.ChapterWithData
import com.draroria.devocionmatutina.model.nested.NoteWithChapter
import com.draroria.devocionmatutina.repository.ChapterRepository
import com.draroria.devocionmatutina.repository.NoteRepository

class NoteViewModel (application: Application) : AndroidViewModel(application)
{
    private val noteRepository: NoteRepository
    private val chapterRepository: ChapterRepository
    /**
     * Assigned only by get; reading it earlier throws UninitializedPropertyAccessException. Each
     * call to get replaces the LiveData, so observers of an earlier instance see nothing from the
     * new one.
     */
    lateinit var note: LiveData<NoteWithChapter>
    var chapter = MutableLiveData<ChapterWithData>()

    init {
        noteRepository = NoteRepository(MyRoomDatabase.getDB(application).noteDao())
        chapterRepository = ChapterRepository(MyRoomDatabase.getDB(application).chapterDao())
    }

    fun get(id: Long) {
        note = noteRepository.get(id)
    }

    fun delete(id: Long) {
        noteRepository.delete(id)
    }

    fun update(id: Long, content: String) {
        noteRepository.updateContent(id, content)
    }

    fun getChapter(id: String) {
        // This posts whatever value the repository's LiveData holds at the moment of the call.
        // postValue may be called from any thread, and observers receive the value on the main
        // thread.
        chapter.postValue(chapterRepository.get(id).value)
    }
}
