/*
 * Lets any implementer show a toast without overriding anything; the duration defaults to the
 * short length.
 */
package com.draroria.devocionmatutina.interfaces

import android.content.Context
import android.widget.Toast

interface Toaster {
    fun showToast(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(context, message, duration).show()
    }
}
