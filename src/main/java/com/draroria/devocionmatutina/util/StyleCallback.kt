/*
 * Customizes the text-selection action mode of a TextView. It inflates menu_chapter into the
 * selection menu and removes the system select-all, cut and copy items. When menu_share is tapped,
 * it colors the selected range blue. The span goes onto a copy of the text that is then set back
 * on the view, so existing spans carry over.
 */
package com.draroria.devocionmatutina.util

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.TextView
import com.draroria.devocionmatutina.R

class StyleCallback(var text: TextView) : ActionMode.Callback {
    override fun onActionItemClicked(
        mode: ActionMode,
        item: MenuItem
    ): Boolean {
        Log.i(TAG, String.format("onActionItemClicked item=%s/%d", item.toString(), item.itemId))
        val min = text.selectionStart
        val max = text.selectionEnd
        // The builder copies the current text with its spans, and setting it back replaces what
        // the view shows.
        val spannable = SpannableStringBuilder(text.text)
        return when (item.itemId) {
            R.id.menu_share -> {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the color; an
                // empty selection gives min equal to max and an empty span.
                spannable.setSpan(
                    ForegroundColorSpan(Color.BLUE),
                    min,
                    max,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                text.text = spannable
                Log.i(TAG, text.text.toString())
                true
            }
            else -> false
        }
    }

    override fun onCreateActionMode(
        mode: ActionMode,
        menu: Menu
    ): Boolean {
        Log.i(TAG, "onCreateActionMode")
        mode.title = "Select an option"

        val inflater: MenuInflater = mode.menuInflater
        inflater.inflate(R.menu.menu_chapter, menu)
        // Returning true lets the action mode start with the inflated menu.
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu): Boolean {
        Log.i(TAG, "onPrepareActionMode")
        menu.removeItem(android.R.id.selectAll)
        menu.removeItem(android.R.id.cut)
        menu.removeItem(android.R.id.copy)
        // Returning true tells the framework the menu was changed.
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        Log.i(TAG, "onDestroyActionMode")
    }


    companion object {
        const val TAG = "StyleCallBack"
    }
}
