/*
 * Lists a book's chapters as cards, each showing the chapter date rewritten in a long weekday form
 * and the title. Tapping a card sends that chapter's id to the owner through
 * BookChapterCallBack.onChapterClick. setResults replaces the whole list and redraws every row;
 * the list starts empty.
 */
package com.draroria.devocionmatutina.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.model.nested.ChapterWithData
import com.draroria.devocionmatutina.util.DateUtil
import com.draroria.devocionmatutina.util.getToSpanned

class BookChapterAdapter(private val context: Context, private val listener: BookChapterCallBack):
    RecyclerView.Adapter<BookChapterAdapter.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var results: List<ChapterWithData> = emptyList()

    internal fun setResults(results: List<ChapterWithData>) {
        this.results = results
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_book_chapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = results.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The listener captures the chapter id at bind time, so a click reports the id of the
        // chapter that card currently shows.
        with(results[position]){
            holder.cardView.setOnClickListener {
                listener.onChapterClick(this.chapter.id)
            }
        }
        holder.bind(results[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.card_view)

        fun bind(item: ChapterWithData) {
            val date = DateUtil()
            // The stored date is described by the pattern yyyy-MM-dd and the target pattern is
            // EEEE, dd MMM yyyy, so a date such as 2021-03-05 should become a full weekday name,
            // 05, a short month and 2021. capitalize upper-cases the first character, which
            // matters in locales that write weekday names in lower case.
            val stringDate = date.changeDateFormat(item.chapter.date, "yyyy-MM-dd", "EEEE, dd MMM yyyy").capitalize()
            itemView.findViewById<TextView>(R.id.lbl_separator).text = stringDate
            itemView.findViewById<TextView>(R.id.lbl_title).text = item.chapter.title.getToSpanned()
        }
    }

    /**
     * The owner receives the id string of the tapped chapter.
     */
    interface BookChapterCallBack {
        fun onChapterClick(id: String)
    }
}
