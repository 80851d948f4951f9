/*
 * Backs a chapter screen by joining local Room storage with Firebase sources. Remote reads from
 * Firestore, Firebase Storage and the Realtime Database post their outcome into the
 * MutableLiveData fields, first a loading state and then success or error. Callers can pass the
 * fetched FireChapter and FireBook objects back to insertChapters, insertChapter or updateBook,
 * which copy them into Room entities. Local reads such as getChapter, getNotes or getBook assign a
 * fresh repository LiveData to a lateinit field, so each must be called before its field is
 * observed. Inserts and updates run in viewModelScope coroutines, and the one live Realtime
 * Database listener is detached in onCleared.
 */
package com.draroria.devocionmatutina.view.activity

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
import com.draroria.devocionmatutina.model.Bookmark
import com.draroria.devocionmatutina.model.Category
import com.draroria.devocionmatutina.model.Highlight
import com.draroria.devocionmatutina.model.Language
import com.draroria.devocionmatutina.model.Note
import com.draroria.devocionmatutina.model.ReadChapter
import com.draroria.devocionmatutina.model.firestore.FireBook
import com.draroria.devocionmatutina.model.firestore.FireChapter
import com.draroria.devocionmatutina.model.nested.ChapterWithData
import com.draroria.devocionmatutina.repository.AuthorBookRepository
import com.draroria.devocionmatutina.repository.AuthorRepository
import com.draroria.devocionmatutina.repository.BookRepository
import com.draroria.devocionmatutina.repository.BookmarkRepository
import com.draroria.devocionmatutina.repository.CategoryRepository
import com.draroria.devocionmatutina.repository.ChapterRepository
import com.draroria.devocionmatutina.repository.HighlightRepository
import com.draroria.devocionmatutina.repository.LanguageRepository
import com.draroria.devocionmatutina.repository.NoteRepository
import com.draroria.devocionmatutina.repository.ReadChapterRepository
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson

import org.json.JSONArray

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * As an AndroidViewModel it receives the Application used to open the Room database in init, and
 * viewModelScope cancels its launched writes when the model is cleared.
 */
class ChapterViewModel(application: Application) : AndroidViewModel(application) {

    private val firestorage = FirebaseStorage.getInstance()
    /**
     * Filled by fetchChapters with the whole chapter list of one book; success carries null, not
     * an empty list, when the JSON array is empty.
     */
    var fireChapters = MutableLiveData<Resource<List<FireChapter>?>>()
    /**
     * fetchAudio posts here; it reads the same chapters document as fetchChapter but writes
     * nothing to Room.
     */
    var audioFire = MutableLiveData<Resource<FireChapter?>>()
    /**
     * fetchChapter posts success here only after the chapter's book has also been read.
     */
    var chapterFire = MutableLiveData<Resource<FireChapter?>>()
    var fireBook = MutableLiveData<Resource<FireBook?>>()
    /**
     * Updated on every change of the watched comments_count node, not just once.
     */
    var commentsCount = MutableLiveData<Resource<Long?>>()



    //variables de room
    val chapterRepository: ChapterRepository
    val bookmarkRepository: BookmarkRepository
    val noteRepository: NoteRepository
    val readChapterRepository: ReadChapterRepository
    val highlightRepository: HighlightRepository
    val authorRepository: AuthorRepository
    val categoryRepository: CategoryRepository
    val languageRepository: LanguageRepository
    val authorBookRepository: AuthorBookRepository
    var bookRepository: BookRepository

    /**
     * Each repository wraps one DAO taken from MyRoomDatabase.getDB(application); they are built
     * here because the vals above have no initializer.
     */
    init {
        val chapterDao = MyRoomDatabase.getDB(application).chapterDao()
        chapterRepository = ChapterRepository(chapterDao)

        val bookmarkDao = MyRoomDatabase.getDB(application).bookmarkDao()
        bookmarkRepository = BookmarkRepository(bookmarkDao)

        val noteDao = MyRoomDatabase.getDB(application).noteDao()
        noteRepository = NoteRepository(noteDao)

        val readChapterDao = MyRoomDatabase.getDB(application).readChapterDao()
        readChapterRepository = ReadChapterRepository(readChapterDao)

        val highlightDao = MyRoomDatabase.getDB(application).highlightDao()
        highlightRepository = HighlightRepository(highlightDao)

        val authorDao= MyRoomDatabase.getDB(application).authorDao()
        authorRepository = AuthorRepository(authorDao)

        val categoryDao = MyRoomDatabase.getDB(application).categoryDao()
        categoryRepository = CategoryRepository(categoryDao)

        val languageDao = MyRoomDatabase.getDB(application).languageDao()
        languageRepository = LanguageRepository(languageDao)

        val authorBookDao = MyRoomDatabase.getDB(application).authorBookDao()
        authorBookRepository = AuthorBookRepository(authorBookDao)

        val bookDao = MyRoomDatabase.getDB(application).bookDao()
        bookRepository = BookRepository(bookDao)
    }

