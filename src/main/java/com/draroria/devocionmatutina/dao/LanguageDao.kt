/*
 * Room data access for the languages table. get returns an empty list for an unknown id. insertAll
 * uses IGNORE, so languages already stored keep their values, whereas insert replaces them.
 */
package com.draroria.devocionmatutina.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.draroria.devocionmatutina.model.Language

@Dao
interface LanguageDao {

    /**
     * REPLACE: inserting an existing id replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(language: Language)

    @Query("select * from languages where language_id = :id")
    fun get(id: String): List<Language>

    @Delete
    fun delete(language: Language)

    @Update
    fun update(language: Language)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(languages: List<Language>)

}
