/*
 * Shows the bookmarked chapters as a vertical list and opens a chapter when one is tapped.
 * onCreateView inflates the layout and wires the adapter, with this fragment as its click
 * callback. onActivityCreated then gets the fragment-scoped view model and observes its bookmarks,
 * switching between the list and an empty-state panel. A tap comes back through onItemClicked,
 * which starts ChapterActivity.
 */
package com.draroria.devocionmatutina.view.bookmark

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.adapter.HorizontalChapterAdapter
import com.draroria.devocionmatutina.listener.GeneralCallBack
import com.draroria.devocionmatutina.view.activity.ChapterActivity
import com.draroria.devocionmatutina.viewmodel.BookmarksViewModel

class BookmarksFragment : Fragment(), GeneralCallBack {

    companion object {
        const val TAG = "BookmarksF"
    }

    private lateinit var viewModel: BookmarksViewModel
    /**
     * These views and the adapter are assigned in onCreateView, so the observer set up later in
     * onActivityCreated can use them only because the view is created first.
     */
    private lateinit var recycler: RecyclerView
    private lateinit var adapter: HorizontalChapterAdapter
    private lateinit var rlEmpty: RelativeLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.i(TAG, "BookmarksF created")
        val root = inflater.inflate(R.layout.fragment_bookmarks, container, false)

        recycler = root.findViewById(R.id.recyler)
        adapter = HorizontalChapterAdapter(requireContext(), this)
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL,
            false)

        rlEmpty = root.findViewById(R.id.relative_empty)

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives
        // configuration changes while the fragment stays.
        viewModel = ViewModelProvider(this).get(BookmarksViewModel::class.java)

        // Observing with viewLifecycleOwner ends the subscription when the view is destroyed, so a
        // recreated view does not add a second observer on top of the first.
        viewModel.bookmarks.observe(viewLifecycleOwner, { result ->
            if (result.isEmpty()) {
                rlEmpty.visibility = View.VISIBLE
                recycler.visibility = View.GONE
            } else {
                rlEmpty.visibility = View.GONE
                recycler.visibility = View.VISIBLE
                adapter.setResults(result)
            }
        })
    }

    /**
     * The chapter id goes in the "id" extra, the same key HighlightsFragment and NoteActivity use
     * when they start ChapterActivity.
     */
    override fun onItemClicked(id: String) {
        startActivity(
            Intent(requireActivity(), ChapterActivity::class.java).putExtra("id", id)
        )
    }
}
