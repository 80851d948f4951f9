/*
 * Lists notes, each row showing its content with edit and delete buttons. Delete passes the note
 * id to ChapterNoteCallBack, while edit opens NoteActivity itself with that id as an extra.
 * setResults swaps in a whole new list and redraws every row.
 */
package com.draroria.devocionmatutina.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.model.Note
import com.draroria.devocionmatutina.view.bookmark.note.NoteActivity

class ChapterNoteAdapter(val context: Context,
                         private val listener: ChapterNoteCallBack)
    : RecyclerView.Adapter<ChapterNoteAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Empty until setResults is called, so the list shows no rows at first.
     */
    private var results = listOf<Note>()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val btnEdit: Button = itemView.findViewById(R.id.btn_edit)
        val btnDelete: Button = itemView.findViewById(R.id.btn_delete)

        fun bind(note: Note) {
            itemView.findViewById<TextView>(R.id.lbl_content).text = note.content
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_note, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return results.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.btnDelete.setOnClickListener {
            // The !! throws NullPointerException for a note whose id is null.
            listener.onNoteDelete(results[position].id!!)
        }

        holder.btnEdit.setOnClickListener {
            val intent = Intent(context, NoteActivity::class.java)
            // NoteActivity receives the note id under the extra name "id".
            intent.putExtra("id", results[position].id)
            context.startActivity(intent)
        }

        holder.bind(results[position])
    }

    /**
     * Replaces the list by reference and rebinds all rows, since no per-item changes are computed.
     */
    internal fun setResults(results: List<Note>) {
        this.results = results
        notifyDataSetChanged()
    }

    /**
     * Lets the host screen do the actual deletion and then supply a new list through setResults.
     */
    interface ChapterNoteCallBack {
        fun onNoteDelete(id: Long)
    }


}
