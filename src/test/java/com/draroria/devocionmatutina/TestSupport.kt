package com.draroria.devocionmatutina

import android.content.Context
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.draroria.devocionmatutina.database.MyRoomDatabase
import com.draroria.devocionmatutina.util.SharedPreference
import com.google.firebase.auth.FirebaseAuth
import localbackend.SampleData
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/** What every test starts from, and a wait for work that the app does off the main thread. */
object TestSupport {

    /** The given backend data (the sample file when null), no one signed in, an empty database and "fetches". */
    fun reset(data: JSONObject? = null) {
        SampleData.use(data)
        FirebaseAuth.getInstance().signOut()
        val instance = MyRoomDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (instance.get(null) as MyRoomDatabase?)?.close()
        instance.set(null, null)
        // The factory keeps the first test's Application, whose data folder later view models would open.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.deleteDatabase("database")
        context.getSharedPreferences(SharedPreference.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit()
    }

    /** Runs the main looper until [done] holds; Room, coroutines and Rx work on their own threads. */
    fun waitUntil(seconds: Int = 60, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "condition not met in $seconds s" }
            Thread.sleep(20)
        }
    }
}
