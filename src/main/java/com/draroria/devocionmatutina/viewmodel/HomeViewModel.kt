/*
 * Feeds a home screen with devotional chapters and a daily verse, reading them from Firestore and
 * the Realtime Database and copying them into Room. The init block builds one repository per DAO
 * and sets up Room-backed LiveData: todayRoom follows the date LiveData, olderRoom is fixed at
 * construction, and dailyVerse is keyed by today's date. Each fetch method posts Resource loading,
 * success or error states to a MutableLiveData, then launches viewModelScope coroutines that write
 * the results to Room, where the Room LiveData pick them up. A cache read of a day's chapters
 * falls back to a server read when it is empty, and a non-empty cache read triggers a query for
 * newer chapters. A SharedPreferences key stops the older-chapters query from repeating once a
 * server result has been stored.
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
import com.draroria.devocionmatutina.model.DailyVerse
import com.draroria.devocionmatutina.model.Language
import com.draroria.devocionmatutina.model.RequestCount
import com.draroria.devocionmatutina.model.firestore.FireChapter
import com.draroria.devocionmatutina.model.nested.ChapterWithData
import com.draroria.devocionmatutina.model.realtime.DailyVerseRealtime
import com.draroria.devocionmatutina.repository.AuthorBookRepository
import com.draroria.devocionmatutina.repository.AuthorRepository
import com.draroria.devocionmatutina.repository.BookRepository
import com.draroria.devocionmatutina.repository.CategoryRepository
import com.draroria.devocionmatutina.repository.ChapterRepository
import com.draroria.devocionmatutina.repository.DailyVerseRepository
import com.draroria.devocionmatutina.repository.LanguageRepository
import com.draroria.devocionmatutina.repository.RequestCountRepository
import com.draroria.devocionmatutina.util.DateUtil
import com.draroria.devocionmatutina.util.SharedPreference
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HomeViewModel (application: Application) : AndroidViewModel(application) {

    private var disposable: Disposable? = null
    /**
     * Changing this value swaps the Room query behind todayRoom, so observers switch to the
     * chapters of the new date.
     */
    var date = MutableLiveData(DateUtil().getCurrentDate())
    /**
     * Carries the state of the latest Firestore read for one day's chapters; Room writes made from
     * that read show up separately through todayRoom.
     */
    var todayFire = MutableLiveData<Resource<List<FireChapter>>>()
    var olderFire = MutableLiveData<Resource<List<FireChapter>>>()
    var greetings = MutableLiveData<Int>()
    val verseResponse = MutableLiveData<Resource<DailyVerseRealtime>>()
    private val dateUtil = DateUtil()

    internal val chapterRepository: ChapterRepository
    internal val categoryRepository: CategoryRepository
    internal val languageRepository: LanguageRepository
    internal val authorRepository: AuthorRepository
    internal val bookRepository: BookRepository
    internal val authorBookRepository: AuthorBookRepository
    private val dailyVerseRepository: DailyVerseRepository

    internal val requestCountRepository: RequestCountRepository
    var todayRoom: LiveData<List<ChapterWithData>>
    var olderRoom : LiveData<List<ChapterWithData>>
    private val fireStoreDatabase: FirebaseFirestore
    var dailyVerse: LiveData<DailyVerse>
    var savedFinished = false

    companion object {
        const val TAG = "HomeViewModel"
    }

    init{
        val chapterDao = MyRoomDatabase.getDB(application).chapterDao()
        chapterRepository = ChapterRepository(chapterDao)

        val categoryDao = MyRoomDatabase.getDB(application).categoryDao()
        categoryRepository = CategoryRepository(categoryDao)

        val languageDao = MyRoomDatabase.getDB(application).languageDao()
        languageRepository = LanguageRepository(languageDao)

        val authorDao = MyRoomDatabase.getDB(application).authorDao()
        authorRepository = AuthorRepository(authorDao)

        val bookDao = MyRoomDatabase.getDB(application).bookDao()
        bookRepository = BookRepository(bookDao)

        val authorBookDao = MyRoomDatabase.getDB(application).authorBookDao()
        authorBookRepository = AuthorBookRepository(authorBookDao)

        val dailyVerseDao = MyRoomDatabase.getDB(application).dailyVerseDao()
        dailyVerseRepository = DailyVerseRepository(dailyVerseDao)

        val requestCountDao = MyRoomDatabase.getDB(application).requestCountDao()
        requestCountRepository = RequestCountRepository(requestCountDao)

        // switchMap runs getToday again on each new date and drops the previous query's LiveData,
        // so only the latest date's rows are emitted.
        todayRoom = Transformations.switchMap(date) { filter ->
            chapterRepository.getToday(filter)
        }

        // This reads the date once, when the view model is built, and does not follow the date
        // LiveData.
        olderRoom = chapterRepository.getOlder(dateUtil.getCurrentDate())

        // Fire Store
        fireStoreDatabase = FirebaseFirestore.getInstance()
        // postValue lets this be set from any thread; the greeting is computed only once per view
        // model instance.
        greetings.postValue(dateUtil.getGreetings())

        // This is keyed by today's "yyyy-MM-dd" date. insertDailyVerse writes under the fetched day,
        // so today's fetched verse reaches observers through this LiveData.
        dailyVerse = dailyVerseRepository.get(dateUtil.getCurrentDate("yyyy-MM-dd"))
    }

    /**
     * Counts requests per type and date with a read, then a write. When no row exists it inserts
     * one with count 0, and later calls increment that row, so the first call for a day leaves 0
     * and the second leaves 1. isNullOrEmpty treats a null result and an empty list alike.
     */
    private fun saveRequest(type: String = "chapter", date: String) : Job {
        return viewModelScope.launch{
            val newData = RequestCount(null, type, date, 0)

            val request = requestCountRepository.get(type, date)

            if(request.isNullOrEmpty()){
                requestCountRepository.insert(newData)
                Log.i(TAG, "create request")
            }else{
                requestCountRepository.incrementCount(type, date)
                Log.i(TAG, "update request")
            }
        }
    }

    /**
     * Stores each chapter together with everything it references. Category, language, authors and
     * book are inserted only when a lookup by id comes back empty, and they are written before the
     * book and chapter rows that point at their ids. Author-book links and the chapter are
     * inserted on every call without a lookup. The returned Job lets a caller react once all items
     * are written.
     */
    private fun insertChapters(items: List<FireChapter>) : Job {
        return viewModelScope.launch {
            items.forEach { chapters ->
                val book = chapters.book

                if(categoryRepository.get(book.category.id).isEmpty()){
                    val category = book.category.let { Category(it.id, it.name, it.img) }
                    categoryRepository.insert(category)
                }

                if(languageRepository.get(book.language.id).isEmpty()){
                    val language = book.language.let { Language(it.id, it.name, it.img) }
                    languageRepository.insert(language)
                }

                book.authors.forEach { author ->
                    if(authorRepository.get(author.id).isEmpty()){
                        val myAuthor = author.let { Author(it.id, it.name, it.avatar) }
                        authorRepository.insert(myAuthor)
                    }
                }

                if(bookRepository.get(book.id).isEmpty()){
                    val bookRoom = book.let {
                        // The category and language ids link this book row to the rows checked or
                        // inserted just above.
                        Book(it.id, it.name, it.img, chapters.book.category.id, chapters.book.language.id, it.year, it.isbn)
                    }
                    bookRepository.insert(bookRoom)
                }

                book.authors.forEach { author ->
                    val id = author.id + book.id
                    val authorBook = book.let { AuthorBook(id, author.id, it.id) }
                    authorBookRepository.insert(authorBook)
                }

                val oldChapter = chapters.let {
                    Chapter(
                        it.id,it.book.id,it.date,it.title,it.verse,it.content,it.created_at.toDate().toString(),it.created_by,it.updated_at.toDate().toString(),it.updated_by,it.img,it.audio
                    )
                }

                chapterRepository.insert(oldChapter)

            }

        }
    }


    /**
     * The row is keyed by the day string passed in, exactly as given, with the verse fields copied
     * across unchanged.
     */
    private fun insertDailyVerse(verseResponse: DailyVerseRealtime, day: String):Job {
        return viewModelScope.launch {
            val dailyVerse = DailyVerse(
                day,
                verseResponse.text,
                verseResponse.img,
                verseResponse.human_reference,
                verseResponse.usfms
            )

            dailyVerseRepository.insert(dailyVerse)

        }
    }


    /**
     * Looks for chapters on the same day of the year in earlier years. Results go to olderFire and
     * are copied into Room.
     */
    fun getOlderFire(source: Source = Source.CACHE, dateParam: String = dateUtil.getCurrentDate()) {
        val idPrxOld = "chapter|older|$dateParam"

        // The key is written only after a successful SERVER read has been stored, so once a server
        // fetch for this date succeeds, later calls do nothing. Cache reads never set it and can repeat.
        if(!existPreference(idPrxOld)){
            Log.i(TAG, "older preference doesn't exist")
            olderFire.postValue(Resource.loading(null))

            // Keeps the last six characters of dateParam, which the loop below appends to each
            // year.
            val day = dateParam.takeLast(6)
            val lastDate = arrayListOf<String>()

            // The years come from the current year, not from dateParam. For a current year Y this
            // adds Y-9 through Y-1, nine entries, each being the year followed by the
            // six-character suffix.
            for (i in (dateUtil.getCurrentDate("yyyy").toInt()-9)..(dateUtil.getCurrentDate("yyyy").toInt()-1)) {
                lastDate.add("$i$day")
            }

            // whereIn matches any of the nine date strings, and limit(5) caps the result at five
            // chapters across all those years.
            fireStoreDatabase.collection("chapters")
                    .whereIn("date", lastDate).limit(5)
                    .get(source)
                    .addOnSuccessListener { result ->
                        val dataResult = result.toObjects(FireChapter::class.java)

                        if (dataResult.isNotEmpty()) {
                            // Posted before the insert starts, so the screen gets the chapters
                            // even if storing them later fails.
                            olderFire.postValue(Resource.success(dataResult))
                            // Saved once the chapters are stored, so cancelled inserts are fetched again.
                            insertChapters(dataResult).invokeOnCompletion { error ->
                                if(source == Source.SERVER && error == null){
                                    savePreference(idPrxOld, dateUtil.getCurrentDate("dd/M/yyyy hh:mm:ss a"))
                                }
                            }

                        } else {
                            Log.w(TAG, "Empty older results")
                            // An empty result is a success with null data rather than an error,
                            // and the preference stays unset, so the next call queries again.
                            olderFire.postValue(Resource.success(null))
                        }

                    }
                    .addOnFailureListener { error ->
                        olderFire.postValue(Resource.error(error.message!!, null))
                        Log.e(TAG, "Error getting chapters from cloud", error)

                    }
        }else{
            Log.w(TAG, "exist older data")
        }
    }


    /**
     * Defaults to a cache read. Only a SERVER read counts toward the request total, and every path
     * ends in a todayFire post, except a non-empty CACHE read, which also starts an update query.
     */
    fun fetchChaptersByDateFire(source: Source = Source.CACHE, dateParam: String = dateUtil.getCurrentDate()) {
        todayFire.postValue(Resource.loading(null))
        // Each server request counts toward today's "chapter" total, which the date picker reads.
        if (source == Source.SERVER) saveRequest(date = dateUtil.getCurrentDate("yyyy-MM-dd"))

        fireStoreDatabase.collection("chapters")
                .whereEqualTo("date", dateParam)
                .get(source)
                .addOnSuccessListener { result ->

                    val dataList = result.toObjects(FireChapter::class.java)

                    when (source) {
                        Source.CACHE -> {
                            if (dataList.isEmpty()) {
                                // An empty cache triggers one SERVER retry for the same date. The
                                // SERVER branch never calls back here, so this cannot loop.
                                fetchChaptersByDateFire(Source.SERVER, dateParam)
                            } else {
                                todayFire.postValue(Resource.success(dataList))
                                // Sorting by updated_at in ascending order puts the most recently
                                // updated chapter last. last() cannot fail here because the list
                                // is non-empty in this branch.
                                val updated = dataList.sortedWith(compareBy { it.updated_at })
                                val lastChapterUpdated = updated.last()

                                // The cached list is already posted; newer server versions are
                                // written only to Room.
                                fetchRecentlyChapters(lastChapterUpdated)
                            }
                        }
                        else -> {
                            if (dataList.isEmpty()) {
                                // Unlike the older-chapters path, an empty server result posts an
                                // empty list rather than null, and nothing is stored.
                                todayFire.postValue(Resource.success(dataList))

                            } else {
                                todayFire.postValue(Resource.success(dataList))
                                // The insert Job is not awaited, so todayFire can report success
                                // before Room holds these chapters.
                                insertChapters(dataList)
                            }
                        }
                    }
                }
                .addOnFailureListener {
                    todayFire.postValue(Resource.error(it.message ?: "Error getting currently chapters", null))
                }
    }

    /**
     * Asks for chapters on the same date whose updated_at is later than the newest cached one and
     * whose status is 1. get() with no argument uses Firestore's default source. Matches are
     * written only to Room, so they reach the screen through todayRoom, not todayFire.
     */
    private fun fetchRecentlyChapters(lastChapterUpdated: FireChapter) {
        fireStoreDatabase.collection("chapters")
                .whereEqualTo("date", lastChapterUpdated.date)
                .whereGreaterThan("updated_at", lastChapterUpdated.updated_at)
                .whereEqualTo("status", 1)
                .get()
                .addOnSuccessListener { docList ->
                    val newData = docList.toObjects(FireChapter::class.java)

                    if(newData.isNotEmpty()){
                        insertChapters(newData)
                        Log.d(TAG, "insert new chapters ${newData.size}")
                    }else{
                        Log.w(TAG, "There's no more chapters")
                    }                }
                .addOnFailureListener { e ->
                    Log.e(TAG, "Error getting chapters from cloud", e)
                }
    }


    /**
     * Reads the node daily_verse/language/day once from the Realtime Database, stores the verse in
     * Room and posts it to verseResponse.
     */
    fun fetchDailyVerse(
            day: String = dateUtil.getCurrentDate(),
            language: String = "es",
    ) {

        verseResponse.postValue(Resource.loading(null))

        val postListener = object : ValueEventListener {
            // Success carries the verse, or null when the node does not exist.
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.exists()) {
                    // This runs only when the node exists. The value is stored in Room and posted.
                    val verseResponse = dataSnapshot.getValue(DailyVerseRealtime::class.java)!!
                    insertDailyVerse(verseResponse, day)
                    // The qualifier is needed because the local val above shadows the view model's
                    // verseResponse property.
                    this@HomeViewModel.verseResponse.postValue(Resource.success(verseResponse))

                } else {
                    Log.e(TAG, "verse not exist")
                    // There is no local val in this branch, so verseResponse here resolves to the
                    // view model's property.
                    verseResponse.postValue(Resource.success(null))
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // A cancelled read surfaces as an error state carrying the database message, with
                // no data.
                verseResponse.postValue(Resource.error(databaseError.message, null))
            }
        }

        val dailyVerse = FirebaseDatabase.getInstance().reference.child("daily_verse")
                .child(language)
                .child(day)
        Log.i(TAG, day)

        // A single-value listener fires once and is then removed, so later changes to the node are
        // not pushed to this view model.
        dailyVerse.addListenerForSingleValueEvent(postListener)

    }

    private fun savePreference(
            key: String,
            value: String
    ) {
        // Builds a new SharedPreference wrapper on the application context for each call rather
        // than keeping one.
        SharedPreference(getApplication<Application>()).save(key, value)
    }

    private fun existPreference(
            key: String,
    ): Boolean {
        val exExist = SharedPreference(getApplication<Application>()).exist(key)

        // Any non-null result from exist counts as present, which is all getOlderFire checks
        // before skipping its query.
        return exExist != null
    }



}
