/*
 * Wraps the language DAO with a one-time lookup by id that returns a plain list, plus single and
 * batch inserts that suspend and must run inside a coroutine.
 */
package com.draroria.devocionmatutina.repository

import com.draroria.devocionmatutina.dao.LanguageDao
import com.draroria.devocionmatutina.model.Language

class LanguageRepository(private val languageDao: LanguageDao) {

    fun get(id: String): List<Language> {
        return languageDao.get(id)
    }

    suspend fun insert(language: Language) {
        languageDao.insert(language)
    }

    suspend fun insertAll(languages: List<Language>) {
        return languageDao.insertAll(languages)
    }

}
