/*
 * Wraps the author DAO, offering a live list of all authors, lookup by id, and single or batch
 * inserts that suspend.
 */
package com.draroria.devocionmatutina.repository

import androidx.lifecycle.LiveData
import com.draroria.devocionmatutina.dao.AuthorDao
import com.draroria.devocionmatutina.model.Author

class AuthorRepository(private val authorDao: AuthorDao) {

    /**
     * Created once when the repository is built, so every caller gets the same LiveData instance.
     */
    val allAuthors: LiveData<List<Author>> = authorDao.getAll()

    fun get(id: String): List<Author> {
        return authorDao.get(id)
    }

    suspend fun insert(author: Author) {
        authorDao.insert(author)
    }

    suspend fun insertAll(authors: List<Author>) {
        authorDao.insertAll(authors)
    }

}
