/*
 * Exposes the results of a Firestore query as LiveData. A snapshot listener is attached when the
 * LiveData gains an active observer. When it loses its last observer, removal of the listener is
 * delayed, so a quick return reuses the existing listener.
 */
package com.draroria.devocionmatutina.repository

import android.os.Handler
import android.util.Log
import androidx.lifecycle.LiveData
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot

class FirebaseQueryLiveData(private val query: Query) : LiveData<QuerySnapshot>() {
    private val listener = MyValueEventListener()
    /**
     * Null until the first onActive; the removal Runnable dereferences it with !!, so removal can
     * only run after a registration exists.
     */
    private var listenerRegistration: ListenerRegistration? = null
    /**
     * True between onInactive and either the delayed removal running or a new onActive cancelling
     * it.
     */
    private var listenerRemovePending = false
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object.
     */
    private val handler = Handler()
    private val removeListener = Runnable {
        listenerRegistration!!.remove()
        listenerRemovePending = false
    }

    /**
     * If an observer returns within two seconds of going inactive, the pending removal is
     * cancelled and the current listener is kept. Otherwise a new listener is registered, and the
     * query runs again.
     */
    override fun onActive() {
        super.onActive()
        if (listenerRemovePending) {
            handler.removeCallbacks(removeListener)
        } else {
            listenerRegistration = query.addSnapshotListener(listener)
        }
        listenerRemovePending = false
    }

    /**
     * Once the two seconds pass with no observer, the listener is removed; the next onActive then
     * registers a new one.
     */
    override fun onInactive() {
        super.onInactive()
        Log.i(TAG, "onInactive")
        // Listener removal is scheduled on a two second delay
        handler.postDelayed(removeListener, 2000)
        listenerRemovePending = true
    }

    private inner class MyValueEventListener: EventListener<QuerySnapshot> {
        /**
         * On error, the method only logs and returns, so observers keep the last value they
         * received.
         */
        override fun onEvent(dataSnapshot: QuerySnapshot?, e: FirebaseFirestoreException?) {
            if (e != null) {
                Log.e(TAG, "Can't listen to query snapshots: %s", e)
                return
            }
            // Assigning value needs the main thread; Firestore snapshot listeners registered
            // without an executor are called on the main thread.
            value = dataSnapshot
        }
    }

    companion object {
        private const val TAG = "FirebaseQueryLiveData"
    }
}
