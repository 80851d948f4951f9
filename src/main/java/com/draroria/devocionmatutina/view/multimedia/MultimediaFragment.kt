/*
 * Shows a tab strip over a ViewPager. The pager gets a TabMultimediaAdapter, and the TabLayout
 * builds its tabs from that pager, so switching tabs and swiping pages stay in step.
 */
package com.draroria.devocionmatutina.view.multimedia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.adapter.TabMultimediaAdapter
import com.google.android.material.tabs.TabLayout

class MultimediaFragment : Fragment() {

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_multimedia, container, false)
        viewPager = view.findViewById(R.id.view_pager)
        tabLayout = view.findViewById(R.id.tab_layout)
        // The child fragment manager makes the page fragments belong to this fragment instead of
        // the activity, so their lifecycle follows this fragment's view.
        val adapter = TabMultimediaAdapter(childFragmentManager, requireContext())
        viewPager.adapter = adapter
        // Done after the adapter is attached, so the tabs are created from the pages that adapter
        // already supplies.
        tabLayout.setupWithViewPager(viewPager)
        return view
    }

    companion object {
        fun newInstance(): MultimediaFragment {
            return MultimediaFragment()
        }
    }

}
