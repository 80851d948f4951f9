/*
 * Lists saved highlights, each row showing its text on a card with a delete button. Tapping the
 * card reports the highlight's chapterId, and delete reports the highlight's own id, both through
 * HighlightCallBack. setResults replaces the list and redraws every row.
 */
package com.draroria.devocionmatutina.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.model.Highlight

class HighlightAdapter(val context: Context,
                       private val listener: HighlightCallBack)
    : RecyclerView.Adapter<HighlightAdapter.ViewHolder>() {

    /**
     * Empty until setResults supplies data, giving a count of zero.
     */
    private var results = listOf<Highlight>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: CardView = itemView.findViewById(R.id.card_view)
        var btnDelete: Button = itemView.findViewById(R.id.btn_delete)

        fun bind(highlight: Highlight) {
            itemView.findViewById<TextView>(R.id.lbl_content).text = highlight.content
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_highlight, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return results.size
    }

    internal fun setResults(results: List<Highlight>) {
        this.results = results
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Made visible again on each bind, since the layout or a recycled row may have it hidden.
        holder.btnDelete.visibility = View.VISIBLE

        holder.btnDelete.setOnClickListener {
            // The !! throws NullPointerException when a highlight has no id.
            listener.onHighlightDelete(results[position].id!!)
        }

        holder.cardView.setOnClickListener {
            // Sends the chapter id string rather than the highlight id, so the host can open the
            // chapter the highlight belongs to.
            listener.onHighlightClick(results[position].chapterId)
        }

        holder.bind(results[position])
    }


    interface HighlightCallBack {
        fun onHighlightDelete(id: Long)
        /**
         * The id passed here is a chapter id, while onHighlightDelete gets a highlight id.
         */
        fun onHighlightClick(id: String)
    }


}
