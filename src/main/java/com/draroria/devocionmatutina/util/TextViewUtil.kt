/*
 * Adds TextView extensions that load a Montserrat typeface from the app assets on every call and
 * return the same view, so calls can chain.
 */
package com.draroria.devocionmatutina.util

import android.graphics.Typeface
import android.widget.TextView

/**
 * This applies BOLD_FONT, since no separate black weight is defined.
 */
fun TextView.getToBlack() : TextView {

    this.typeface = Typeface.createFromAsset(this.context.assets, Constants.BOLD_FONT)
    return this
}
fun TextView.getToRegular() : TextView {

    this.typeface = Typeface.createFromAsset(this.context.assets, Constants.REGULAR_FONT)
    return this
}

fun TextView.getToLight() : TextView {

    this.typeface = Typeface.createFromAsset(this.context.assets, Constants.LIGHT_FONT)
    return this
}

fun TextView.getToItalic(): TextView {

    this.typeface = Typeface.createFromAsset(this.context.assets, Constants.ITALIC_FONT)
    return this
}
