/*
 * Shows chat messages in a RecyclerView and keeps them live from a Firebase Realtime Database
 * child listener that init attaches to the given reference, ordered by the timestamp child. The
 * listener's add, change and remove callbacks edit two parallel lists: messageIds holds snapshot
 * keys and results holds the decoded FireMessage values, so one index names the same message in
 * both. Each edit is followed by the matching RecyclerView notify call, and adds also report the
 * new last position through ChatCallBack.changePosition. The listener stays attached, and keeps
 * editing the lists, until cleanupListener detaches it.
 */
package com.draroria.devocionmatutina.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.model.realtime.FireMessage
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference

class MessageAdapter(private val context: Context, private val listener: ChatCallBack, private val databaseReference: DatabaseReference) : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {

    /**
     * Snapshot keys in display order; the key at index i belongs to results[i], which is how
     * change and remove events find their row.
     */
    private val messageIds = ArrayList<String>()
    private var results = ArrayList<FireMessage>()
    /**
     * Set once in init to the listener it attaches; cleanupListener reads it to detach.
     */
    private var childEventListener : ChildEventListener? = null

    /**
     * Implemented by the hosting screen; changePosition receives the index of each newly added
     * message, for example 4 when the fifth one arrives.
     */
    interface ChatCallBack {
        fun onMessageClick(id: String)
        fun changePosition(position: Int)
    }

    init {
        val postListener = object: ChildEventListener{
            // Firebase calls this once for each existing child when the listener attaches and
            // again for each later addition; the message is always appended at the end, whatever
            // previousChildKey says.
            override fun onChildAdded(snap: DataSnapshot, previousChildKey: String?) {
                Log.i(TAG, "message added")

                // Both non-null assertions mean a child that fails to decode to FireMessage, or
                // has no key, throws here instead of being skipped.
                val comment = snap.getValue(FireMessage::class.java)!!
                val commentKey = snap.key!!

                messageIds.add(commentKey)
                results.add(comment)
                notifyItemInserted(results.size - 1)
                listener.changePosition(results.size - 1)

            }

            // Finds the row by key: with keys a, b and c, a change to b replaces results[1] and
            // redraws only row 1.
            override fun onChildChanged(snap: DataSnapshot, previousChildKey: String?) {
                Log.i(TAG, "message changed")

                val newComment = snap.getValue(FireMessage::class.java)
                val commentKey = snap.key

                val commentIndex = messageIds.indexOf(commentKey)
                // Unknown keys and values that decode to null are only logged, and both lists stay
                // untouched.
                if (commentIndex > -1 && newComment != null) {
                    // Update the child's data in the Adapter
                    results[commentIndex] = newComment
                    notifyItemChanged(commentIndex)
                } else {
                    Log.w(TAG, "onChildChanged:unknown_child: $commentKey")
                }
            }

            override fun onChildRemoved(p0: DataSnapshot) {
                val commentKey = p0.key!!
                Log.d(TAG, "onChildRemoved:" + commentKey)

                // A comment has been removed, use the key to determine if we are displaying this
                // comment and if so remove it.
                // Looks the key up in messageIds so the same index can be removed from both lists.
                val commentIndex = messageIds.indexOf(commentKey)

                if (commentIndex > -1) {
                    // Remove data from the list and notify the adapter
                    messageIds.removeAt(commentIndex)
                    results.removeAt(commentIndex)
                    notifyItemRemoved(commentIndex)
                } else {
                    Log.w(TAG, "onChildRemoved:unknown_child:$commentKey")
                }
            }

            // Moves are only logged, so the order of the lists does not change.
            override fun onChildMoved(p0: DataSnapshot, p1: String?) {
                val commentKey = p0.key!!
                Log.d(TAG, "onChildMoved:" + commentKey)
            }

            // Called when the server denies or drops the listener; the user sees a short toast and
            // the lists keep whatever they already hold.
            override fun onCancelled(error: DatabaseError) {
                Log.w(TAG, "postComments:onCancelled", error.toException())
                Toast.makeText(context, "FAiled to load comments", Toast.LENGTH_SHORT).show()
            }

        }

        // Attach the listener to the messages ordered by timestamp
        databaseReference.orderByChild("timestamp").addChildEventListener(postListener)
        // Used for clean up
        childEventListener = postListener

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val result = results[position]
        holder.bind(result)
    }

    override fun getItemCount(): Int {
        return results.size
    }

    /**
     * Swaps in the given list as it is, without copying, and redraws every row.
     */
    internal fun setResults(results: ArrayList<FireMessage>) {
        this.results = results
        notifyDataSetChanged()
    }

    /**
     * Empties both lists together so their indexes stay paired, then redraws; the listener stays
     * attached, so later events fill them again.
     */
    internal fun clear() {
        results = ArrayList()
        messageIds.clear()
        notifyDataSetChanged()
    }

    /**
     * Detaches the listener saved by init; until this is called, every database event keeps
     * editing the lists.
     */
    fun cleanupListener() {
        if (childEventListener != null) {
            databaseReference.removeEventListener(childEventListener!!)
        }
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Fills one row from a message, looking up each view by id on every bind.
         */
        fun bind(item: FireMessage){
            itemView.findViewById<TextView>(R.id.lbl_name).text = item.sender_name
            itemView.findViewById<TextView>(R.id.lbl_message).text = item.content

            // Glide rounds the avatar's corners with an 8-pixel radius before it puts the image in
            // img_avatar.
            val requestOptions = RequestOptions()
                    .transform(RoundedCorners(8))


            Glide.with(context)
                    .load(item.sender_avatar)
                    .apply(requestOptions)
                    .into(itemView.findViewById<ImageView>(R.id.img_avatar))

        }

    }
    companion object {
        const val TAG = "MessageAdapter"
    }

}
