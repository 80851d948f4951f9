package com.draroria.devocionmatutina.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View

fun View.getToBitmap(): Bitmap {

    val view = this
    // Call this only after layout. A zero width or height makes createBitmap throw
    // IllegalArgumentException.
    val returnedBitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)

    val canvas = Canvas(returnedBitmap)

    val bgDrawable = view.background

    if (bgDrawable != null) { //if has background drawable,then draw it on the canvas
        bgDrawable.draw(canvas)
    } else { //does not have background drawable, then draw black background on the canvas
        // Filling with black keeps transparent areas from staying transparent in the bitmap.
        canvas.drawColor(Color.BLACK)
    }

    view.draw(canvas)

    return returnedBitmap
}
