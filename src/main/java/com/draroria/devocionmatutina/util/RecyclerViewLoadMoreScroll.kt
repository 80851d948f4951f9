/*
 * Watches downward scrolling of a RecyclerView and asks a listener for more items once the last
 * visible position comes within a threshold of the item count. isLoading blocks repeat requests
 * until the caller calls setLoaded after its data arrives. setOnLoadMoreListener must run before
 * the first downward scroll, since the lateinit listener is read without a check.
 */
package com.draroria.devocionmatutina.util

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class RecyclerViewLoadMoreScroll : RecyclerView.OnScrollListener {
    private lateinit var mOnLoadMoreListener: OnLoadMoreListener
    private var isLoading: Boolean = false
    private var visibleThreshold = 10
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    private var mLayoutManager: RecyclerView.LayoutManager

    constructor(layoutManager: LinearLayoutManager) {
        mLayoutManager = layoutManager
    }

    constructor(layoutManager: GridLayoutManager) {
        mLayoutManager = layoutManager
        // A grid shows spanCount items per row, so the threshold scales to rows: 10 with 3 spans
        // becomes 30 items.
        visibleThreshold *= layoutManager.spanCount
    }

    constructor(layoutManager: StaggeredGridLayoutManager) {
        mLayoutManager = layoutManager
        visibleThreshold *= layoutManager.spanCount
    }

    fun setLoaded() {
        isLoading = false
    }

    /**
     * Returns true while a load is pending, after onLoadMore fired and before setLoaded.
     */
    fun getLoaded(): Boolean {
        return isLoading
    }

    fun setOnLoadMoreListener(mOnLoadMoreListener: OnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Only downward scrolls with positive dy can trigger a load, and upward or zero movement
        // returns early.
        if(dy <= 0)
            return

        totalItemCount = mLayoutManager.itemCount

        if(mLayoutManager is StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span, which getLastVisibleItem
            // reduces to the largest.
            val lastVisibleItemPositions = (mLayoutManager as StaggeredGridLayoutManager).findLastVisibleItemPositions(null)
            lastVisibleItem = getLastVisibleItem(lastVisibleItemPositions)
        } else if(mLayoutManager is GridLayoutManager) {
            lastVisibleItem = (mLayoutManager as GridLayoutManager).findLastVisibleItemPosition()
        } else if(mLayoutManager is LinearLayoutManager) {
            lastVisibleItem = (mLayoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            print("last item: $lastVisibleItem")
        }

        // Example: with 50 items, last visible position 41 and threshold 10, 50 <= 51 triggers
        // onLoadMore, and isLoading then stays true until setLoaded.
        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
            mOnLoadMoreListener.onLoadMore()
            isLoading = true
        }
    }

    /**
     * Returns the largest position in the array, or 0 when the array is empty.
     */
    private fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0
        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i]
            }
        }
        return maxSize
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }
}
