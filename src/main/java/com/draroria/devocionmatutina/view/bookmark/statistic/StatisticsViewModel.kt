/*
 * Loads the chapters read in the current week as LiveData, asking ReadChapterRepository for
 * records between the Sunday and Saturday timestamps that DateUtil gives. The range is computed
 * once, in init, so the query keeps that week for as long as this view model lives.
 */
package com.draroria.devocionmatutina.view.bookmark.statistic

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.draroria.devocionmatutina.database.MyRoomDatabase
import com.draroria.devocionmatutina.model.ReadChapter
import com.draroria.devocionmatutina.repository.ReadChapterRepository
import com.draroria.devocionmatutina.util.DateUtil

class StatisticsViewModel(application: Application) : AndroidViewModel(application) {
    private val readChapterRepository: ReadChapterRepository
    private val dateUtil = DateUtil()
    var chaptersRead: LiveData<List<ReadChapter>>

    init {
        val readChapterDao = MyRoomDatabase.getDB(application).readChapterDao()
        readChapterRepository = ReadChapterRepository(readChapterDao)
        chaptersRead =
            readChapterRepository.getStartEnd(dateUtil.getSundayTimestamp(), dateUtil.getSaturdayTimestamp())
    }
}
