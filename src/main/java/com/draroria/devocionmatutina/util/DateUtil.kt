/*
 * Wraps Calendar and SimpleDateFormat to reformat date strings, pick a greeting string resource by
 * the hour, and compute Sunday-based week boundaries as epoch milliseconds. Most methods read the
 * current clock with the default time zone, so results change between calls and across devices.
 */
package com.draroria.devocionmatutina.util

import android.text.format.DateUtils
import com.draroria.devocionmatutina.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateUtil {

    fun changeDateFormat(date: String, currentFormat: String, newFormat: String ): String {

        // parse throws ParseException when the text doesn't match currentFormat; the !! below only
        // satisfies the nullable return type.
        val input = SimpleDateFormat(currentFormat, Locale.getDefault()).parse(date)
        val newOne = SimpleDateFormat(newFormat, Locale.getDefault())
        return newOne.format(input!!)
    }

    private fun getHour(): Int {

        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.HOUR_OF_DAY)
    }

    fun getGreetings(): Int {

        val currentTime = getHour()
        // Example: hour 19 falls in 18..20 and gives good_evening, while hours 21 through 3 fall
        // to good_night.
        return when (currentTime) {
            in 4..11 -> R.string.good_morning
            in 12..17 -> R.string.good_afternoon
            in 18..20  -> R.string.good_evening
            else ->  R.string.good_night
        }
    }

    fun getDayOfYear(): Int {

        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
    }

    fun getCurrentDate(format: String = Constants.DATE_FORMAT_SIMPLE): String {

        val locale = Locale.getDefault()
        val simpleDateFormat = SimpleDateFormat(format, locale)
        val date = Date()
        return simpleDateFormat.format(date)
    }

    fun getSundayTimestamp(): Long {

        // Setting DAY_OF_WEEK to Sunday moves to the Sunday of the week the calendar considers
        // current, which depends on this locale's first day of week.
        val sundayCalendar: Calendar = Calendar.getInstance(Locale.ENGLISH)

        // set 1 to DAY_OF_WEEK sunday ... 7 Saturday.
        sundayCalendar[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
        sundayCalendar[Calendar.HOUR_OF_DAY] = 0
        sundayCalendar[Calendar.MINUTE] = 0
        sundayCalendar[Calendar.SECOND] = 0

        // Adds one hour, so the result is Sunday 01:00 rather than midnight.
        return sundayCalendar.timeInMillis + DateUtils.HOUR_IN_MILLIS
    }

    fun getSaturdayTimestamp(): Long {

        val sundayCalendar: Calendar = Calendar.getInstance(Locale.ENGLISH)

        // set 1 to DAY_OF_WEEK sunday ... 7 Saturday.

        sundayCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        sundayCalendar[Calendar.HOUR_OF_DAY] = 0
        sundayCalendar[Calendar.MINUTE] = 0
        sundayCalendar[Calendar.SECOND] = 0

        // Adding 7 days gives midnight of the following Sunday, the start of the day after
        // Saturday, with no extra hour, unlike getSundayTimestamp.
        sundayCalendar.add(Calendar.DATE, 7)

        return sundayCalendar.timeInMillis
    }
}
