/*
 * Shows an array of drawable resource IDs as icons, one per row, and reports taps to the owner
 * through AboutSocialCallBack with the tapped row's position. The owner supplies the icons through
 * setResults, which replaces the whole array and redraws every row; until then the list is empty.
 */
package com.draroria.devocionmatutina.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.R

class AboutSocialAdapter(private val context: Context, private val listener: AboutSocialCallBack):
    RecyclerView.Adapter<AboutSocialAdapter.ViewHolder>() {
    private var results: Array<Int> = arrayOf()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    internal fun setResults(results: Array<Int>) {
        this.results = results
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_about, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = results.size

    /**
     * The listener is set again on every bind, so a recycled holder reports the position it was
     * most recently bound to, not its first one.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.constraint.setOnClickListener {
            listener.onAboutSocialClick(position)
        }
        holder.bind(results[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)

        /**
         * item is used directly as a drawable resource ID, so the array must hold R.drawable
         * values.
         */
        fun bind(item: Int) {
            itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(item)
        }
    }

    interface AboutSocialCallBack {
        fun onAboutSocialClick(position: Int)
    }
}
