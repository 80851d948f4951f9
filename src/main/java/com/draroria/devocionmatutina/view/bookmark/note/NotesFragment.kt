/*
 * Shows the saved notes in a vertical list, showing an empty-state layout instead when there are
 * none, and opens a note's screen when the adapter reports a click. Views and adapter are built in
 * onCreateView before the view model is attached in onActivityCreated, so the observer finds the
 * adapter and empty layout already set.
 */
package com.draroria.devocionmatutina.view.bookmark.note

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.adapter.NoteAdapter

class NotesFragment : Fragment(), NoteAdapter.NoteCallBack {
    private lateinit var viewModel: NotesViewModel
    private lateinit var adapter: NoteAdapter
    private lateinit var recycler: RecyclerView
    private lateinit var rlEmpty : RelativeLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view= inflater.inflate(R.layout.fragment_notes,container,false)
        rlEmpty = view.findViewById(R.id.relative_empty)
        recycler = view.findViewById(R.id.recyler)
        // The fragment is passed as the adapter's NoteCallBack, which is how taps on a row reach
        // onNoteClick.
        adapter = NoteAdapter(requireContext(),this)
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(NotesViewModel::class.java)


        // Observing with viewLifecycleOwner ties updates to the view's lifetime, so a list emitted
        // after the view is destroyed does not touch the old RecyclerView or empty layout.
        viewModel.notes.observe(viewLifecycleOwner,  {
            if(it.isEmpty())rlEmpty.visibility = RelativeLayout.VISIBLE
            else rlEmpty.visibility = RelativeLayout.GONE
            adapter.setResults(it)
        })
    }

    /**
     * Starts NoteActivity with the tapped note's id stored under the extra key "id".
     */
    override fun onNoteClick(noteId: Long) {
        val i = Intent(requireContext(),NoteActivity::class.java)
        i.putExtra("id",noteId)
        startActivity(i)
    }

}
