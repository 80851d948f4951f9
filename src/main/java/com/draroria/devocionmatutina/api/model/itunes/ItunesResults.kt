/*
 * One result entry: its kind, a numeric track id and an artwork URL.
 */
package com.draroria.devocionmatutina.api.model.itunes

class ItunesResults (
    val kind: String,
    val trackId: Int,
    val artworkUrl100: String
)
