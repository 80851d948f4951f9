/*
 * Hosts the library screen as swipeable tabs: a ViewPager whose pages come from TabLibraryAdapter
 * and a TabLayout tied to that pager.
 */
package com.draroria.devocionmatutina.view.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.adapter.TabLibraryAdapter
import com.google.android.material.tabs.TabLayout

class LibraryFragment : Fragment() {
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This fragment adds no items to the options menu.
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_library, container, false)
        viewPager = view.findViewById(R.id.view_pager)
        tabLayout = view.findViewById(R.id.tab_layout)

        // The child fragment manager makes the tab pages nested fragments of this one.
        val adapter = TabLibraryAdapter(childFragmentManager, requireContext())
        viewPager.adapter = adapter
        // Builds one tab per adapter page and keeps the selected tab and the visible page in sync.
        tabLayout.setupWithViewPager(viewPager)
        return view
    }
}
