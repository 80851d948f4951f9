/*
 * Declares an empty class with no fields or methods.
 */
package com.draroria.devocionmatutina.adapter

class NewCommentsAdapterNewCommentExternalSyntheticBackport0
