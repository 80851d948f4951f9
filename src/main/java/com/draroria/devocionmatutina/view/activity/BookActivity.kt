/*
 * Shows one book's details and its chapter list, for the book id passed in the "id" intent extra.
 * onCreate sets up two lists (chapters vertical, authors horizontal), asks BookViewModel to load
 * the book and its chapters, and then observes both LiveData to fill the views. The order matters:
 * getBook and getChapters assign lateinit LiveData, so they must run before the observe calls or
 * the activity throws. Chapters open in ChapterActivity, either from a tap in the chapter list or
 * from a date chosen in a picker, and both pass the same "id" extra.
 */
package com.draroria.devocionmatutina.view.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.adapter.BookAuthorAdapter
import com.draroria.devocionmatutina.adapter.BookChapterAdapter
import com.draroria.devocionmatutina.database.MyRoomDatabase
import com.draroria.devocionmatutina.util.getToSpanned
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.activity_book.*

import java.text.DecimalFormat
import java.util.Calendar

/**
 * The activity passes itself to BookChapterAdapter as the callback, so taps on chapter rows arrive
 * in onChapterClick.
 */
class BookActivity : AppCompatActivity(), BookChapterAdapter.BookChapterCallBack{
    private lateinit var viewModel: BookViewModel
    private lateinit var adapter: BookChapterAdapter
    private lateinit var adapterAuthor: BookAuthorAdapter
    /**
     * Set from the "id" extra; the delete and date listeners read it, and they are only registered
     * once it is set.
     */
    private lateinit var bookId: String

    companion object {
        const val TAG = "BookActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book)

        // The view model is scoped to this activity, but getBook and getChapters still run on
        // every onCreate, each time replacing the LiveData it holds.
        viewModel = ViewModelProvider(this).get(BookViewModel::class.java)

        //Chapter Recview
        adapter = BookChapterAdapter(this,this)
        recycler_chapters.adapter = adapter
        recycler_chapters.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        //Authors Recview
        adapterAuthor = BookAuthorAdapter(this)
        recycler_authors.adapter = adapterAuthor
        recycler_authors.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // The action bar shows no title; the book name goes in lbl_book_name instead.
        title = ""

        // Without an id the activity finishes and returns before any observer is registered,
        // because book and chapters are never assigned on that path.
        val extra = intent.getStringExtra("id")
        if(extra != null) {
            btn_go.isEnabled = true
            btn_delete.isEnabled = true
            bookId = extra
            viewModel.getBook(bookId)
            viewModel.getChapters(bookId)
            Log.i(TAG,bookId)
        }else{
            finish()
            return
        }

        btn_delete.setOnClickListener {
            // The activity finishes right after the delete call without waiting for a result.
            viewModel.delete(bookId)
            finish()
        }

        btn_go.setOnClickListener {
            // The picker opens on today's date; the listener's own year parameter hides this
            // local.
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val dayOfMonth = c.get(Calendar.DAY_OF_MONTH)

            val dpd = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val df2 = DecimalFormat("00")
                // The year comes from the displayed book year, not from the picker, and the
                // zero-based month gets +1 and two-digit padding, e.g. book year 2020 with March 5
                // picked gives "2020-03-05".
                val date = java.lang.String.format("%s-%s-%s",lbl_year.text,df2.format(monthOfYear.plus(1)),
                        df2.format(dayOfMonth))
                // This goes to the chapter DAO directly, not through the view model, and uses the
                // returned list right away.
                val localDb = MyRoomDatabase.getDB(this)
                val dao = localDb.chapterDao()
                val chapterList = dao.getByDateAndBook(date,bookId)
                // When several chapters share the date, only the first is opened; an empty result
                // shows the chapter_not_found toast.
                if(chapterList.isNotEmpty())
                {
                    val data = chapterList[0]
                    val i = Intent(this, ChapterActivity::class.java)
                    i.putExtra("id", data.chapter.id)
                    startActivity(i)
                }else{
                    Toast.makeText(this,getString(R.string.chapter_not_found), Toast.LENGTH_SHORT).show()
                }
            }, year, month, dayOfMonth)
            dpd.show()
        }

        //-------------DATA FROM A ROOM DATABASE--------------

        viewModel.book.observe(this) {
            //Summary
            if(it != null){
                //Book Information
                val requestOptions = RequestOptions().transform(RoundedCorners(8))
                // The cover image is drawn with corners rounded to a radius of 8 px.
                Glide.with(this).load(it.book.img).apply(requestOptions).into(img_book)
                lbl_book_name.text = it.book.name.getToSpanned()
                lbl_year.text = it.book.year.toString()
                lbl_category.text = it.category.name
                lbl_language.text = it.language.name
                adapterAuthor.setResults(it.authors)
            }else {
                // A null book closes the screen after a toast.
                showToast("Book not found")
                finish()
            }
        }

        //List of Chapter
        viewModel.chapters.observe(this) {
            // An empty list keeps the loading label shown and leaves the adapter's earlier rows in
            // place.
            if(it.isEmpty()){
                lbl_loading_chapters.visibility = View.VISIBLE
            }else{
                lbl_loading_chapters.visibility = View.INVISIBLE
                adapter.setResults(it)
            }
        }


    }

    /**
     * Opens ChapterActivity with the same "id" extra key that this activity reads.
     */
    override fun onChapterClick(id: String) {
        val i = Intent(this, ChapterActivity::class.java)
        i.putExtra("id", id)
        startActivity(i)
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

}
