/*
 * Draws a bar chart of how many chapters were read on each day of the current week. Each time
 * StatisticsViewModel's LiveData emits, the records are counted into seven day buckets measured
 * from Sunday's timestamp. Each bucket then becomes a one-bar data set with its own color and day
 * name, and the result replaces the chart's data.
 */
package com.draroria.devocionmatutina.view.bookmark.statistic

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.util.DateUtil
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import java.util.concurrent.TimeUnit

class StatisticsFragment : Fragment() {
    companion object {
        const val TAG = "StatisticsFrag"
    }

    private lateinit var viewModel: StatisticsViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_statistics, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Only redraws the chart when the fragment returns to the foreground; new data arrives
        // through the observer below.
        requireView().findViewById<BarChart>(R.id.chart).invalidate()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel =
            ViewModelProvider(this).get(StatisticsViewModel::class.java)

        viewModel.chaptersRead.observe(viewLifecycleOwner) {
            // This is read again on every emission, so the buckets start from the Sunday that
            // DateUtil reports at that moment.
            val sundayTimestamp = DateUtil().getSundayTimestamp()

            var domingos = 0
            var segundas = 0
            var tercas = 0
            var quartas = 0
            var quintas = 0
            var sextas = 0
            var sabados = 0

            // A null or empty list leaves all seven counts at zero, so every day still appears,
            // with a zero-height bar.
            if (!it.isNullOrEmpty()) {
                for (x in it) {
                    Log.i("HomeFragment", x.createdAt.toString())
                    // Upper bounds are tested in day order, so each record counts for the first
                    // day whose end it falls before. For example, a record 30 hours after Sunday's
                    // timestamp fails the one-day check, passes the two-day check and counts as
                    // Monday. Records at or past seven days are not counted.
                    if (x.createdAt > sundayTimestamp // inicio domingo
                        && x.createdAt < (sundayTimestamp + TimeUnit.DAYS.toMillis(1))
                    ) { //inicio segunda
                        domingos++
                    } else if (x.createdAt < (sundayTimestamp + TimeUnit.DAYS.toMillis(2)))
                        segundas++
                    else if (x.createdAt < sundayTimestamp + TimeUnit.DAYS.toMillis(3))
                        tercas++
                    else if (x.createdAt < (sundayTimestamp + TimeUnit.DAYS.toMillis(4)))
                        quartas++
                    else if (x.createdAt < (sundayTimestamp + TimeUnit.DAYS.toMillis(5)))
                        quintas++
                    else if (x.createdAt < (sundayTimestamp + TimeUnit.DAYS.toMillis(6)))
                        sextas++
                    else if (x.createdAt < (sundayTimestamp + TimeUnit.DAYS.toMillis(7)))
                        sabados++
                }
            }

            // colors, data and namesList are matched by index, so all three need seven entries in
            // Sunday-to-Saturday order.
            val colors = listOf(
                Color.RED,
                Color.BLUE,
                Color.CYAN,
                Color.MAGENTA,
                Color.LTGRAY,
                Color.YELLOW,
                Color.GREEN
            )
            val data = listOf(
                domingos,
                segundas,
                tercas,
                quartas,
                quintas,
                sextas,
                sabados
            )
            val namesList = listOf(
                getString(R.string.sunday),
                getString(R.string.monday),
                getString(R.string.tuesday),
                getString(R.string.wednesday),
                getString(R.string.thursday),
                getString(R.string.friday),
                getString(R.string.saturday)
            )

            val dataSets = ArrayList<BarDataSet>()
            // Each day gets its own data set holding one entry at x equal to its index. This gives
            // each bar its own color and a legend label with the day's name.
            namesList.forEachIndexed { index, name ->
                val entries = ArrayList<BarEntry>()
                entries.add(BarEntry(index.toFloat(), data[index].toFloat()))
                val dataSet = BarDataSet(entries, name)
                dataSet.color = colors[index]
                dataSets.add(dataSet)
            }

            val bardata = BarData(dataSets.toList())
            // A width of 0.9 on x positions one apart leaves a small gap between bars. setFitBars
            // below pads the x range so the outer bars are not cut off.
            bardata.barWidth = 0.9f
            requireView().findViewById<BarChart>(R.id.chart).data = bardata

            requireView().findViewById<BarChart>(R.id.chart).setFitBars(true)
            requireView().findViewById<BarChart>(R.id.chart).invalidate()

        }

    }

}
