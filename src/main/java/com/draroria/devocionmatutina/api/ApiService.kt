/*
 * Declares the HTTP calls as a Retrofit interface; create builds an instance that parses JSON with
 * a lenient Gson and returns RxJava 2 Observables, resolving both relative paths against the one
 * base URL given.
 */
package com.draroria.devocionmatutina.api

import com.draroria.devocionmatutina.api.model.audio.RSS
import com.draroria.devocionmatutina.api.model.itunes.Itunes
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Servicios que se usarán en la app!
 */
interface ApiService {
    companion object {
        const val BASE_URL_ITUNES = "https://itunes.apple.com/"
        const val BASE_URL_FIREBASE_FUNCTIONS = "https://functions.sample-app.example/api/"
        private val gson = GsonBuilder().setLenient().create()
        /**
         * Retrofit rejects a base URL not ending in a slash; both constants end with one.
         */
        fun create(serverUrl: String): ApiService = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(serverUrl)
            .build()
            .create(ApiService::class.java)
    }

    /**
     * Wrapping in Response delivers non-2xx replies as items instead of errors.
     */
    @GET("search")
    fun getArtWork(@Query(value = "term", encoded = false) term: String, @Query("media") media: String, @Query("limit") limit: Int): Observable<Response<Itunes>>

    @GET("anchor_audios")
    fun getAudiosRss(): Observable<RSS>
}
