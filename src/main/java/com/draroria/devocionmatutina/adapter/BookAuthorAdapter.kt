/*
 * Lists Author entries, and each row shows the avatar, loaded by Glide with rounded corners, and
 * the author's name. setResults swaps in a new list and redraws all rows; until it is called the
 * list is empty. Rows get no click handling here.
 */
package com.draroria.devocionmatutina.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.model.Author
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class BookAuthorAdapter(val context: Context): RecyclerView.Adapter<BookAuthorAdapter.ViewHolder>() {
    private var results: List<Author> = emptyList()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    internal fun setResults(items: List<Author>) {
        results = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_author, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = results.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) { holder.bind(results[position]) }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: Author) {
            // RoundedCorners(8) rounds the image with an 8-pixel radius; a new RequestOptions is
            // built on every bind.
            val options = RequestOptions()
                .transform(RoundedCorners(8))

            // The load is tied to the adapter's context and targets the row's img_avatar, so a
            // recycled row gets the new author's avatar.
            Glide.with(context).load(item.avatar).apply(options).into(
                itemView.findViewById<ImageView>(R.id.img_avatar)
            )

            itemView.findViewById<TextView>(R.id.lbl_name).text = item.name
        }
    }
}
