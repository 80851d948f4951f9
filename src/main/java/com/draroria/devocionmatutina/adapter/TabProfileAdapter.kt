package com.draroria.devocionmatutina.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * One page per item, in the order of the list, titled by the item's title. Only the current tab's
 * fragment reaches RESUMED; neighbouring tabs stay at STARTED.
 */
class TabProfileAdapter(
    private val items: ArrayList<TabProfileItems>,
    fragmentManager: FragmentManager,
    private val context: Context
) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return items[position].fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return items[position].title
    }

    override fun getCount(): Int {
        return items.size
    }

    class TabProfileItems(val fragment: Fragment, val title: String)
}
