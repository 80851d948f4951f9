/*
 * Room data access for the categories table. getAll is LiveData that Room re-emits on table
 * changes, and get returns an empty list for an unknown id. insert replaces an existing category,
 * while insertAll leaves already stored ones untouched.
 */
package com.draroria.devocionmatutina.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.draroria.devocionmatutina.model.Category

@Dao
interface CategoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(category: Category)

    @Query("select * from categories")
    fun getAll(): LiveData<List<Category>>

    @Query("select * from categories where category_id = :id")
    fun get(id: String): List<Category>

    @Delete
    fun delete(category: Category)

    @Update
    fun update(category: Category)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(categories: List<Category>)

    @Query("delete from categories")
    fun deleteAll()
}
