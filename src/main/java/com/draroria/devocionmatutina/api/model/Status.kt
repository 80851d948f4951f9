/*
 * Three states a Resource reports: finished, failed or still loading.
 */
package com.draroria.devocionmatutina.api.model

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
