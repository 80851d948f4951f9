/*
 * Adds String extensions that turn HTML into Spanned text, check email syntax, make simple text
 * substitutions, parse dates and capitalize the first character.
 */
package com.draroria.devocionmatutina.util

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.Patterns
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun String.getToSpanned(): Spanned {
    val result: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // On API 24 and later, FROM_HTML_MODE_LEGACY matches the single-argument fromHtml used
        // below that level.
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }

    return result
}

fun String.isEmailValid(): Boolean {
    return !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

fun String.getDeleteSpace(): String {
    // Example: "a  b c" becomes "a b c" and then "a+b+c"; the replace is a single pass, so three
    // spaces collapse to two and give "++".
    return this.replace("  ", " ").replace(" ", "+")
}

fun String.getReplaceHyphen(): String {
    return this.replace(" - ", " ")
}

fun String.getReplaceNH(): String {
    return this.replace("ñ", "n")
}

@Throws(ParseException::class)
fun String.getDate(currentFormat: String): Date? {

    // Throws ParseException when the start of the text doesn't match the pattern.
    return SimpleDateFormat(currentFormat, Locale.getDefault()).parse(this)
}

fun String.capitalized(): String =
    this.replaceFirstChar { it.titlecase() }
