/*
 * Lists saved highlights, opens the chapter a highlight belongs to, and deletes highlights on
 * request. The adapter reports both actions back through HighlightCallBack. Opening goes straight
 * to ChapterActivity, and deleting goes to HighlightsViewModel. The list itself is fed only by
 * observing the view model's highlights LiveData once the activity exists.
 */
package com.draroria.devocionmatutina.view.bookmark.highlight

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
import com.draroria.devocionmatutina.adapter.HighlightAdapter
import com.draroria.devocionmatutina.view.activity.ChapterActivity

class HighlightsFragment : Fragment(), HighlightAdapter.HighlightCallBack {

    private lateinit var viewModel: HighlightsViewModel
    private lateinit var recycler: RecyclerView
    private lateinit var adapter: HighlightAdapter
    private lateinit var rlEmpty: RelativeLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_highlights, container, false)

        rlEmpty = root.findViewById(R.id.relative_empty)
        recycler = root.findViewById(R.id.recyler)
        adapter = HighlightAdapter(requireContext(), this)
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL,
            false)

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(HighlightsViewModel::class.java)

        // Unlike the bookmarks screen, the recycler is never hidden: only the empty panel toggles,
        // and the adapter is given every list, including an empty one.
        viewModel.highlights.observe(viewLifecycleOwner, {
            if (it.isEmpty()) {
                rlEmpty.visibility = View.VISIBLE
            } else {
                rlEmpty.visibility = View.GONE
            }
            adapter.setResults(it)
        })
    }

    /**
     * This id is the chapter's String id, passed under the "id" extra.
     */
    override fun onHighlightClick(id: String) {
        val intent = Intent(requireContext(), ChapterActivity::class.java)
        intent.putExtra("id", id)
        startActivity(intent)
    }

    /**
     * This id is the Long highlight row id, not a chapter id. Nothing here removes the row from
     * the adapter; the screen changes only when the observed highlights LiveData emits again.
     */
    override fun onHighlightDelete(id: Long) {
        viewModel.delete(id)
    }
}
