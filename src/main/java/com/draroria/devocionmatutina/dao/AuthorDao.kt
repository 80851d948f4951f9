/*
 * Room data access for the authors table. getAll is observed as LiveData, which Room requeries on
 * its own thread whenever the table changes. The other non-suspend methods run on the caller's
 * thread. insertAll skips authors whose key already exists, whereas insert replaces them.
 */
package com.draroria.devocionmatutina.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.draroria.devocionmatutina.model.Author

@Dao
interface AuthorDao {

    /**
     * REPLACE: inserting an existing primary key replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(author: Author)

    @Query("select * from authors")
    fun getAll(): LiveData<List<Author>>

    @Query("select * from authors where author_id = :id")
    fun get(id: String): List<Author>

    @Delete
    fun delete(author: Author)

    @Update
    fun update(author: Author)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(authors: List<Author>)

    @Query("delete from authors")
    fun deleteAll()
}
