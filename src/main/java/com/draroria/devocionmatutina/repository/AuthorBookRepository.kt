/*
 * Passes author-book link records straight to the DAO; insert suspends, so callers must run it
 * inside a coroutine.
 */
package com.draroria.devocionmatutina.repository

import com.draroria.devocionmatutina.dao.AuthorBookDao
import com.draroria.devocionmatutina.model.AuthorBook

class AuthorBookRepository(private val authorBookDao: AuthorBookDao) {

    suspend fun insert(authorBook: AuthorBook) {
        authorBookDao.insert(authorBook)
    }

}
