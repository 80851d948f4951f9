/*
 * Shows and manages the comments of one chapter, whose id comes from the launching intent, in a
 * RecyclerView that reads "chapter_comments/<id>" ten at a time, ordered by timestamp_inv.
 * onCreate reads the id (closing the screen if it is missing) and starts the first load, then
 * wires up the network observer, the add button and the load-more scroll listener. New, edited and
 * deleted comments are written under "user_chapter_comments/<uid>", and thumbs go through the
 * "updateThumb" callable function; each success is mirrored into the adapter locally. Every
 * callback indexes the adapter's parallel results and keys lists by the same position.
 */
package com.draroria.devocionmatutina.view.activity

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.adapter.ChapterCommentsAdapter
import com.draroria.devocionmatutina.model.realtime.ChapterCommentFire
import com.draroria.devocionmatutina.util.NetworkConnection
import com.draroria.devocionmatutina.util.RecyclerViewLoadMoreScroll
import com.draroria.devocionmatutina.view.bottom_sheet.MyComment
import com.github.clans.fab.FloatingActionButton
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.FirebaseFunctionsException

class ChapterCommentsActivity : AppCompatActivity(), ChapterCommentsAdapter.ChapterCommentCallBack,
    MyComment.MyCommentCallBack {

    /**
     * Refreshed only in onResume from the current Firebase user; the add button checks it before
     * opening the dialog.
     */
    private var logged:Boolean = false
    private lateinit var databaseReference: DatabaseReference
    /**
     * Starts false, so a tap before the observer's first report shows the no-internet toast.
     */
    private var networkStatus: Boolean = false
    private lateinit var adapter: ChapterCommentsAdapter
    private lateinit var mLayoutManager: RecyclerView.LayoutManager
    private lateinit var scrollListener: RecyclerViewLoadMoreScroll
    /**
     * Chapter id used in every query path and thumb call; stays empty until getId fills it.
     */
    private var id = ""
    private lateinit var auth: FirebaseAuth
    private lateinit var functions: FirebaseFunctions
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chapter_comments)
        // Starts the first query before the adapter is assigned below; the query's result is
        // delivered later, after onCreate returns, so the adapter exists by then.
        getId()
        NetworkConnection(applicationContext).observe(this){
            networkStatus = it
        }
        functions = FirebaseFunctions.getInstance()
        adapter = ChapterCommentsAdapter( this, this)
        findViewById<RecyclerView>(R.id.recycler_comments).adapter = adapter
        mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_comments).layoutManager = mLayoutManager

        databaseReference = FirebaseDatabase.getInstance().reference
        auth = FirebaseAuth.getInstance()
         // Opens the compose dialog only when the user is signed in and the device is online;
         // otherwise it shows a toast.
         findViewById<FloatingActionButton>(R.id.btn_add_comment).setOnClickListener {
            if(logged){
                if(networkStatus){
                    val alert = AlertDialog.Builder(this)
                    alert.setTitle(getString(R.string.comment))
                    val edittext = EditText(this)
                    edittext.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                    edittext.inputType = InputType.TYPE_CLASS_TEXT
                    edittext.hint = getString(R.string.write_message)
                    alert.setView(edittext)
                    alert.setPositiveButton(getString(R.string.send)) { dialog, whichButton ->
                        Log.i("RadioFragment", edittext.text.toString())
                        // Only a completely empty text is rejected; spaces alone still get sent.
                        if(edittext.text.isNotEmpty()){
                            sendMessage(edittext.text.toString())
                        }else{
                            showToast(getString(R.string.empty_content),Toast.LENGTH_SHORT)
                        }
                    }
                    alert.setNegativeButton(getString(R.string.cancel)) { dialog, whichButton ->
                        Log.i("RadioFragment", "canceled")
                    }
                    alert.show()
                }else{
                    showToast(getString(R.string.no_internet), Toast.LENGTH_SHORT)
                }
            }else{
                Toast.makeText(this, "Necesitas iniciar Sesión", Toast.LENGTH_SHORT).show()
            }
        }

        // The cast holds because mLayoutManager is created as a LinearLayoutManager above.
        scrollListener = RecyclerViewLoadMoreScroll(mLayoutManager as LinearLayoutManager)

          scrollListener.setOnLoadMoreListener(object : RecyclerViewLoadMoreScroll.OnLoadMoreListener {
                  override fun onLoadMore() {
                     loadMoreComments()

                    }
                })
        findViewById<RecyclerView>(R.id.recycler_comments).addOnScrollListener(scrollListener)
    }

    //send a message to firebase
    private fun sendMessage(content: String){
        // Comment as written to the database; the timestamp is filled in by the server
        class TempChapterComment(val chapter_id: String, val timestamp: Map<String, String>, val content: String = "")

        // push() with no write only generates a unique key on the client; it becomes the comment's
        // id under the user's node and in the adapter.
        val name = databaseReference.push().key
        if(name == null){
            Log.w(TAG, "Couldn't get key push")
            showToast(getString(R.string.try_again), Toast.LENGTH_SHORT)
            return
        }
        // A placeholder map that the server replaces with its own clock when the value is written.
        val time = ServerValue.TIMESTAMP
        val comment = TempChapterComment(id, time, content)
        // Requires a signed-in user because of auth.uid!!. The comment is written under the user's
        // own node, while the list is read from "chapter_comments".
        databaseReference.child("user_chapter_comments").child(auth.uid!!).child(name).setValue(comment).addOnSuccessListener {
            val senderName = auth.currentUser?.displayName ?: "No Name"
            val senderImage = auth.currentUser?.photoUrl.toString()
            val send = System.currentTimeMillis()
            // The local copy uses device time and its negative as timestamp_inv, so it sorts as
            // the newest: a time of 5000 gives -5000. Both thumb counts start at 0.
            val wrongPriorityItem = ChapterCommentFire(auth.uid!!, senderName, senderImage, send, -1*System.currentTimeMillis(), comment.content, 0L,0L)
            // Stored with the push key so that later thumb, edit and delete calls on this row
            // target the same node.
            adapter.addItem(wrongPriorityItem, name)
            findViewById<RecyclerView>(R.id.recycler_comments).scrollToPosition(0)
        }
            .addOnFailureListener {
                showToast(it.localizedMessage ?: "Error", Toast.LENGTH_LONG)
            }
    }
    //get comments from firebase
    private fun getComments(){
        // Ascending timestamp_inv means newest first: times 100 and 200 become -100 and -200, and
        // -200, the newer one, comes first.
        val query = FirebaseDatabase.getInstance().reference.child("chapter_comments").child(id).orderByChild("timestamp_inv").limitToFirst(10)
        query.addListenerForSingleValueEvent(object: ValueEventListener{
            override fun onCancelled(error: DatabaseError) {
                showToast(error.message, Toast.LENGTH_LONG)
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                val results = ArrayList<ChapterCommentFire>()
                val keys = ArrayList<String>()
                for (postSnapshot in snapshot.children) {
                    // Children arrive in the query's order; each one is mapped to
                    // ChapterCommentFire.
                    val post = postSnapshot.getValue(ChapterCommentFire::class.java)!!
                    results.add(post)
                    val key = postSnapshot.key!!
                    keys.add(key)
                }
                // Replaces whatever the adapter held with this first page and its keys, in the
                // same order.
                adapter.setResults(results, keys)

            }
        })
    }
    //load more comments from firebase
    private fun loadMoreComments(){
        // Relies on the adapter holding at least one result. The last item has the largest
        // timestamp_inv loaded so far, and adding 1 keeps it out of the next page: a last value of
        // -5000 starts the query at -4999.
        val lastPriority = adapter.results[adapter.results.size - 1].timestamp_inv +1
        // startAt takes a Double, so the Long bound is converted.
        val query = FirebaseDatabase.getInstance().reference.child("chapter_comments").child(id).orderByChild("timestamp_inv").startAt(lastPriority.toDouble()).limitToFirst(10)
        query.addListenerForSingleValueEvent(object: ValueEventListener{
            override fun onCancelled(error: DatabaseError) {
                showToast(error.message, Toast.LENGTH_LONG)
            }
            override fun onDataChange(snapshot: DataSnapshot) {
                val results = ArrayList<ChapterCommentFire>()
                val keys = ArrayList<String>()
                for (postSnapshot in snapshot.children) {
                    val post = postSnapshot.getValue(ChapterCommentFire::class.java)!!
                    results.add(post)
                    val key = postSnapshot.key!!
                    keys.add(key)
                }
                // Appends to the end; an empty page adds nothing. The next page may then be asked for.
                adapter.addItems(results,keys)
                // Clears the scroll listener's loading state so the next scroll to the end can ask
                // for another page.
                scrollListener.setLoaded()

            }
        })
    }
    //toast
    private fun showToast(message: String, length: Int){
        Toast.makeText(this, message, length).show()
    }
    //check if user is logged

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume so that signing in or out elsewhere and returning enables or
        // disables posting.
        logged = auth.currentUser != null
    }
    //get chapter id from intent
    private fun getId(){
        // The chapter id is expected as a String extra named "id".
        val idMe = intent.getStringExtra("id")
        if (idMe != null) {
            id = idMe
            Log.i(TAG, idMe)
            getComments()
        }else{
            // Without a chapter id there is nothing to show, so the activity closes.
            finish()
        }
    }

    override fun onThumbUp(position: Int, key: String) {
        // A count of 1 asks the function for a thumb up.
        updateThumb(1, key)
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    val e = task.exception
                    if (e is FirebaseFunctionsException) {
                        showToast(e.localizedMessage ?: "Error", Toast.LENGTH_SHORT)
                    } else {
                        Log.e(TAG, e?.message ?: "error")
                    }
                }else{
                    // The adapter's count changes only after the function succeeds; nothing is
                    // reloaded from the database.
                    adapter.increment(position)
                }

            }
    }
    //update thumbs up or down
    private fun updateThumb(count: Int, idComment: String): Task<String> {
        // Create the arguments to the callable function.
        val data = hashMapOf(
            "idChapter"  to id,
            "idComment"  to idComment,
            "count" to count
        )
        // The call's data is cast to String. A failed call, or a result that is not a String,
        // makes the returned Task fail, and the caller sees this as an unsuccessful task.
        return functions.getHttpsCallable("updateThumb")
            .call(data)
            .continueWith { task ->
                val result = task.result?.data as String
                result
            }
    }

    override fun onThumbDown(position: Int, key: String) {
        // A count of -1 asks the function for a thumb down.
        updateThumb(-1, key)
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    val e = task.exception
                    if (e is FirebaseFunctionsException) {
                        showToast(e.localizedMessage ?: "Error", Toast.LENGTH_SHORT)
                    }
                }else {
                    // Changes the local count only after the function succeeds.
                    adapter.decrease(position)
                }

            }
    }

    override fun onMore(position: Int, key: String) {
        // This local id is the signed-in user's uid and hides the chapter-id field inside this
        // method.
        val id = auth.uid
        // The edit/delete sheet opens only for comments whose sender_id matches the current user;
        // a signed-out user (null uid) never matches.
        if(id == adapter.results[position].sender_id){
            val myComment = MyComment(this, position, key)
            myComment.show(supportFragmentManager, myComment.tag)
        }else{
            showToast("My Own comment", Toast.LENGTH_SHORT)
        }

    }
    //edit your own content
    override fun onEditComment(position: Int, key: String) {
        val alert = AlertDialog.Builder(this)
        alert.setTitle(getString(R.string.comment))
        val edittext = EditText(this)
        edittext.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
        edittext.inputType = InputType.TYPE_CLASS_TEXT
        edittext.setText(adapter.results[position].content)
        alert.setView(edittext)
        alert.setPositiveButton(getString(R.string.update)) { dialog, whichButton ->
            if(edittext.text.isNotEmpty()){
                // The path is built from the item's sender_id and the adapter's stored key at this
                // position, not from the key parameter, and only the "content" child is
                // overwritten.
                databaseReference.child("user_chapter_comments").child(adapter.results[position].sender_id).child(adapter.keys[position]).child("content").setValue(edittext.text.toString())
                    .addOnSuccessListener{
                        // Mirrors the saved text into the row once the write succeeds.
                        adapter.updateContent(position, edittext.text.toString())
                    }
                    .addOnFailureListener {
                        showToast(it.localizedMessage ?: "Error", Toast.LENGTH_SHORT)
                    }
            }else{
                showToast(getString(R.string.empty_content), Toast.LENGTH_SHORT)
            }
        }
        alert.setNegativeButton(getString(R.string.cancel)) { dialog, whichButton ->
            Log.i("RadioFragment", "canceled")
        }
        alert.show()
    }
    override fun onDeleteComment(position: Int, key: String) {
        // Removes the node under the sender's user path. deleteItem runs only on success, so a
        // failed delete leaves the row in place.
        databaseReference.child("user_chapter_comments").child(adapter.results[position].sender_id).child(key).removeValue().addOnSuccessListener {
            adapter.deleteItem(position)
        }
            .addOnFailureListener {
                showToast(it.localizedMessage ?: "Error", Toast.LENGTH_SHORT)
            }
    }

    companion object{
        /**
         * Log tag for this activity; the dialog handlers log under "RadioFragment" instead.
         */
        const val TAG = "ChapterCommentAct"
    }


}
