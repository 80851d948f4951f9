/*
 * Loads the audio RSS feed through ApiService and publishes it as LiveData wrapped in Resource
 * states, posting loading first and then success or error. fetchRSS keeps its one active
 * subscription in disposable. onCleared disposes that subscription, so no result is posted once
 * the ViewModel is gone.
 */
package com.draroria.devocionmatutina.view.multimedia

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.draroria.devocionmatutina.api.ApiService
import com.draroria.devocionmatutina.api.model.Resource
import com.draroria.devocionmatutina.api.model.audio.RSS

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AudioViewModel : ViewModel() {

    /**
     * Built on first use, from the functions.base system property, or from the literal default
     * when that property is unset.
     */
    private val apiService by lazy { ApiService.create(System.getProperty("functions.base", "https://functions.example/api/")) }
    private var disposable: Disposable? = null
    var rss = MutableLiveData<Resource<RSS>>()

    fun fetchRSS() {
        rss.postValue(Resource.loading(null))
        // The request runs on the io scheduler and results are delivered on the main thread. A
        // request still running from an earlier call is dropped.
        disposable?.dispose()
        disposable = apiService
            .getAudiosRss()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { success -> rss.postValue(Resource.success(success)) },
                { error -> rss.postValue(Resource.error(error.localizedMessage ?: error.toString(), null)) }
            )
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }

    companion object {
        const val TAG = "AudioVM"

        const val ANCHOR_URL = "https://podcast.example/podcast/rss"
    }

}
