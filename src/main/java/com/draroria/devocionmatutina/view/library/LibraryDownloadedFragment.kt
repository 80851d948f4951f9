/*
 * Shows the list of downloaded books and opens one on tap. onCreateView inflates the layout,
 * builds the adapter with this fragment as its click callback and finds the empty-state panel.
 * onActivityCreated then gets the view model and observes its book list, giving each list to the
 * adapter and toggling the panel. A tap arrives in onOpenClick, which starts BookActivity for that
 * book. The adapter and rlEmpty must exist before the observer runs, so onCreateView has to come
 * first.
 */
package com.draroria.devocionmatutina.view.library

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.adapter.LibraryDownloadedAdapter
import com.draroria.devocionmatutina.util.getToBlack
import com.draroria.devocionmatutina.view.activity.BookActivity
import com.draroria.devocionmatutina.viewmodel.library.LibraryDownloadedViewModel

class LibraryDownloadedFragment : Fragment(), LibraryDownloadedAdapter.LibraryDownloadedCallBack {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: LibraryDownloadedAdapter
    private lateinit var viewModel: LibraryDownloadedViewModel
    private lateinit var rootView: View
    private lateinit var rlEmpty: RelativeLayout

    companion object {
        const val TAG = "LibraryDownloadedF"

        fun newInstance(): LibraryDownloadedFragment {
            return LibraryDownloadedFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_library_downloaded, container, false)

        // Passing this as the callback routes item taps to onOpenClick.
        adapter = LibraryDownloadedAdapter(requireContext(), this)
        recyclerView = rootView.findViewById(R.id.recyler)
        recyclerView.adapter = adapter
        // Items are stacked top to bottom, in adapter order.
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        rlEmpty = rootView.findViewById(R.id.relative_empty)
        val lbl1 = rootView.findViewById<TextView>(R.id.lbl1)
        lbl1.getToBlack()
        val lbl2 = rootView.findViewById<TextView>(R.id.lbl2)
        lbl2.getToBlack()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(LibraryDownloadedViewModel::class.java)
        // The observer is tied to the view's lifecycle, so it stops with the view and a recreated
        // view registers a new one that gets the current list.
        viewModel.books.observe(viewLifecycleOwner, { books ->
            adapter.setResults(books)
            // An empty list shows the empty-state panel over nothing; a list of, say, 3 books
            // hides it.
            if(books.isEmpty()) {
                rlEmpty.visibility = View.VISIBLE
            } else {
                rlEmpty.visibility = View.GONE
            }
        })
    }


    /**
     * Called by the adapter with the tapped book's id.
     */
    override fun onOpenClick(id: String) {
        val i = Intent(context, BookActivity::class.java)
        // The book id travels to BookActivity under the extra key "id".
        i.putExtra("id", id)
        startActivity(i)
    }
}
