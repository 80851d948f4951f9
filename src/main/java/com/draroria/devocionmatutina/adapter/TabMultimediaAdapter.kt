/*
 * Supplies the two multimedia tabs: position 0 is AudioFragment, titled R.string.audios, and any
 * other position is RadioFragment, titled R.string.radio. Only the page on screen is resumed.
 */
package com.draroria.devocionmatutina.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.view.multimedia.AudioFragment
import com.draroria.devocionmatutina.view.multimedia.RadioFragment

class TabMultimediaAdapter(
    fragmentManager: FragmentManager,
    private val context: Context) :
    FragmentPagerAdapter(fragmentManager,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // The pager calls this only when no fragment exists yet for a position, so each call
        // builds a fresh instance.
        return if (position == 0) AudioFragment() else RadioFragment()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return  if (position == 0) context.getString(R.string.audios) else context.getString(R.string.radio)
    }

    override fun getCount(): Int {
        return 2
    }
}
