/*
 * Lists older chapters, starting from a date passed in the "DATE" extra. onCreate asks
 * OlderChaptersViewModel for remote results through getOlderFire and observes two streams.
 * olderFire carries a status and at most logs errors, while olderRoom supplies the lists shown in
 * the adapter. Taps come back through GeneralCallBack.onItemClicked and open ChapterActivity.
 */
package com.draroria.devocionmatutina.view.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.adapter.HorizontalChapterAdapter
import com.draroria.devocionmatutina.api.model.Status
import com.draroria.devocionmatutina.listener.GeneralCallBack
import com.draroria.devocionmatutina.viewmodel.OlderChaptersViewModel
import kotlinx.android.synthetic.main.activity_older_chapters.*

class OlderChaptersActivity : AppCompatActivity(), GeneralCallBack {
    private lateinit var viewModel: OlderChaptersViewModel
    private lateinit var adapter: HorizontalChapterAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_older_chapters)
        viewModel = ViewModelProvider(this).get(OlderChaptersViewModel::class.java)

        adapter = HorizontalChapterAdapter(this, this)
        recycler_view.adapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Starts from the date Home shows ("DATE"), today when none is passed.
        intent.getStringExtra("DATE")?.let { viewModel.date.value = it }
        // The !! throws if the view model's date is still null, so date must hold a value here
        // whether or not the extra was given.
        viewModel.getOlderFire(viewModel.date.value!!)
        viewModel.olderFire.observe(this) {
            // Only the ERROR branch acts, logging the message when olderRoom has no data yet; both
            // SUCCESS branches are empty, and any other status does nothing.
            when (it.status) {
                Status.SUCCESS ->
                    if (!it.data.isNullOrEmpty()) {
                        //Nothing
                    } else {
                        if (viewModel.olderRoom.value.isNullOrEmpty()) {
                            //Nothing
                        }
                    }
                Status.ERROR -> if (viewModel.olderRoom.value.isNullOrEmpty()) {
                    // The !! requires every error result to carry a message.
                    val message = it.message!!
                    Log.e("HomeFragment", message)
                }
                else -> {}
            }
        }

        //set the sources data
        viewModel.olderRoom.observe(this) {
            // Every emission goes to the adapter, including an empty list, which is also logged.
            adapter.setResults(it)
            if (it.isEmpty()) {
                Log.e("HomeFragment", "older database is empty")
            }
        }

    }

    // The adapter was given this activity as its listener; the tapped id is passed on as the "id"
    // extra.
    override fun onItemClicked(id: String) {
        val i = Intent(this, ChapterActivity::class.java)
        i.putExtra("id", id)
        startActivity(i)
    }
}
