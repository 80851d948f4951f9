/*
 * Holds a result count together with the list of result entries.
 */
package com.draroria.devocionmatutina.api.model.itunes

class Itunes(
    val resultCount: Int,
    val results: List<ItunesResults>
)
