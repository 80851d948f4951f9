/*
 * Shows one daily verse as a single row filled through data binding. The copy and share buttons
 * both pass the DailyVerse given to the constructor to OnDailyVerseCallBack. The position is never
 * used, because the row count is fixed at one.
 */
package com.draroria.devocionmatutina.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.recyclerview.widget.RecyclerView

import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.databinding.ItemVerseBinding
import com.draroria.devocionmatutina.model.DailyVerse

class DailyVerseAdapter(
        private val listener: OnDailyVerseCallBack,
        private val dailyVerse: DailyVerse
    ) :
    RecyclerView.Adapter<DailyVerseAdapter.ViewHolder>() {



    inner class ViewHolder(private val binding: ItemVerseBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * itemView is the binding's root view, so these buttons come from the inflated verse
         * layout.
         */
        val btnCopy: ImageButton = itemView.findViewById(R.id.btn_copy_content)
        val btnShare: ImageButton = itemView.findViewById(R.id.btn_share_image)

        fun bind(item: DailyVerse) {
            // executePendingBindings applies the verse right away instead of on the next frame, so
            // the row is measured with its text in place.
            binding.verse = item
            binding.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemVerseBinding.inflate(LayoutInflater.from(parent.context))
        return ViewHolder(binding)
    }

    /**
     * There is exactly one row, whatever the verse holds.
     */
    override fun getItemCount(): Int = 1


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.btnCopy.setOnClickListener {
            listener.onCopyVerse(dailyVerse)
        }

        holder.btnShare.setOnClickListener {
            listener.onShareVerse(dailyVerse)
        }

        holder.bind(dailyVerse)
    }


    /**
     * The host decides how a verse is copied or shared; the adapter only forwards the tap.
     */
    interface OnDailyVerseCallBack {
        fun onCopyVerse(verse: DailyVerse)
        fun onShareVerse(verse: DailyVerse)
    }
}
