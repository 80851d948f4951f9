/*
 * Renders chapters, each paired with its book and category data, as cards in a RecyclerView, and
 * reports a tapped card's chapter id through GeneralCallBack. setResults replaces the whole list
 * and redraws it. onBindViewHolder then picks a card background from the category name and fills
 * in the title, book name, category and an age in years derived from the book's year. ViewHolder
 * looks up its five views once, when the row is created, so binding only sets their content.
 */
package com.draroria.devocionmatutina.adapter

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.listener.GeneralCallBack
import com.draroria.devocionmatutina.model.nested.ChapterWithData
import com.draroria.devocionmatutina.util.getToSpanned

import java.util.Calendar

class VerticalChapterAdapter(
    private val context: Context,
    private val listener: GeneralCallBack)
    :RecyclerView.Adapter<VerticalChapterAdapter.ViewHolder>(){
    /**
     * Built once from the adapter's context and reused for every row inflation.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Empty until setResults is called, so getItemCount reports 0 and nothing is bound before
     * then.
     */
    private var results: List<ChapterWithData> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_top_home_chapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = results[position]
        // The background is chosen by exact match on the category name, accents and case included;
        // any other name, such as "Jovenes" without the accent, falls through to bg_default.
        when(data.bookData.category.name){
            "Menores" -> {
                // From Android M upward the code uses Context.getDrawable; older versions use the
                // deprecated Resources.getDrawable with the warning suppressed. The same split
                // repeats in every branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.cardView.background = context.getDrawable(R.drawable.bg_menores)
                }else{
                    @Suppress("DEPRECATION")
                    holder.cardView.background = context.resources.getDrawable(R.drawable.bg_menores)
                }
            }
            "Mujeres" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.cardView.background = context.getDrawable(R.drawable.bg_mujeres)
                }else{
                    @Suppress("DEPRECATION")
                    holder.cardView.background = context.resources.getDrawable(R.drawable.bg_mujeres)
                }
            }
            "Jóvenes" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.cardView.background = context.getDrawable(R.drawable.bg_jovenes)
                }else{
                    @Suppress("DEPRECATION")
                    holder.cardView.background = context.resources.getDrawable(R.drawable.bg_jovenes)
                }
            }
            "Adolescentes" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.cardView.background = context.getDrawable(R.drawable.bg_adolescentes)
                }else{
                    @Suppress("DEPRECATION")
                    holder.cardView.background = context.resources.getDrawable(R.drawable.bg_adolescentes)
                }
            }
            "Pequeños" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.cardView.background = context.getDrawable(R.drawable.bg_pequenhos)
                }else{
                    @Suppress("DEPRECATION")
                    holder.cardView.background = context.resources.getDrawable(R.drawable.bg_pequenhos)
                }
            }
            "Adultos" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.cardView.background = context.getDrawable(R.drawable.bg_adultos)
                }else{
                    @Suppress("DEPRECATION")
                    holder.cardView.background = context.resources.getDrawable(R.drawable.bg_adultos)
                }
            }
            else->{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.cardView.background = context.getDrawable(R.drawable.bg_default)
                }else{
                    @Suppress("DEPRECATION")
                    holder.cardView.background = context.resources.getDrawable(R.drawable.bg_default)
                }
            }
        }
        // The click handler captures this row's data, so a tap sends the id of the chapter bound
        // here.
        holder.cardView.setOnClickListener {
            listener.onItemClicked(data.chapter.id)
        }

        // The title is converted by getToSpanned rather than assigned as a plain string.
        holder.lblTitle.text = data.chapter.title.getToSpanned()
        holder.lblBookName.text = data.bookData.book.name
        holder.lblCategory.text = data.bookData.category.name
        // The age is the current calendar year minus the book's year; a book from three years back
        // gives 3, which is passed as text to R.string.years_ago.
        val year = Calendar.getInstance().get(Calendar.YEAR)-data.bookData.book.year
        holder.lblDate.text = context.getString(R.string.years_ago,year.toString())
    }

    /**
     * Keeps the given list itself and refreshes all rows, since no per-item change is computed.
     */
    internal fun setResults(results: List<ChapterWithData>) {
        this.results = results
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return results.size
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        val lblTitle: TextView = view.findViewById(R.id.lbl_title)
        val lblBookName: TextView = view.findViewById(R.id.lbl_book_name)
        val cardView: CardView = view.findViewById(R.id.card_view)
        /**
         * The date label is bound to the layout's lbl_separator view.
         */
        val lblDate: TextView = view.findViewById(R.id.lbl_separator)
        val lblCategory: TextView = view.findViewById(R.id.lbl_category)
    }
}
