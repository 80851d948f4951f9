/*
 * Callback contract that hands a clicked item's string id to its listener.
 */
package com.draroria.devocionmatutina.listener

interface GeneralCallBack {
    fun onItemClicked(id: String)
}
