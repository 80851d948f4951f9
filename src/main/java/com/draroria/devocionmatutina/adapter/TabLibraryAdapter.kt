/*
 * Supplies the two library tabs: position 0 is LibraryDownloadedFragment, titled with
 * R.string.downloaded, and any other position gives LibraryCloudFragment, titled with
 * R.string.cloud. The resume-only-current behavior lets just the visible page reach the resumed
 * state.
 */
package com.draroria.devocionmatutina.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.view.library.LibraryCloudFragment
import com.draroria.devocionmatutina.view.library.LibraryDownloadedFragment

class TabLibraryAdapter(
    fragmentManager: FragmentManager,
    var context: Context
) :
    FragmentPagerAdapter(fragmentManager,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return if (position == 0) LibraryDownloadedFragment() else LibraryCloudFragment()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return  if (position == 0) context.getString(R.string.downloaded) else context.getString(R.string.cloud)
    }

    /**
     * Fixed at two, so the only positions are 0 and 1.
     */
    override fun getCount(): Int {
        return 2
    }
}
