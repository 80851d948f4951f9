/*
 * Loads chapters for the same day and month in earlier years and keeps Room and Firestore in step.
 * olderRoom is a Room query rebuilt whenever date changes. getOlderFire queries the Firestore
 * "chapters" collection for nine earlier-year dates, posts loading, success or error states to
 * olderFire, and then copies the results into Room. For each chapter, the copy inserts its
 * category, language, authors, book and author-book links ahead of the chapter row itself. A
 * SharedPreferences key per date records a finished copy, so later calls for that date skip the
 * network entirely.
 */
package com.draroria.devocionmatutina.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope

import com.draroria.devocionmatutina.api.model.Resource
import com.draroria.devocionmatutina.database.MyRoomDatabase
import com.draroria.devocionmatutina.model.Author
import com.draroria.devocionmatutina.model.AuthorBook
import com.draroria.devocionmatutina.model.Book
import com.draroria.devocionmatutina.model.Category
import com.draroria.devocionmatutina.model.Chapter
import com.draroria.devocionmatutina.model.Language
import com.draroria.devocionmatutina.model.firestore.FireChapter
import com.draroria.devocionmatutina.model.nested.ChapterWithData
import com.draroria.devocionmatutina.repository.AuthorBookRepository
import com.draroria.devocionmatutina.repository.AuthorRepository
import com.draroria.devocionmatutina.repository.BookRepository
import com.draroria.devocionmatutina.repository.CategoryRepository
import com.draroria.devocionmatutina.repository.ChapterRepository
import com.draroria.devocionmatutina.repository.LanguageRepository
import com.draroria.devocionmatutina.util.DateUtil
import com.draroria.devocionmatutina.util.SharedPreference
import com.google.firebase.firestore.FirebaseFirestore

import kotlinx.coroutines.launch

/**
 * Serves older chapters in two forms: a Room query that follows date, and a Firestore
 * fetch that is posted to olderFire and copied into Room.
 */
class OlderChaptersViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        const val TAG = "OlderChaptersVM"
    }

    private val dateUtil = DateUtil()
    /**
     * Starts at today's date from DateUtil; assigning a new value makes olderRoom drop the old
     * query and observe one for the new date.
     */
    var date = MutableLiveData(dateUtil.getCurrentDate())
    private val chapterRepository: ChapterRepository
    private val categoryRepository: CategoryRepository
    private val languageRepository: LanguageRepository
    private val authorRepository: AuthorRepository
    private val bookRepository: BookRepository
    private val authorBookRepository: AuthorBookRepository
    var olderRoom: LiveData<List<ChapterWithData>>
    /**
     * A success holding null means Firestore returned no documents for the requested dates, which
     * differs from an error state.
     */
    var olderFire = MutableLiveData<Resource<List<FireChapter>>>()
    private val fireStoreDatabase: FirebaseFirestore

    init {
        val dao = MyRoomDatabase.getDB(application).chapterDao()
        chapterRepository = ChapterRepository(dao)
        categoryRepository = CategoryRepository(MyRoomDatabase.getDB(application).categoryDao())
        languageRepository = LanguageRepository(MyRoomDatabase.getDB(application).languageDao())
        authorRepository = AuthorRepository(MyRoomDatabase.getDB(application).authorDao())
        bookRepository = BookRepository(MyRoomDatabase.getDB(application).bookDao())
        authorBookRepository =
            AuthorBookRepository(MyRoomDatabase.getDB(application).authorBookDao())
        // switchMap re-runs the query whenever date changes, e.g. to the date Home passes in.
        olderRoom = Transformations.switchMap(date) { chapterRepository.getOlder(it) }

        fireStoreDatabase = FirebaseFirestore.getInstance()
    }

    /**
     * Runs in viewModelScope, so the returned Job is cancelled when the ViewModel is cleared. Each
     * lookup and insert runs in sequence within that one coroutine. Category, language, author and
     * book rows are inserted only when a get by id returns an empty list, so repeated copies do
     * not add them twice.
     */
    private fun insertChapters(chapters: List<FireChapter>) = viewModelScope.launch {
        for (chapter in chapters) {
            //if category doesn't exist, insert it
            val categories = categoryRepository.get(chapter.book.category.id)

            if (categories.isEmpty()) {
                val category = chapter.book.category
                val categoryItem = Category(
                    id = category.id,
                    name = category.name,
                    img = category.img
                )
                categoryRepository.insert(categoryItem)
            }

            //if language doesn't exist, insert it
            val languages = languageRepository.get(chapter.book.language.id)
            if (languages.isEmpty()) {
                val language = chapter.book.language

                val languageItem = Language(
                    id = language.id,
                    name = language.name,
                    img = language.img
                )

                languageRepository.insert(languageItem)
            }

            //if author doesn't exist, insert it
            for (author in chapter.book.authors) {
                val authors = authorRepository.get(author.id)
                if (authors.isEmpty()) {

                    val authorItem = Author(
                        id = author.id,
                        name = author.name,
                        avatar = author.avatar
                    )

                    authorRepository.insert(authorItem)
                }
            }
            //if book doesn't exist, insert it
            val books = bookRepository.get(chapter.book.id)

            if (books.isEmpty()) {
                val book = chapter.book

                val bookItem = Book(
                    id = book.id,
                    name = book.name,
                    img = book.img,
                    categoryId = chapter.book.category.id,
                    languageId = chapter.book.language.id,
                    year = book.year,
                    isbn = book.isbn
                )

                bookRepository.insert(bookItem)
            }

            //insert authors of book
            for (author in chapter.book.authors) {
                // The relation id is built from author.id + book id, so the same pair always
                // yields the same id. Unlike the other tables, it is inserted without first
                // checking whether it exists.
                val authorBookRelation = AuthorBook(
                    id = author.id + chapter.book.id,
                    authorId = author.id,
                    bookId = chapter.book.id
                )

                authorBookRepository.insert(authorBookRelation)
            }
            // Firestore timestamps become text via Date.toString(), so createdAt and updatedAt are
            // not stored in any DateUtil format.
            val chapterItem = Chapter(
                id = chapter.id,
                bookId = chapter.book.id,
                date = chapter.date,
                title = chapter.title,
                verse = chapter.verse,
                content = chapter.content,
                createdAt = chapter.created_at.toDate().toString(),
                createdBy = chapter.created_by,
                updatedAt = chapter.updated_at.toDate().toString(),
                updatedBy = chapter.updated_by,
                img = chapter.img,
                audio = chapter.audio
            )

            chapterRepository.insert(chapterItem)
        }
    }

    /**
     * d defaults to today, and the preference key embeds d, so each date is copied from Firestore
     * at most once after a successful insert. Only the day and month are taken from d; the years
     * always come from the current year.
     */
    fun getOlderFire(d: String = dateUtil.getCurrentDate()) {
        if (!existPreference("chapter|older-more|$d")) {
            Log.i("HomeViewModel", "older preference doesn't exist")
            olderFire.postValue(Resource.loading(null))
            // For a date such as "2024-03-15", takeLast(6) keeps "-03-15", which is then prefixed
            // with each earlier year.
            val dayMonth: String = d.takeLast(6)
            val datesArray = mutableListOf<String>()
            val collection = "chapters"
            // same day and month in each of the previous nine years
            for (year in (dateUtil.getCurrentDate("yyyy")
                .toInt() - 9)..(dateUtil.getCurrentDate("yyyy").toInt() - 1)
            ) {
                // With a current year of 2024, the range runs from 2015 to 2023, giving nine
                // strings such as "2015-03-15" through "2023-03-15".
                datesArray.add(year.toString() + dayMonth)
            }

            fireStoreDatabase.collection(collection)
                .whereIn("date", datesArray)
                .get()
                .addOnSuccessListener {
                    // Each matching document is mapped to a FireChapter; the order follows the
                    // query result, not the year order of datesArray.
                    val results = it.toObjects(FireChapter::class.java)
                    if (results.isNotEmpty()) {
                        // Room insertion runs in a separate coroutine; the preference is saved only
                        // once those inserts finish, so cancelled inserts are fetched again.
                        olderFire.postValue(Resource.success(results))
                        //insert chapters in room database
                        insertChapters(results).invokeOnCompletion { error ->
                            //save preference
                            if (error == null) savePreference(
                                "chapter|older-more|$d",
                                dateUtil.getCurrentDate(format = "dd/M/yyyy hh:mm:ss a")
                            )
                        }
                    } else {
                        Log.w("HomeViewModel", "Empty older results")
                        // No preference is saved here, so the next call for this date queries
                        // Firestore again.
                        olderFire.postValue(Resource.success(null))
                    }
                }
                .addOnFailureListener {
                    // The preference is left unset after a failure, so a later call retries the
                    // fetch. The message is force-unwrapped before posting.
                    olderFire.postValue(Resource.error(it.message!!, null))
                    Log.e("HomeViewModel", "Error getting chapters from cloud", it)
                }
        } else {
            Log.w("HomeViewModel", "exist older data")
        }
    }

    private fun savePreference(key: String, value: String) {
        // The saved value is the time of the copy, but existPreference only checks whether the key
        // is present and never reads that value.
        SharedPreference(getApplication()).save(key, value)
    }

    private fun existPreference(key: String): Boolean {
        val exist = SharedPreference(getApplication()).exist(key)
        // Any non-null stored value counts as present, whatever its content.
        return exist != null
    }


}
