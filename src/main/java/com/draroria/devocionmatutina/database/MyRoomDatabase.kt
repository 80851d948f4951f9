/*
 * Builds the app's single Room database over the twelve listed entity tables and hands out one DAO
 * per table group. getDB creates the instance lazily on the first call and returns the same object
 * afterwards. Callers then reach every table through the abstract DAO accessors, whose code Room
 * generates. Main-thread queries are allowed, so the plain non-suspend DAO methods can be called
 * from any thread.
 */
package com.draroria.devocionmatutina.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.draroria.devocionmatutina.dao.AuthorBookDao
import com.draroria.devocionmatutina.dao.AuthorDao
import com.draroria.devocionmatutina.dao.BookDao
import com.draroria.devocionmatutina.dao.BookmarkDao
import com.draroria.devocionmatutina.dao.CategoryDao
import com.draroria.devocionmatutina.dao.ChapterDao
import com.draroria.devocionmatutina.dao.DailyVerseDao
import com.draroria.devocionmatutina.dao.HighlightDao
import com.draroria.devocionmatutina.dao.LanguageDao
import com.draroria.devocionmatutina.dao.NoteDao
import com.draroria.devocionmatutina.dao.ReadChapterDao
import com.draroria.devocionmatutina.dao.RequestCountDao
import com.draroria.devocionmatutina.model.Author
import com.draroria.devocionmatutina.model.AuthorBook
import com.draroria.devocionmatutina.model.Book
import com.draroria.devocionmatutina.model.Bookmark
import com.draroria.devocionmatutina.model.Category
import com.draroria.devocionmatutina.model.Chapter
import com.draroria.devocionmatutina.model.DailyVerse
import com.draroria.devocionmatutina.model.Highlight
import com.draroria.devocionmatutina.model.Language
import com.draroria.devocionmatutina.model.Note
import com.draroria.devocionmatutina.model.ReadChapter
import com.draroria.devocionmatutina.model.RequestCount

/**
 * Room compares these entities against the stored schema. Changing them without raising version,
 * with no migration given, makes opening an existing database fail.
 */
@Database(
        entities = [Author::class, Category::class, Language::class, Book::class, AuthorBook::class,
            Chapter::class, Bookmark::class, Highlight::class, Note::class, ReadChapter::class,
            DailyVerse::class, RequestCount::class],
        version = 1,
        exportSchema = false)
/**
 * Abstract because Room generates the concrete subclass and the DAO implementations.
 */
abstract class MyRoomDatabase : RoomDatabase() {

    companion object {

        @Volatile
        private var INSTANCE: MyRoomDatabase? = null

        /**
         * The first call fixes the database file name and its options. Later calls ignore their
         * context and return the stored instance.
         */
        fun getDB(context: Context): MyRoomDatabase {
            // This unlocked check lets every call after the first skip synchronization.
            if (INSTANCE == null) {
                synchronized(this) {
                    // The application context keeps the database from holding on to an Activity.
                    // allowMainThreadQueries lets the non-suspend DAO methods run on the main
                    // thread without Room throwing. A thread that waited here finds the instance
                    // the first one built and keeps it.
                    INSTANCE = INSTANCE ?: Room.databaseBuilder(
                            context.applicationContext,
                            MyRoomDatabase::class.java,
                            "database"
                    )
                            .allowMainThreadQueries()
                            .build()
                }
            }
            // The instance is non-null here, because either it was already set or the locked block
            // has just assigned it.
            return INSTANCE!!
        }
    }

    // Todos nuestros DAOs
    abstract fun authorDao(): AuthorDao
    /**
     * Each accessor returns Room's generated DAO, which is bound to this database instance.
     */
    abstract fun authorBookDao(): AuthorBookDao
    abstract fun bookDao(): BookDao
    abstract fun chapterDao(): ChapterDao
    abstract fun categoryDao(): CategoryDao
    abstract fun languageDao(): LanguageDao
    abstract fun dailyVerseDao(): DailyVerseDao
    abstract fun bookmarkDao(): BookmarkDao
    abstract fun noteDao(): NoteDao
    abstract fun highlightDao(): HighlightDao
    abstract fun readChapterDao(): ReadChapterDao
    abstract fun requestCountDao(): RequestCountDao
}
