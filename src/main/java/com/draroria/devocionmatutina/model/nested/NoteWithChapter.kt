package com.draroria.devocionmatutina.model.nested

import com.draroria.devocionmatutina.model.Chapter
import com.draroria.devocionmatutina.model.Note

/**
 * All three fields are reassignable; mutating an instance held in a hash set or map breaks
 * lookups.
 */
data class NoteWithChapter(
    var note: Note,
    var chapter: Chapter,
    var bookData: BookWithData
)