    //variebles de firestore
    private val fireStore = FirebaseFirestore.getInstance()


    //variable de livedata
    lateinit var chapter: LiveData<ChapterWithData>
    /**
     * Like chapter, these lateinit fields are set only by their matching get call; reading one
     * earlier throws UninitializedPropertyAccessException, and each later call swaps in a new
     * LiveData, so observers must subscribe again to see it.
     */
    lateinit var readChapter: LiveData<ReadChapter>
    lateinit var notes: LiveData<List<Note>>
    lateinit var bookmark: LiveData<Bookmark>
    lateinit var book: LiveData<Book>

    //listener de firebase
    private var commentsCountListener: ValueEventListener? = null
    /**
     * Kept alongside the listener so removeCommentsCountListener can detach it from the same
     * reference it was added to.
     */
    private var commentsCountReference: DatabaseReference? = null

    /**
     * Copies each FireChapter field by field into a Room Chapter, turning created_at and
     * updated_at into strings with toDate().toString(); the inserts run one after another in a
     * single coroutine, in list order.
     */
    fun insertChapters(chapters: List<FireChapter>) = viewModelScope.launch {
        for (chapter in chapters){
            val id = chapter.id
            val bookId = chapter.book.id
            val date = chapter.date
            val title = chapter.title
            val verse = chapter.verse
            val content = chapter.content
            val createdAt = chapter.created_at.toDate().toString()
            val createdBy = chapter.created_by
            val updatedAt = chapter.updated_at.toDate().toString()
            val updatedBy = chapter.updated_by
            val img = chapter.img
            val audio = chapter.audio
            val chapterEntity = com.draroria.devocionmatutina.model.Chapter(id, bookId, date, title, verse, content, createdAt, createdBy, updatedAt, updatedBy, img, audio)
            chapterRepository.insert(chapterEntity)
        }
    }


    fun getBook(id: String) {
        book = bookRepository.getLive(id)
    }

    /**
     * Writes the category, language and authors before the book row that stores category.id and
     * language.id, then one link row per author. It matches insertBook except that the last Book
     * argument is 1 here and 0 there, and no chapter is written.
     */
    fun updateBook(book: FireBook) = viewModelScope.launch {
        val category = book.category
        val categoryEntity = Category(category.id, category.name, category.img)
        categoryRepository.insert(categoryEntity)

        val language = book.language
        val languageEntity = Language(language.id, language.name, language.img)
        languageRepository.insert(languageEntity)

        for (author in book.authors) {
            val authorEntity = Author(author.id, author.name, author.avatar)
            authorRepository.insert(authorEntity)
        }

        val bookEntity = Book(book.id, book.name, book.img, book.category.id, book.language.id, book.year, book.isbn, book.available, book.created_at.toDate().toString(), book.updated_at.toDate().toString(), 1)
        bookRepository.insert(bookEntity)

        for (author in book.authors) {
            // The link id is the two ids concatenated, so author "a1" with book "b9" gives "a1b9".
            val id = author.id + book.id
            val authorBook = AuthorBook(id, author.id, book.id)
            authorBookRepository.insert(authorBook)
        }

    }

