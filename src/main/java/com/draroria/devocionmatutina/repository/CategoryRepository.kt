/*
 * Wraps the category DAO with a shared live list of all categories, a lookup by id, and inserts
 * that suspend.
 */
package com.draroria.devocionmatutina.repository

import androidx.lifecycle.LiveData
import com.draroria.devocionmatutina.dao.CategoryDao
import com.draroria.devocionmatutina.model.Category

class CategoryRepository(private val categoryDao: CategoryDao) {

    /**
     * Built once, so getCategories always hands back this same LiveData.
     */
    private val categories: LiveData<List<Category>> = categoryDao.getAll()

    fun getCategories(): LiveData<List<Category>> {
        return categories
    }

    suspend fun insert(category: Category) {
        categoryDao.insert(category)
    }

    suspend fun insertAll(categories: List<Category>) {
        return categoryDao.insertAll(categories)
    }

    /**
     * Returns a plain list rather than LiveData, so the result is read once and is not updated
     * later.
     */
    fun get(id: String): List<Category> {
        return categoryDao.get(id)
    }

}
