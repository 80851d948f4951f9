/*
 * Empty class with no fields, members or Room annotations.
 */
package com.draroria.devocionmatutina.model

class ReadBible
