/*
 * Installs MultiDex as soon as the base context is attached, before the application's onCreate
 * runs.
 */
package com.draroria.devocionmatutina

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

class MyApp: MultiDexApplication() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
