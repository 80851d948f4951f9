/*
 * Lists up to 10 comments from the new_comments node of Firebase Realtime Database and opens the
 * matching chapter when a row is tapped. init builds a query for the first 10 children ordered by
 * timestamp_inv and attaches a value listener, so every change inside that window delivers the
 * whole set again. onDataChange rebuilds comments and keys together and redraws, while fetch
 * errors go to NewCommentCallBack.failedCommentsFetch. The listener stays attached until
 * cleanupListener removes it from the same query object.
 */
package com.draroria.devocionmatutina.adapter

import android.content.Context
import android.content.Intent
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.view.activity.ChapterActivity
import com.bumptech.glide.Glide
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import java.util.Calendar

class NewCommentsAdapter(private val context: Context, private val listener: NewCommentCallBack) : RecyclerView.Adapter<NewCommentsAdapter.ViewHolder>() {

    /**
     * comments and keys are parallel lists: keys[i] is the database key of comments[i].
     */
    private var comments = ArrayList<NewComment>()
    private var keys = ArrayList<String>()
    /** Kept so cleanupListener can detach the listener that init attaches. */
    private val query: Query
    /**
     * The single listener instance that is both attached and removed, so both calls get the same
     * object.
     */
    private val valueListener: ValueEventListener

    interface NewCommentCallBack {
        fun failedCommentsFetch(errMsg: String)
    }

    init {
        valueListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Each snapshot holds the whole result set, so start from an empty list
                comments.clear()
                keys.clear()

                // Children arrive in query order, ascending timestamp_inv, so row 0 has the lowest
                // value.
                for (item in dataSnapshot.children) {
                    val results = item.getValue(NewComment::class.java)
                    // A child that decodes to null throws here rather than being skipped.
                    comments.add(results!!)

                    val commentKey = item.key!!
                    keys.add(commentKey)
                }
                // Passes the same list objects the adapter already holds, so this call mainly
                // triggers the full redraw.
                setResults(comments, keys)

            }

            override fun onCancelled(databaseError: DatabaseError) {
                // Only the error's message text is passed on, and the current rows stay.
                listener.failedCommentsFetch(databaseError.message)
            }
        }
        // Takes the 10 children with the lowest timestamp_inv, in ascending order. The listener
        // stays attached until cleanupListener is called.
        query = FirebaseDatabase.getInstance().reference.child("new_comments")
                .orderByChild("timestamp_inv")
                .limitToFirst(10)

        query.addValueEventListener(valueListener)
    }

    fun cleanupListener() {
        query.removeEventListener(valueListener)
    }

    /**
     * Keeps the given lists without copying them; both must have the same length for keys to match
     * rows.
     */
    fun setResults(results: ArrayList<NewComment>, keys : ArrayList<String>) {
        comments = results
        this.keys = keys
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_new_comment, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val result = comments[position]
        holder.bind(result)
        // Tapping a row opens ChapterActivity for that comment's chapter_id.
        holder.layout.setOnClickListener {
            openChapterActivity(comments[position].chapter_id)
        }

        // Only the last row hides its divider: with 3 comments, row 2 gets INVISIBLE, which keeps
        // the space but shows no line.
        if (comments.size - 1 == position) {
            holder.layout.findViewById<View>(R.id.view_separator).visibility = View.INVISIBLE
        } else {
            holder.layout.findViewById<View>(R.id.view_separator).visibility = View.VISIBLE
        }

    }

    override fun getItemCount(): Int {
        return comments.size
    }

    /**
     * Starts the chapter screen and passes the chapter id under the extra key "id".
     */
    private fun openChapterActivity(id: String){
        val intent = Intent(context, ChapterActivity::class.java)
        intent.putExtra("id", id)
        context.startActivity(intent)
    }

    /** ViewHolder class for the results */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Click target for the whole row, looked up once per holder.
         */
        val layout: ConstraintLayout = itemView.findViewById(R.id.constraint_new_comment)

        fun bind(item: NewComment) {

            itemView.findViewById<TextView>(R.id.lbl_content).text = item.content
            itemView.findViewById<TextView>(R.id.lbl_name).text = item.sender_name
            itemView.findViewById<TextView>(R.id.lbl_date).text  = item.date()

           // Glide crops the avatar to a circle.
           Glide.with(context)
                    .load(item.sender_avatar)
                    .circleCrop()
                    .into(itemView.findViewById<ImageView>(R.id.img_avatar))
        }
    }

    /**
     * Property names match the database child names, and the defaults give Firebase the
     * no-argument constructor it needs to decode; any other children are ignored.
     */
    @IgnoreExtraProperties
    data class NewComment(
            val chapter_id: String="",
            val sender_id: String = "",
            val sender_avatar: String= "",
            val sender_name: String = "",
            val timestamp: Long = 0,
            val timestamp_inv: Long = 0,
            val content: String=""
    ){
        /**
         * Reads timestamp as epoch milliseconds in the device's time zone and shows weekday, day,
         * month and 24-hour time with seconds, with no year.
         */
        fun date(): String {
            val calendar: Calendar = Calendar.getInstance()
            calendar.setTimeInMillis(timestamp)
            return DateFormat.format("EEE, dd MMM HH:mm:ss", calendar).toString()
        }
    }

    companion object {
        const val TAG = "NewCommentAda"
    }

}
