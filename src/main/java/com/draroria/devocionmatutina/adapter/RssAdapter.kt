/*
 * Shows a list of RSSItem entries in a RecyclerView, one item_player row each, and reports taps
 * back through RSSItemCallBack. The list starts empty and is replaced wholesale by setResults,
 * which redraws every row. onBindViewHolder fills a row through ViewHolder.bind and attaches a
 * click handler that passes the item's enclosure URL and title to the listener.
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
import com.draroria.devocionmatutina.api.model.audio.RSSItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class RssAdapter(
    private val context: Context,
    private val listener: RSSItemCallBack
) : RecyclerView.Adapter<RssAdapter.ViewHolder>() {

    /**
     * Holds the very list passed to setResults, not a copy, and stays empty until that call.
     */
    private var results: ArrayList<RSSItem> = ArrayList()

    companion object {
        const val TAG = "RSSAdapter"
    }


    interface RSSItemCallBack {
        fun onClick(url: String, name: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_player, parent, false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = results[position]
        holder.bind(data)
        holder.coordinator.setOnClickListener {
            // Argument order is URL first, then title, matching onClick(url, name).
            listener.onClick(results[position].enclosure.url, results[position].title)
        }
    }

    internal fun setResults(results: ArrayList<RSSItem>) {
        this.results = results
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return results.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coordinator: ConstraintLayout = itemView.findViewById(R.id.coordinator)
        fun bind(item: RSSItem) {
            itemView.findViewById<TextView>(R.id.lbl_title).text = item.title
            itemView.findViewById<TextView>(R.id.lbl_description).text = item.contentSnippet
            // Duration is split into whole hours, minutes and seconds; for example 3725 gives 1, 2
            // and 5, which fill the three slots of R.string.h_m_s.
            val dur = item.itunes.duration.toInt()
            val durHour = dur / 3600 //3600 segundos
            val durMinute = (dur % 3600) / 60
            val durSeconds = (dur % 60)
            itemView.findViewById<TextView>(R.id.lbl_duration).text =
                context.getString(R.string.h_m_s, durHour, durMinute, durSeconds)


            // Glide loads the artwork into the row's ImageView with its corners rounded by 8
            // pixels.
            val options = RequestOptions()
                .transform(RoundedCorners(8))
            Glide.with(context)
                .load(item.itunes.image)
                .apply(options)
                .into(itemView.findViewById<ImageView>(R.id.img_workart))
        }
    }
}
