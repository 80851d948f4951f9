/*
 * Lists books with cover, title, category, year and language, and reports the id of a tapped row
 * through LibraryDownloadedCallBack. setResults installs the list and redraws all rows.
 * onBindViewHolder then takes the book, category and language for a position and fills the row,
 * and the whole row layout serves as the tap target.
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
import com.draroria.devocionmatutina.model.nested.BookWithData
import com.draroria.devocionmatutina.util.getToSpanned
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Adaptador para el RecyclerView donde se despliegan libros en la biblioteca del dispositivo.
 */
class LibraryDownloadedAdapter(
    private val context: Context,
    private val listener: LibraryDownloadedCallBack
) : RecyclerView.Adapter<LibraryDownloadedAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Empty until setResults is called, so no rows show before then.
     */
    private var results: List<BookWithData> = emptyList()

    /**
     * Receives the id of the tapped book; what opening means is left to the implementer.
     */
    interface LibraryDownloadedCallBack {
        fun onOpenClick(id: String)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val lblTitle: TextView = view.findViewById(R.id.lbl_title)
        val lblCategory: TextView = view.findViewById(R.id.lbl_category)
        val imgBook: ImageView = view.findViewById(R.id.img_book)
        val lblYear: TextView = view.findViewById(R.id.lbl_year)
        val lblLanguage: TextView = view.findViewById(R.id.lbl_language)
        val mainLayout: ConstraintLayout = view.findViewById(R.id.main_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent
        // supplies layout params.
        val view = inflater.inflate(R.layout.item_library_downloaded, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val book = results[position].book
        val category = results[position].category
        val language = results[position].language

        // Imagen
        val options = RequestOptions().transform(RoundedCorners(8))
        Glide.with(context)
            .load(book.img)
            .apply(options)
            .into(holder.imgBook)

        // Datos
        holder.lblTitle.text = book.name.getToSpanned()
        holder.lblCategory.text = category.name
        holder.lblYear.text = book.year.toString()
        holder.lblLanguage.text = language.name

        // Evento Clic
        holder.mainLayout.setOnClickListener {
            listener.onOpenClick(book.id)
        }
    }

    /**
     * Keeps the given list reference and redraws every row, whatever changed.
     */
    internal fun setResults(results: List<BookWithData>) {
        this.results = results
        notifyDataSetChanged()
    }

    /**
     * The row count follows the list installed by setResults, so it is 0 before the first call.
     */
    override fun getItemCount(): Int {
        return results.size
    }
}
