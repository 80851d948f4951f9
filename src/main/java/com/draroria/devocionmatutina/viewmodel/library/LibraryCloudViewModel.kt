/*
 * Keeps a local Room library in step with book data held in Firebase. fetchBooks and fetchChapters
 * download JSON arrays from Cloud Storage, and fetchBook reads one Firestore document. Each fetch
 * posts loading first, then success or error, into its own MutableLiveData. insertBooks,
 * updateBook and insertChapters write fetched objects through the repositories inside
 * viewModelScope. insertBooks also records today's date under "last_books_fetched", and
 * needsUpdate reads that date back, so the preference must exist before needsUpdate is called.
 */
package com.draroria.devocionmatutina.viewmodel.library

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.draroria.devocionmatutina.api.model.Resource
import com.draroria.devocionmatutina.database.MyRoomDatabase
import com.draroria.devocionmatutina.model.Author
import com.draroria.devocionmatutina.model.AuthorBook
import com.draroria.devocionmatutina.model.Book
import com.draroria.devocionmatutina.model.Category
import com.draroria.devocionmatutina.model.Chapter
import com.draroria.devocionmatutina.model.Language
import com.draroria.devocionmatutina.model.firestore.FireBook
import com.draroria.devocionmatutina.model.firestore.FireChapter
import com.draroria.devocionmatutina.model.nested.BookWithData
import com.draroria.devocionmatutina.model.storage.StorageBook
import com.draroria.devocionmatutina.repository.AuthorBookRepository
import com.draroria.devocionmatutina.repository.AuthorRepository
import com.draroria.devocionmatutina.repository.BookRepository
import com.draroria.devocionmatutina.repository.CategoryRepository
import com.draroria.devocionmatutina.repository.ChapterRepository
import com.draroria.devocionmatutina.repository.LanguageRepository
import com.draroria.devocionmatutina.util.SharedPreference
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class LibraryCloudViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        const val TAG = "LibraryCloudVM"
        /**
         * Equals 5 × 1024 × 1024 bytes and is the limit passed to getBytes; a file larger than
         * this fails the download and reaches the failure listener instead.
         */
        const val FIVE_MEGABYTES: Long = 5242880L
    }

    lateinit var bookRepository: BookRepository
    val authorRepository: AuthorRepository
    val categoryRepository: CategoryRepository
    val languageRepository: LanguageRepository
    val authorBookRepository: AuthorBookRepository
    val chapterRepository: ChapterRepository

    /**
     * Set once in init to the LiveData returned by downloaded(0); it is never reassigned here.
     */
    var books: LiveData<List<BookWithData>>

    var fireBooks = MutableLiveData<Resource<List<FireBook>>>()
    var fireBook = MutableLiveData<Resource<FireBook>>()
    var fireChapters = MutableLiveData<Resource<List<FireChapter>>>()

    private val firestore: FirebaseFirestore
    private val firestorage: FirebaseStorage

    /**
     * Every DAO comes from the same MyRoomDatabase.getDB(application) call, and each repository
     * wraps exactly one DAO.
     */
    init {
        val bookDao = MyRoomDatabase.getDB(application).bookDao()
        bookRepository = BookRepository(bookDao)

        val authorDao = MyRoomDatabase.getDB(application).authorDao()
        authorRepository = AuthorRepository(authorDao)

        val categoryDao = MyRoomDatabase.getDB(application).categoryDao()
        categoryRepository = CategoryRepository(categoryDao)

        val languageDao = MyRoomDatabase.getDB(application).languageDao()
        languageRepository = LanguageRepository(languageDao)

        val authorBookDao = MyRoomDatabase.getDB(application).authorBookDao()
        authorBookRepository = AuthorBookRepository(authorBookDao)

        val chapterDao = MyRoomDatabase.getDB(application).chapterDao()
        chapterRepository = ChapterRepository(chapterDao)

        books = bookRepository.downloaded(0)

        firestore = FirebaseFirestore.getInstance()
        firestorage = FirebaseStorage.getInstance()
    }

    // insert books and related data into database
    fun insertBooks(results: List<FireBook>): Job {
        return viewModelScope.launch {

            // For each book, the category, language and authors are written before the book row
            // and the link rows that refer to them by id.
            for (result in results) {
                val category = result.category
                categoryRepository.insert(Category(category.id, category.name, category.img))

                val language = result.language
                languageRepository.insert(Language(language.id, language.name, language.img))

                for (author in result.authors) {
                    authorRepository.insert(Author(author.id, author.name, author.avatar))
                }

                // The downloaded flag is chosen by isEmpty for this id: true gives downloaded = 0,
                // false gives 1. Created and updated dates are left null on this path.
                if (bookRepository.isEmpty(result.id))
                    bookRepository.insert(
                        Book(
                            result.id, result.name, result.img, result.category.id, result.language.id,
                            result.year, result.isbn, result.available, null, null, downloaded = 0
                        )
                    )
                else
                    bookRepository.insert(
                        Book(
                            result.id, result.name, result.img, result.category.id, result.language.id,
                            result.year, result.isbn, result.available, null, null, downloaded = 1
                        )
                    )

                for (author in result.authors) {
                    // The link id is built from the author id and the book id, so syncing the same
                    // pair again produces the same id.
                    val authorBookId = author.id + result.id
                    authorBookRepository.insert(AuthorBook(authorBookId, author.id, result.id))
                }
            }

            // update shared preference
            val date = getCurrentDate()
            // Runs only after every book in the list has been written; if an insert throws, the
            // coroutine ends and the date is not saved.
            savePreference(date = date)
        }
    }

    /**
     * Unlike insertBooks, this always stores downloaded = 1, fills the created and updated text
     * from the Firestore timestamps, and leaves the fetch-date preference unchanged.
     */
    fun updateBook(book: FireBook): Job {
        return viewModelScope.launch {

            val category = book.category
            categoryRepository.insert(Category(category.id, category.name, category.img))

            val language = book.language
            languageRepository.insert(Language(language.id, language.name, language.img))

            for (author in book.authors) {
                authorRepository.insert(Author(author.id, author.name, author.avatar))
            }

            bookRepository.insert(
                Book(
                    book.id, book.name, book.img, book.category.id, book.language.id, book.year,
                    book.isbn, book.available, book.created_at.toDate().toString(), book.updated_at.toDate().toString(),
                    downloaded = 1
                )
            )

            for (author in book.authors) {
                val authorBookId = author.id + book.id
                authorBookRepository.insert(AuthorBook(authorBookId, author.id, book.id))
            }
        }
    }

    fun insertChapters(chapters: List<FireChapter>): Job {
        return viewModelScope.launch {
            // Each chapter is copied field for field, with both timestamps turned into
            // Date.toString() text.
            for (result in chapters) chapterRepository.insert(
                Chapter(
                    result.id, result.book.id, result.date, result.title, result.verse, result.content,
                    result.created_at.toDate().toString(), result.created_by, result.updated_at.toDate().toString(),
                    result.updated_by, result.img, result.audio
                )
            )
        }
    }

    // Firebase fetching
    fun fetchBook(id: String) {
        // Loading is posted before the asynchronous request starts; the listeners post the outcome
        // later, and postValue can be called from any thread.
        fireBook.postValue(Resource.loading(null))

        firestore.collection("books").document(id).get()
            .addOnSuccessListener { bookDoc ->
                val book = bookDoc.toObject(FireBook::class.java)

                // A missing document makes toObject return null, which is reported as success with
                // null data rather than as an error.
                if (book != null) {
                    fireBook.postValue(Resource.success(book))
                } else {
                    fireBook.postValue(Resource.success(null))
                }
            }.addOnFailureListener { exception ->
                val msg = exception.message!!
                // The error Resource carries only the exception message and no data.
                fireBook.postValue(Resource.error(msg, null))
            }
    }

    fun fetchBooks() {
        fireBooks.postValue(Resource.loading(null))

        // The whole catalogue is read from a single fixed path, not from a Firestore query.
        val storageRef  = firestorage.reference.child("books/books.json")
        storageRef.getBytes(FIVE_MEGABYTES).addOnSuccessListener {
            val str = String(it, Charsets.UTF_8)
            val jsonArray = JSONArray(str)

            // An empty array posts success(null) rather than an empty list, so observers must
            // handle null data.
            if (jsonArray.length() == 0) {
                fireBooks.postValue(Resource.success(null))
            } else {
                val bookList = ArrayList<FireBook>()
                for (i in 0 until jsonArray.length()) {
                    // A new Gson instance parses each element as a StorageBook, which is then
                    // converted into a FireBook.
                    val book = Gson().fromJson(jsonArray.getJSONObject(i).toString(), StorageBook::class.java)

                    Log.i(TAG, book.name)
                    // The storage JSON supplies no timestamps, so both created and updated are set
                    // to the moment of parsing.
                    bookList.add(FireBook(
                        book.id, book.name, book.img, book.isbn, Timestamp.now(), Timestamp.now(), book.year,
                        book.available, book.authors, book.category, book.language
                    ))
                }
                fireBooks.postValue(Resource.success(bookList))
            }
        }.addOnFailureListener {
            val msg = it.message!!
            fireBooks.postValue(Resource.error(msg, null))
        }
    }

    fun fetchChapters(id: String) {
        fireChapters.postValue(Resource.loading(null))

        // Chapters live in one file per book; for example, id "abc" reads books/abc.json.
        val storageRef  = firestorage.reference.child("books/${id}.json")
        storageRef.getBytes(FIVE_MEGABYTES).addOnSuccessListener {
            val str = String(it, Charsets.UTF_8)
            val jsonArray = JSONArray(str)

            if (jsonArray.length() == 0) {
                fireChapters.postValue(Resource.success(null))
            } else {
                val results = ArrayList<FireChapter>()
                for (i in 0 until jsonArray.length()) {
                    // Elements are parsed straight into FireChapter, with no intermediate storage
                    // type.
                    val chapter = Gson().fromJson(jsonArray.getJSONObject(i).toString(), FireChapter::class.java)
                    results.add(chapter)
                }
                fireChapters.postValue(Resource.success(results))
            }
        }.addOnFailureListener {
            val msg = it.message!!
            fireChapters.postValue(Resource.error(msg, null))
        }
    }

    // Shared Preferences
    private fun getPref() = SharedPreference(getApplication()).exist("last_books_fetched")

    private fun savePreference(key: String = "last_books_fetched", date: String) {
        SharedPreference(getApplication()).save(key, date)
    }

    fun existPreference(key: String): Boolean {
        return SharedPreference(getApplication()).exist(key) != null
    }

    /**
     * Formats with pattern yyyy-MM-dd in the default locale, the same pattern that addDays and
     * needsUpdate parse.
     */
    internal fun getCurrentDate(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val today = Date()
        return dateFormat.format(today)
    }

    /**
     * Calendar.add carries overflow across month and year boundaries, so adding 15 days near the
     * end of a month lands in the next month.
     */
    private fun addDays(date: String, days: Int = 15): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar = Calendar.getInstance()

        // If parsing fails, the stack trace is printed and the calendar keeps the current time, so
        // the result becomes today plus the given days.
        try {
            calendar.time = dateFormat.parse(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        calendar.add(Calendar.DATE, days)
        val newDate = calendar.time
        val newDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return newDateFormat.format(newDate)
    }

    /**
     * Returns true only when the saved date plus 15 days is strictly earlier than today. For
     * example, 15 days after the fetch the dates compare equal and the result is false; on day 16
     * it is true.
     */
    fun needsUpdate() : Boolean {
        // The non-null assertion requires the preference to exist, so callers should check
        // existPreference("last_books_fetched") first.
        val fetchedDate = getPref()!!
        Log.i(TAG, "fetched: $fetchedDate")
        val newFetchedDate = addDays(fetchedDate)
        Log.i(TAG, "new fetched: $newFetchedDate")
        val currentDate = getCurrentDate()

        // The try block is an expression whose value is the compareTo result; the return inside
        // catch exits needsUpdate itself with false.
        val fetchedDateTime = try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val fetchedD = dateFormat.parse(newFetchedDate)
            val currentD = dateFormat.parse(currentDate)
            Log.i(TAG, fetchedD.toString())
            Log.i(TAG, currentD.toString())
            fetchedD.compareTo(currentD)
        } catch (e: Exception) {
            Log.i(TAG, "error parsing date")
            return false
        }

        // A negative compareTo means the fetch date plus 15 days falls before today.
        return fetchedDateTime < 0
    }
}
