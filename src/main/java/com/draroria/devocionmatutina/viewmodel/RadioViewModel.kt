/*
 * Keeps two LiveData streams for a radio screen: a Boolean chat flag read from a Firebase Realtime
 * Database node, and the result of an iTunes artwork search. getChatStatus posts loading, then
 * attaches a value listener that posts each new flag value, or an error if the read is cancelled.
 * stopListener detaches that listener. updateArtWork posts loading, drops any earlier search and
 * runs a new one off the main thread, posting the response or an error message. The search is
 * disposed in onCleared.
 */
package com.draroria.devocionmatutina.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.draroria.devocionmatutina.api.ApiService
import com.draroria.devocionmatutina.api.model.Resource
import com.draroria.devocionmatutina.api.model.itunes.Itunes
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class RadioViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        const val TAG = "RadioVM"
    }
    
    /**
     * The base URL is read from the "itunes.base" system property, falling back to the public
     * iTunes address, and the client is only built on the first search.
     */
    private val apiService by lazy {
        ApiService.create(System.getProperty("itunes.base", "https://itunes.apple.com/"))
    }

    private var statusRef = FirebaseDatabase.getInstance().reference.child("radio").child("chat").child("status")
    private var messagesRef = FirebaseDatabase.getInstance().reference.child("radio").child("messages")

    var itunes:MutableLiveData<Resource<Response<Itunes>>> = MutableLiveData()
    var status:MutableLiveData<Resource<Boolean>> = MutableLiveData()
    private var disposable: Disposable?= null

    private var postListener: ValueEventListener?= null
    private var messagesListener: ValueEventListener?= null

    fun getChatStatus(){
        status.postValue(Resource.loading(null))
        // Only the newest listener is held here, so stopListener can detach just the one from the
        // latest getChatStatus call.
        postListener = object : ValueEventListener {
            override fun onDataChange(data: DataSnapshot) {

                // Firebase calls this once with the current value and then again on every change.
                status.postValue(Resource.success(data.value as Boolean))
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.w(TAG, "loadPost:onCancelled", databaseError.toException())
                status.postValue(Resource.error(databaseError.message, null))
            }
        }
        statusRef.addValueEventListener(postListener!!)
    }

    fun stopListener(){
        // Does nothing if getChatStatus was never called.
        postListener?.let { statusRef.removeEventListener(it) }
    }

    fun updateArtWork(term: String){
        itunes.postValue(Resource.loading(null))
        // A search still running from an earlier call is dropped.
        disposable?.dispose()
        disposable = apiService.getArtWork(term, "music", 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { r ->
                    itunes.postValue(Resource.success(r)) },
                { t ->
                    itunes.postValue(Resource.error(t.localizedMessage ?: t.toString(), null)) })
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }

}