    /**
     * Called from fetchChapter with the book just read from Firestore. The chapter goes to
     * insertChapter at the end, which starts its own coroutine, so the chapter write begins only
     * after the book and link inserts here have returned.
     */
    private fun insertBook(book: FireBook, chapter: FireChapter) = viewModelScope.launch {
        val category = book.category
        val categoryEntity = Category(category.id, category.name, category.img)
        categoryRepository.insert(categoryEntity)

        val language = book.language
        val languageEntity = Language(language.id, language.name, language.img)
        languageRepository.insert(languageEntity)

        for (author in book.authors) {
            val authorEntity = Author(author.id, author.name, author.avatar)
            authorRepository.insert(authorEntity)
        }

        val bookEntity = Book(book.id, book.name, book.img, book.category.id, book.language.id, book.year, book.isbn, book.available, book.created_at.toDate().toString(), book.updated_at.toDate().toString(), 0)
        bookRepository.insert(bookEntity)

        for (author in book.authors) {
            val id = author.id + book.id
            val authorBook = AuthorBook(id, author.id, book.id)
            authorBookRepository.insert(authorBook)
        }

        insertChapter(chapter)

    }




    /**
     * Each highlight row gets a null first argument and the current epoch milliseconds;
     * addToBookmark, addReadChapter and addNote build their rows the same way.
     */
    fun addHighLight(idChapter: String, content: String) = viewModelScope.launch {
        val highlight = Highlight(null, idChapter, content, System.currentTimeMillis())
        highlightRepository.insert(highlight)
    }

    fun addToBookmark(id: String) = viewModelScope.launch {
        val bookmark = Bookmark(null, id, System.currentTimeMillis())
        bookmarkRepository.insert(bookmark)
        Log.i(TAG, "add")
    }

    /**
     * Runs on the calling thread, unlike addToBookmark, which launches a coroutine.
     */
    fun deleteBookmark(id: String) {
        bookmarkRepository.deleteByChapter(id)
        Log.i(TAG, "delete")
    }

    fun getBookmark(id: String) {
        bookmark = bookmarkRepository.getByChapter(id)
    }

    fun getChapter(id: String) {
        chapter = chapterRepository.get(id)
    }

    /**
     * Same mapping as one pass of the loop in insertChapters, run in its own coroutine.
     */
    fun insertChapter(item: FireChapter) = viewModelScope.launch {
        val id = item.id
        val bookId = item.book.id
        val date = item.date
        val title = item.title
        val verse = item.verse
        val content = item.content
        val createdAt = item.created_at.toDate().toString()
        val createdBy = item.created_by
        val updatedAt = item.updated_at.toDate().toString()
        val updatedBy = item.updated_by
        val img = item.img
        val audio = item.audio
        val chapterEntity = com.draroria.devocionmatutina.model.Chapter(id, bookId, date, title, verse, content, createdAt, createdBy, updatedAt, updatedBy, img, audio)
        chapterRepository.insert(chapterEntity)
    }

    fun getCommentsCount(id: String) {
        // addValueEventListener keeps firing on every change to comments_count, so commentsCount
        // is updated live until the next call or onCleared removes the listener.
        removeCommentsCountListener()
        // Watches chapters/<id>/comments_count in the default Realtime Database; the loading state
        // is posted before the listener is attached.
        val reference = FirebaseDatabase.getInstance().reference.child("chapters").child(id).child("comments_count")
        commentsCount.postValue(Resource.loading(null))
        commentsCountReference = reference
        commentsCountListener = reference.addValueEventListener(object : ValueEventListener{
            override fun onDataChange(snapshot: DataSnapshot) {
                // A missing node counts as zero, so a chapter that has never been commented on
                // shows success with 0.
                if (snapshot.exists()){
                    commentsCount.postValue(Resource.success(snapshot.value as Long))
                } else {
                    commentsCount.postValue(Resource.success(0))
                }
            }

            // On cancellation the error carries 0 as its data alongside the message.
            override fun onCancelled(error: DatabaseError) {
                commentsCount.postValue(Resource.error(error.message, 0))
            }
        })

    }

    /**
     * Detaches the Realtime Database listener so it stops posting into commentsCount once the
     * model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        removeCommentsCountListener()
    }

    /**
     * Uses the reference saved with the listener, since removeEventListener must be called on the
     * reference the listener was added to.
     */
    private fun removeCommentsCountListener() {
        commentsCountListener?.let { commentsCountReference?.removeEventListener(it) }
    }



