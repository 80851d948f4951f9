/*
 * Shows notes in a RecyclerView, displaying only each note's content, and reports a tapped note's
 * id through NoteCallBack. The list starts empty and is replaced whole by setResults, which
 * redraws every row; the adapter never edits the list itself.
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
import com.draroria.devocionmatutina.model.Note

class NoteAdapter(val context: Context,
                  private val listener: NoteCallBack) :
        RecyclerView.Adapter<NoteAdapter.ViewHolder>() {

    /**
     * Starts empty, so the list shows no rows before the first setResults call.
     */
    private var results: List<Note> = emptyList()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    interface NoteCallBack {
        fun onNoteClick(id: Long)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = inflater.inflate(R.layout.item_list_note, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return results.size
    }

    /**
     * Keeps the given list without copying it, so changes made to it later show only after another
     * setResults or notify call.
     */
    internal fun setResults(results: List<Note>) {
        this.results = results
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Pass listener to item in Adapter when clicked
        holder.cardView.setOnClickListener {
            val id = results[position].id
            listener.onNoteClick(id!!)
        }

        holder.bind(results[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * The card is the click target that onBindViewHolder wires up.
         */
        var cardView: CardView = itemView.findViewById(R.id.card_view)

        fun bind(note: Note){
            itemView.findViewById<TextView>(R.id.lbl_content).text = note.content

        }
    }


}
