/*
 * Shows the comments of a chapter in a list and keeps two parallel lists, the comment objects in
 * results and their keys in keys, where index i of one always belongs to index i of the other.
 * Every mutating method changes both lists at the same index and then tells RecyclerView what
 * changed. Each row's buttons report a position and its key through ChapterCommentCallBack. The
 * signed-in user's uid decides whether a row offers voting or only the more button. Vote counts
 * and content are edited here in memory only.
 */
package com.draroria.devocionmatutina.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.model.realtime.ChapterCommentFire
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.auth.FirebaseAuth

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChapterCommentsAdapter(private val context: Context,
                             private val listener: ChapterCommentCallBack) :
        RecyclerView.Adapter<ChapterCommentsAdapter.ViewHolder>() {

    /**
     * Comment models in display order, replaced or grown only together with keys so the two lists
     * stay the same length.
     */
    var results: ArrayList<ChapterCommentFire> = ArrayList()
    /**
     * Key of each comment, at the same index as its entry in results; listeners hand these keys to
     * the callback.
     */
    var keys: ArrayList<String> = ArrayList()
    /**
     * Assigned in onCreateViewHolder, which RecyclerView runs before any bind, so bind can read it
     * without an initialization error.
     */
    private lateinit var auth: FirebaseAuth
    private var inflater: LayoutInflater = LayoutInflater.from(context)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val btnUp: ImageButton = itemView.findViewById(R.id.btn_up)
        val btnDown: ImageButton = itemView.findViewById(R.id.btn_down)
        val btnMore: ImageButton = itemView.findViewById(R.id.btn_more)

        fun bind(item: ChapterCommentFire) {
            val uid = auth.currentUser?.uid ?: ""

            // Si la id del comentario es el mismo no
            // permitir el voto, solo eliminar.
            if (uid == item.sender_id) {
                // Both branches set all three buttons because holders are recycled: a row reused
                // after showing the user's own comment would otherwise keep its vote buttons
                // hidden.
                btnDown.visibility = View.GONE
                btnUp.visibility = View.GONE
                btnMore.visibility = View.VISIBLE
            } else { // Mostrar los botones de voto hacia arriba/abajo.
                btnDown.visibility = View.VISIBLE
                btnUp.visibility = View.VISIBLE
                btnMore.visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.lbl_name).text = item.sender_name

            itemView.findViewById<TextView>(R.id.lbl_content).text = item.content

            // The timestamp is read as milliseconds since the epoch and formatted by
            // getDateString.
            itemView.findViewById<TextView>(R.id.lbl_date).text = getDateString(item.timestamp)

            itemView.findViewById<TextView>(R.id.lbl_count_up).text = item.up_votes.toString()

            itemView.findViewById<TextView>(R.id.lbl_down_count).text = item.down_votes.toString()

            // A rounding radius of 8 is in pixels for Glide's RoundedCorners, not dp.
            var requestOptions = RequestOptions()
            val radius = 8
            requestOptions = requestOptions.transform(RoundedCorners(radius))

             //utiliza glide para cargar la imagen
            Glide.with(context)
                    .load(item.sender_avatar)
                    .apply(requestOptions)
                    .into(itemView.findViewById<ImageView>(R.id.img_avatar))
        }

    }


    /**
     * Stores the caller's lists themselves rather than copies, so later changes to them show up
     * here; the whole list is then redrawn.
     */
    internal fun setResults(results: ArrayList<ChapterCommentFire>, keys: ArrayList<String>) {
        this.results = results
        this.keys = keys
        notifyDataSetChanged()
    }

    /**
     * Appends a page to both lists; keys must be as long as results or every later key lines up
     * with the wrong comment.
     */
    internal fun addItems(results: ArrayList<ChapterCommentFire>, keys: ArrayList<String>) {
        this.results.addAll(results)
        this.keys.addAll(keys)
        notifyDataSetChanged()
    }

    /**
     * Adds one to the stored up_votes of the comment and redraws only that row; a position outside
     * the list throws IndexOutOfBoundsException.
     */
    internal fun increment(position: Int) {
        val item = results[position]
        item.up_votes += 1
        notifyItemChanged(position)
    }

    internal fun updateContent(position: Int, content: String) {
        val item = results[position]
        item.content = content
        notifyItemChanged(position)
    }

    /**
     * Counts a down vote the same way, raising down_votes by one on the stored object.
     */
    internal fun decrease(position: Int) {
        val item = results[position]
        item.down_votes += 1
        notifyItemChanged(position)
    }

    /**
     * Puts the new comment and its key at index 0, which shifts every other row by one, hence the
     * full refresh.
     */
    internal fun addItem(item: ChapterCommentFire, key: String) {
        results.add(0, item)
        keys.add(0, key)
        notifyDataSetChanged()
    }

    /**
     * Removes the same index from both lists; with [a, b, c], deleting 1 leaves [a, c] and c moves
     * to position 1.
     */
    internal fun deleteItem(position: Int) {
        results.removeAt(position)
        keys.removeAt(position)
        notifyItemRemoved(position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        auth = FirebaseAuth.getInstance()
        val view = inflater.inflate(R.layout.item_chapter_comment, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = results[position]


        // Listeners read the holder's position at click time, so after a delete each row passes
        // its current position with its matching key.
        holder.btnUp.setOnClickListener {
            listener.onThumbUp(holder.bindingAdapterPosition, keys[holder.bindingAdapterPosition])
        }

        holder.btnDown.setOnClickListener {
            listener.onThumbDown(holder.bindingAdapterPosition, keys[holder.bindingAdapterPosition])
        }

        holder.btnMore.setOnClickListener {
            listener.onMore(holder.bindingAdapterPosition, keys[holder.bindingAdapterPosition])
        }

        holder.bind(item)

    }


    override fun getItemCount(): Int {
        return results.size
    }

    /**
     * Builds a new formatter on each call using the default locale and time zone; for example,
     * with the UTC time zone, 0 gives "01-01-1970 00:00:00".
     */
    private fun getDateString(number: Long): String {
        val date = Date(number)
        return SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(date)
    }


    /**
     * Implemented by the screen that owns the list to act on votes and on the more menu of a
     * comment.
     */
    interface ChapterCommentCallBack {
        fun onThumbUp(position: Int, key: String)
        fun onThumbDown(position: Int, key: String)
        fun onMore(position: Int, key: String)
    }
}