    /**
     * Reads the chapters/<id> Firestore document once; a missing document makes toObject return
     * null, which is posted as success with null.
     */
    fun fetchAudio(id: String) {
         audioFire.postValue(Resource.loading(null))
        fireStore
            .collection("chapters")
            .document(id)
            .get()
            .addOnSuccessListener {
                val audio = it.toObject(FireChapter::class.java)
                if (audio != null){
                    audioFire.postValue(Resource.success(audio))
                }else{
                    audioFire.postValue(Resource.success(null))
                }
            }
            .addOnFailureListener {
                audioFire.postValue(Resource.error(it.message!!, null))
            }

    }

    /**
     * Reads the chapter, then its book, in two chained Firestore gets. A missing chapter or book
     * posts success with null, and a failure at either step posts that step's error.
     */
    fun fetchChapter(id: String) {
         chapterFire.postValue(Resource.loading(null))
        fireStore
            .collection("chapters")
            .document(id)
            .get()
            .addOnSuccessListener {
                val chapter = it.toObject(FireChapter::class.java)
                if (chapter != null){
                    fireStore.collection("books").document(chapter.book.id)
                        .get()
                        .addOnSuccessListener {bookResult ->
                            val fireBook = bookResult.toObject(FireBook::class.java)
                            if (fireBook != null){
                                // Success is posted as soon as insertBook is launched, so
                                // observers may see it before the Room writes finish.
                                insertBook(fireBook, chapter)
                                chapterFire.postValue(Resource.success(chapter))
                            }else{
                                chapterFire.postValue(Resource.success(null))
                            }
                        }
                        .addOnFailureListener { err ->
                            chapterFire.postValue(Resource.error(err.message!!, null))
                        }

                }else{
                    chapterFire.postValue(Resource.success(null))
                }
            }
            .addOnFailureListener {
                chapterFire.postValue(Resource.error(it.message!!, null))
            }
    }

    fun getReadChapter(id: String){
        readChapter = readChapterRepository.getByChapter(id)
    }

    fun addReadChapter(id: String) = viewModelScope.launch {
        val readChapter = ReadChapter(null, id, System.currentTimeMillis())
        readChapterRepository.insert(readChapter)
    }

    fun updateChapterContent(id: String, content: String) = viewModelScope.launch {
        chapterRepository.updateContent(id, content)
    }

    fun getNotes(chapterId: String){
        notes = noteRepository.getByChapter(chapterId)
    }

    fun deleteNote(id: Long) {
        noteRepository.delete(id)
    }

    fun addNote(chapterId: String, content: String) = viewModelScope.launch {
        val note = Note(null, chapterId, content, System.currentTimeMillis())
        noteRepository.insert(note)
    }

    /**
     * Downloads books/<id>.json from Firebase Storage, refusing files larger than 1024*1024*5 =
     * 5,242,880 bytes, and expects the file to be a JSON array of chapter objects.
     */
    fun fetchChapters(id: String) {
         fireChapters.postValue(Resource.loading(null))
        val reference = firestorage.reference
        val child = reference.child("books/$id.json")
        child.getBytes(1024*1024*5)
            .addOnSuccessListener{ bytes->
                val jsonArray = JSONArray(String(bytes))
                if (jsonArray.length() == 0){
                    fireChapters.postValue(Resource.success(null))
                }else{
                    val chapterList = mutableListOf<FireChapter>()
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        // Each element is turned back into a string so that Gson can map it onto
                        // FireChapter.
                        val chapter = Gson().fromJson(jsonObject.toString(), FireChapter::class.java)
                        chapterList.add(chapter)
                    }
                    fireChapters.postValue(Resource.success(chapterList))
                }
            }
            .addOnFailureListener{
                fireChapters.postValue(Resource.error(it.message!!, null))
            }
    }

    /**
     * Follows the same single-document pattern as fetchAudio, but on the books collection; the
     * result can be passed to updateBook.
     */
    fun fetchBook(id: String) {
        fireBook.postValue(Resource.loading(null))
        fireStore
            .collection("books")
            .document(id)
            .get()
            .addOnSuccessListener {
                val book = it.toObject(FireBook::class.java)
                if (book != null){
                    fireBook.postValue(Resource.success(book))
                }else{
                    fireBook.postValue(Resource.success(null))
                }
            }
            .addOnFailureListener {
                fireBook.postValue(Resource.error(it.message!!, null))
            }

    }

    companion object {
        /**
         * Tag used by the log lines for adding and deleting bookmarks.
         */
        const val TAG = "ChapterVM"
    }


}
