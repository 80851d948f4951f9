/*
 * Shows chapters as rows of a RecyclerView, each with its book's cover, category and language, and
 * reports a tapped chapter's id to a GeneralCallBack. setResults installs a list and redraws
 * everything, and getItemCount and onBindViewHolder read that same list, so nothing appears until
 * it is called. Each bind fills the labels from the chapter and its book data, loads the cover
 * through Glide and attaches a fresh click handler.
 */
package com.draroria.devocionmatutina.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.listener.GeneralCallBack
import com.draroria.devocionmatutina.model.nested.ChapterWithData
import com.draroria.devocionmatutina.util.getToSpanned
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Adaptador para el RecyclerView horizontal de capítulos en la parte inferior del inicio.
 */
class HorizontalChapterAdapter(
    private val context: Context,
    private val listener: GeneralCallBack
) : RecyclerView.Adapter<HorizontalChapterAdapter.ViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until setResults supplies data.
     */
    private var results: List<ChapterWithData> = emptyList()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Looks up the row's views once per inflated row, so binding a recycled row only sets values
     * and does not search the view tree again.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val lblLanguage: TextView = view.findViewById(R.id.lbl_language)
        val lblTitle: TextView = view.findViewById(R.id.lbl_title)
        val lblCategory: TextView = view.findViewById(R.id.lbl_category)
        val imgBook: ImageView = view.findViewById(R.id.img_book)
        val mainLayout: ConstraintLayout = view.findViewById(R.id.main_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // while leaving the attaching to the RecyclerView itself.
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_bottom_home_chapter,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = results[position]

        // Datos
        holder.lblTitle.text = data.chapter.title.getToSpanned()
        holder.lblCategory.text = data.bookData.category.name
        holder.lblLanguage.text = data.bookData.language.name

        // Imagen
        val options = RequestOptions().transform(RoundedCorners(8))
        Glide.with(context)
            .load(data.bookData.book.img)
            .apply(options)
            .into(holder.imgBook)

        // Evento Clic
        holder.mainLayout.setOnClickListener {
            listener.onItemClicked(data.chapter.id)
        }
    }

    override fun getItemCount(): Int {
        return results.size
    }

    /**
     * Keeps the given list reference and redraws every row, however little changed.
     */
    internal fun setResults(results: List<ChapterWithData>) {
        this.results = results
        notifyDataSetChanged()
    }
}
