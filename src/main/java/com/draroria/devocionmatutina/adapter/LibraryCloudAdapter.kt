/*
 * Lists books with cover, title, year, language and category, and gives each row a download button
 * that reports the book's id through LibraryCloudCallBack. setResults installs a list and redraws
 * all rows, and onBindViewHolder reads each BookWithData by position to fill its row. The book's
 * downloadable flag decides whether that row's button can be pressed.
 */
package com.draroria.devocionmatutina.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.model.nested.BookWithData
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Adaptador para el RecyclerView donde se despliegan libros en la nube.
 */
class LibraryCloudAdapter(
    val context: Context,
    private val listener: LibraryCloudCallBack
) : RecyclerView.Adapter<LibraryCloudAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Empty until setResults is called, so no rows show before then.
     */
    private var results: List<BookWithData> = emptyList()

    /**
     * Receives the id of the book whose button was tapped; the adapter itself starts no download.
     */
    interface LibraryCloudCallBack {
        fun onDownloadClick(id: String)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val lblTitle: TextView = view.findViewById(R.id.lbl_title)
        val lblInfo: TextView = view.findViewById(R.id.lbl_info)
        val lblCategory: TextView = view.findViewById(R.id.lbl_category)
        val imgBook: ImageView = view.findViewById(R.id.img_book)
        val btnDownload: Button = view.findViewById(R.id.btn_download)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only for layout params.
        val view = inflater.inflate(R.layout.item_library_cloud, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val book = results[position].book
        val category = results[position].category
        val language = results[position].language

        // Datos
        holder.lblTitle.text = book.name
        holder.lblCategory.text = category.name
        // Fills the lbl_book_info format with the year as text and the language name, in that
        // order; for a book from 2015 the arguments are "2015" and that language's name.
        holder.lblInfo.text = context.getString(
            R.string.lbl_book_info,
            book.year.toString(),
            language.name
        )

        // Imagen
        val options = RequestOptions().transform(RoundedCorners(8))
        Glide.with(context)
            .load(book.img)
            .apply(options)
            .into(holder.imgBook)

        // Botón de descarga
        if (book.downloadable == null || book.downloadable != 1) {
            holder.btnDownload.text = context.getString(R.string.not_available)
            holder.btnDownload.isEnabled = false
        } else {
            holder.btnDownload.text = context.getString(R.string.download)
            holder.btnDownload.isEnabled = true
        }
        // Attached in both cases; a disabled button receives no taps, so in practice only books
        // with downloadable equal to 1 reach onDownloadClick.
        holder.btnDownload.setOnClickListener {
            listener.onDownloadClick(book.id)
        }
    }

    override fun getItemCount(): Int {
        return results.size
    }

    /**
     * Stores the list as given and redraws every row.
     */
    internal fun setResults(results: List<BookWithData>) {
        this.results = results
        notifyDataSetChanged()
    }
}
