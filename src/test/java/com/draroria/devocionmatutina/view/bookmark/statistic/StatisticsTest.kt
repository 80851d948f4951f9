/*
 * Seeds one chapter and three read records in Room inside the current week, hosts
 * StatisticsFragment in a bare activity and checks its bar chart. The chart must hold seven data
 * sets labelled Sunday to Saturday in that order, each with a single entry whose y is that
 * weekday's read count. Read times are placed relative to getSundayTimestamp, so the expected
 * counts depend on day offsets and not on the date the test runs.
 */
package com.draroria.devocionmatutina.view.bookmark.statistic

import androidx.appcompat.app.AppCompatActivity
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.draroria.devocionmatutina.dao.db
import com.draroria.devocionmatutina.dao.seedChapter
import com.draroria.devocionmatutina.model.ReadChapter
import com.draroria.devocionmatutina.util.DateUtil
import com.github.mikephil.charting.charts.BarChart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/** Profile > Statistics: this week's reads from Room as one bar per weekday. */
@RunWith(RobolectricTestRunner::class)
class StatisticsTest {

    @Test
    fun chartHoldsABarPerWeekdayWithThisWeeksReads() {
        TestSupport.reset()
        seedChapter("ch1")
        val sunday = DateUtil().getSundayTimestamp()
        runBlocking {
            // Offsets 1, 3, 3 give one read on Monday and two on Wednesday; for example 3 * 24 +
            // 11 = 83 hours after the Sunday timestamp, so the expected counts are 0, 1, 0, 2, 0,
            // 0, 0.
            for (day in listOf(1L, 3L, 3L)) { // at noon: clear of the day boundaries
                db().readChapterDao().insert(ReadChapter(null, "ch1", sunday + TimeUnit.HOURS.toMillis(day * 24 + 11)))
            }
        }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = StatisticsFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val chart = fragment.requireView().findViewById<BarChart>(R.id.chart)
        // The chart is filled asynchronously, and data stays null until then, so reading dataSets
        // before this wait would throw.
        TestSupport.waitUntil { chart.data != null }
        val bars = chart.data.dataSets
        assertEquals(listOf(R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday,
            R.string.friday, R.string.saturday).map { host.getString(it) }, bars.map { it.label })
        assertEquals(listOf(0f, 1f, 0f, 2f, 0f, 0f, 0f), bars.map { it.entries.single().y })
    }
}
