/*
 * Holds shared keys, date patterns, integer flags, asset font paths and a stream address as
 * compile-time values in a companion object, so callers read them as Constants.NAME and so on.
 */
package com.draroria.devocionmatutina.util

class Constants {

    companion object {

        const val NAME ="name"
        const val ID = "id"
        const val DATE = "DATE"
        const val URL = "url"
        // DATE
        const val DATE_FORMAT_SIMPLE = "yyyy-MM-dd"
        /**
         * The pattern gives the full weekday name, a two-digit day, an abbreviated month and a
         * four-digit year, with names in the formatter's locale.
         */
        const val DATE_FORMAT_TEXT = "EEEE, dd MMM yyyy"
        // NUMBER
        const val YES = 1
        const val NO = 0

        // FONTS
        const val BOLD_FONT = "fonts/Montserrat-Bold.ttf"
        const val REGULAR_FONT = "fonts/Montserrat-Regular.ttf"
        const val LIGHT_FONT = "fonts/Montserrat-Light.ttf"
        const val ITALIC_FONT = "fonts/Montserrat-Italic.ttf"

        // RADIO
        const val RADIO_URL = "http://stream.example:9386"
    }
}
