package com.draroria.devocionmatutina.model.nested

import com.draroria.devocionmatutina.model.Chapter

/**
 * Both fields are reassignable, so equals and hashCode can change afterwards.
 */
data class ChapterWithData(
    var chapter: Chapter,
    var bookData: BookWithData
)
