/*
 * Plays a live radio stream with ExoPlayer, shows the stream's current title and matching artwork,
 * and hosts a Firebase Realtime Database chat that opens only for a signed-in, email-verified user
 * whose chat status comes back true. onActivityCreated wires the buttons and two LiveData
 * observers, and onResume picks the login state and asks the view model for the chat status.
 * Stream metadata flows from onMetadata to updateArtWork and back through the itunes observer into
 * Glide. The play button toggles between play() and stop(); onStop detaches database listeners and
 * onDestroyView releases the player.
 */
package com.draroria.devocionmatutina.view.multimedia

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.adapter.MessageAdapter
import com.draroria.devocionmatutina.api.model.Status
import com.draroria.devocionmatutina.api.model.itunes.Itunes
import com.draroria.devocionmatutina.util.getReplaceHyphen
import com.draroria.devocionmatutina.util.getReplaceNH
import com.draroria.devocionmatutina.view.user.LoginActivity
import com.draroria.devocionmatutina.view.user.ProfileActivity
import com.draroria.devocionmatutina.viewmodel.RadioViewModel
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.metadata.icy.IcyInfo
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue

import retrofit2.Response

/**
 * Player.Listener supplies state changes and errors, onMetadata receives the stream tags through
 * the listener added in play(), and ChatCallBack lets MessageAdapter report clicks and ask for
 * scrolling.
 */
class RadioFragment : Fragment(), Player.Listener, MetadataOutput,
    MessageAdapter.ChatCallBack {

    companion object {
        const val TAG = "RadioFragment"
    }


    private lateinit var viewModel: RadioViewModel
    /**
     * Null means stopped; play() uses this null check as its toggle state, and stop() resets it.
     */
    private var exoPlayer: ExoPlayer? = null
    private lateinit var auth: FirebaseAuth
    /**
     * Points at the same radio/chat/messages path that sendMessage writes to, and is handed to
     * every MessageAdapter.
     */
    private lateinit var messagesReference: DatabaseReference
    private lateinit var fireRealtime: DatabaseReference
    /**
     * Stays null until the first true chat status, so every use goes through a safe call.
     */
    private var adapter: MessageAdapter? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_radio, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel =
            ViewModelProvider(this).get(RadioViewModel::class.java)
        auth = FirebaseAuth.getInstance()
        fireRealtime = FirebaseDatabase.getInstance().reference
        // Opens a one-field dialog; an empty entry is ignored and nothing is sent.
        requireView().findViewById<FloatingActionButton>(R.id.btn_send)
            .setOnClickListener {

                val alert = AlertDialog.Builder(requireContext())
                alert.setTitle(getString(R.string.chat))
                val edittext = EditText(requireContext())
                edittext.inputType = InputType.TYPE_CLASS_TEXT
                edittext.hint = getString(R.string.write_message)
                alert.setView(edittext)
                alert.setPositiveButton(getString(R.string.send)) { _, _ ->
                    Log.i(TAG, edittext.text.toString())
                    if (edittext.text.isNotEmpty()) {
                        sendMessage(edittext.text.toString())
                        edittext.requestFocus()
                    }
                }

                alert.setNegativeButton(getString(R.string.cancel)) { _, _ ->
                    Log.i(TAG, "canceled")
                }

                alert.show()
            }

        requireView().findViewById<Button>(R.id.btn_login).setOnClickListener {
            openLogin()
        }

        requireView().findViewById<ImageButton>(R.id.btn_play_stop).setOnClickListener {
            play()
        }
        // Must be set before the status observer runs, because that observer passes it to the new
        // adapter.
        messagesReference = FirebaseDatabase.getInstance().reference.child("radio")
            .child("chat")
            .child("messages")
        val llm = LinearLayoutManager(requireContext())
        // Stacking from the end keeps the list anchored at the bottom, where the newest messages
        // go.
        llm.stackFromEnd = true
        requireView().findViewById<RecyclerView>(R.id.recyler).layoutManager = llm


        // LOADING shows the spinner; SUCCESS with true opens the chat, with false closes it; ERROR
        // hides the send button and needs a non-null message, or the !! throws.
        viewModel.status.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Status.LOADING -> {
                    requireView().findViewById<ProgressBar>(R.id.progress_chat).visibility =
                        View.VISIBLE
                }
                Status.SUCCESS -> {
                    requireView().findViewById<ProgressBar>(R.id.progress_chat).visibility =
                        View.GONE
                    if (it.data != null) {
                        if (it.data) {
                            changeVisibility(View.VISIBLE, requireView().findViewById(R.id.btn_send))
                            changeVisibility(
                                View.GONE,
                                requireView().findViewById(R.id.lbl_chat_message)
                            )
                            // A fresh adapter is built on every true status, and onResume requests
                            // the status again on each resume.
                            adapter = MessageAdapter(requireContext(), this, messagesReference)
                            requireView().findViewById<RecyclerView>(R.id.recyler).adapter = adapter
                        } else {
                            changeVisibility(View.GONE, requireView().findViewById(R.id.btn_send))
                            changeVisibility(
                                View.VISIBLE,
                                requireView().findViewById(R.id.lbl_chat_message)
                            )
                            //elimina los mensajes si los hay
                            adapter?.cleanupListener()
                            adapter?.clear()
                            requireView().findViewById<TextView>(R.id.lbl_chat_message).text =
                                getString(R.string.chat_not_available)
                        }
                    } else {
                        showToast("Status not found")
                    }
                }
                Status.ERROR -> {
                    requireView().findViewById<ProgressBar>(R.id.progress_chat).visibility =
                        View.GONE
                    changeVisibility(View.GONE, requireView().findViewById(R.id.btn_send))
                    showToast(it.message!!)
                }
            }
        })


        // res.data is a Retrofit Response whose body must be non-null here; zero results fall back
        // to radio_bg, while a failed image load falls back to default_album instead.
        viewModel.itunes.observe(viewLifecycleOwner, Observer { res ->
            if (res.data != null) {
                Log.i(TAG, res.data.raw().request().url().toString())
                if (res.data.body()!!.resultCount != 0) {
                    val result = res.data.body()!!.results.first()
                    // ask for a larger artwork than the 100x100 one returned
                    Glide.with(requireContext()).load(
                        result.artworkUrl100.replace(
                            "100x100",
                            "600x600"
                        )
                    )
                        .error(R.drawable.default_album)
                        .centerCrop().into(
                            requireView().findViewById(R.id.img_artwork)
                        )
                } else {
                    Log.e(TAG, "workart not found")
                    requireView().findViewById<ImageView>(R.id.img_artwork)
                        .setImageResource(R.drawable.radio_bg)
                }
            }
        })
    }

    private fun openLogin() {
        startActivity(Intent(requireContext(), LoginActivity::class.java))
    }


    /**
     * Detaching here keeps the database listeners from running while the fragment is not visible;
     * onResume restores the chat by requesting the status again.
     */
    override fun onStop() {
        super.onStop()
        viewModel.stopListener()
        adapter?.cleanupListener()
    }


    /**
     * Releases the player together with the view, so the stream does not outlive the screen.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stop()
    }

    /**
     * Runs on every resume, so coming back from LoginActivity or ProfileActivity refreshes the
     * screen. There are three cases: no user, which shows the login prompt; an unverified user,
     * which points to activation; and a verified user, which hides both and requests the chat
     * status.
     */
    override fun onResume() {
        super.onResume()
        auth = FirebaseAuth.getInstance()
        if (auth.currentUser == null) {
            //si no hay usuario logueado se muestra el mensaje de iniciar sesion.
            changeVisibility(View.VISIBLE, requireView().findViewById(R.id.lbl_chat_message))
            changeVisibility(View.VISIBLE, requireView().findViewById(R.id.btn_login))
            requireView().findViewById<TextView>(R.id.lbl_chat_message).text =
                getString(R.string.you_must_login)

        } else {
            if (auth.currentUser!!.isEmailVerified) {
                viewModel.getChatStatus()
                changeVisibility(View.GONE, requireView().findViewById(R.id.lbl_chat_message))
                changeVisibility(View.GONE, requireView().findViewById(R.id.btn_login))
            } else {
                changeVisibility(View.VISIBLE, requireView().findViewById(R.id.lbl_chat_message))
                changeVisibility(View.VISIBLE, requireView().findViewById(R.id.btn_login))
                requireView().findViewById<TextView>(R.id.lbl_chat_message).text =
                    getString(R.string.you_need_activate_your_account)

                requireView().findViewById<Button>(R.id.btn_login).text =
                    getString(R.string.activate_email)

                // Replaces the login listener set in onActivityCreated, so from here on the button
                // opens the profile screen.
                requireView().findViewById<Button>(R.id.btn_login)
                    .setOnClickListener {
                        startActivity(Intent(requireContext(), ProfileActivity::class.java))
                    }
            }

        }
    }

    /**
     * Writes one chat message under a new push key and re-enables the send button when the write
     * finishes.
     */
    private fun sendMessage(message: String) {

        // Firebase maps these properties to child keys, so renaming one changes the stored message
        // shape that readers of this path see.
        class FireMessageToSend(
            val content: String = "",
            val sender_id: String = "",
            val sender_name: String = "",
            val sender_avatar: String,
            val timestamp: Map<String, String>,
        )

        ServerValue.TIMESTAMP.forEach { (key, value) ->
            Log.i(
                RadioFragment.TAG, "$key - $value"
            )
        }
        // Requires a signed-in user with a display name, or the !! throws; the send button is
        // shown only after a verified user gets a true status.
        val msg = FireMessageToSend(
            content = message,
            sender_id = auth.currentUser!!.uid,
            sender_name = auth.currentUser!!.displayName!!,
            sender_avatar = auth.currentUser!!.photoUrl.toString(),
            timestamp = ServerValue.TIMESTAMP
        )
        // push() generates a unique key for each message, so two sends never overwrite each other.
        fireRealtime.child("radio")
            .child("chat")
            .child("messages")
            .push().setValue(msg).addOnSuccessListener {
                // The view is gone when the user left before the write completed.
                view?.findViewById<FloatingActionButton>(R.id.btn_send)?.isEnabled = true
            }.addOnFailureListener {
                showToast(it.message!!)
                view?.findViewById<FloatingActionButton>(R.id.btn_send)?.isEnabled = true
            }
    }

    private fun showToast(message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        .show()

    private fun changeVisibility(status: Int, view: View) {
        view.visibility = status
    }


    /**
     * The first call builds and starts a player; any later call while a player exists stops it.
     */
    private fun play() {
        if (exoPlayer == null) {
            val mediaSourceFactory: MediaSource.Factory =
                DefaultMediaSourceFactory(requireContext()).setLiveTargetOffsetMs(5000)
            exoPlayer = ExoPlayer.Builder(requireContext())
                .setMediaSourceFactory(mediaSourceFactory)
                .build()
            // The stream address can be overridden with the radio.url system property; otherwise
            // the built-in address is used.
            val url = System.getProperty("radio.url", "http://radio-stream.example:9386")
            val mediaItem = MediaItem.Builder()
                .setUri(Uri.parse(url))
                .setLiveConfiguration(
                    MediaItem.LiveConfiguration.Builder()
                        .setMaxPlaybackSpeed(1.02f)
                        .build()
                )
                .build()
            // The listener is added before prepare() so no early state change or metadata is
            // missed.
            exoPlayer!!.addListener(this)
            exoPlayer!!.playWhenReady = true
            exoPlayer!!.setMediaItem(mediaItem)
            exoPlayer!!.prepare()

        } else {
            stop()
        }
    }

    /**
     * Releasing and nulling lets the next play() build a new player; the title and icon go back to
     * their stopped state.
     */
    private fun stop() {
        exoPlayer?.release()
        exoPlayer = null
        requireView().findViewById<TextView>(R.id.lbl_stream_title).text =
            getString(R.string.stopped)
        requireView().findViewById<ImageButton>(R.id.btn_play_stop)
            .setImageResource(R.drawable.ic_play_circle_outline_black_24dp)
    }

    /**
     * Only IcyInfo entries are used, and when several arrive the last one sets the title.
     */
    override fun onMetadata(metadata: Metadata) {
        // If no IcyInfo is present the label keeps its text, but "empty" is still passed to
        // updateArtWork.
        var title = "empty"
        for (i in 0 until metadata.length()) {
            val meta = metadata.get(i)
            when (meta) {
                is IcyInfo -> {
                    title = meta.title ?: "No data"
                    // Any "nh" becomes "ñ", so "Senhor" is shown as "Señor".
                    title = title.replace("nh", "ñ")
                    requireView().findViewById<TextView>(R.id.lbl_stream_title).text = title

                }
                else -> {
                }
            }
        }
        Log.i(TAG, metadata.toString())
        // The artwork lookup gets the title after two further string transforms, and its result
        // comes back through the itunes observer.
        viewModel.updateArtWork(title.getReplaceHyphen().getReplaceNH())
    }



    override fun onPlayerError(error: PlaybackException) {
        showToast(error.message!!)
    }


    /**
     * The pause icon appears only when playback is requested and the player is ready; the play
     * icon comes back only through stop().
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playWhenReady && playbackState == Player.STATE_READY) {
            requireView().findViewById<ImageButton>(R.id.btn_play_stop)
                .setImageResource(R.drawable.ic_pause_circle_outline_black_24dp)
        } else if (playWhenReady) {
            Log.i("RadioF", "loading")
        }
    }


    /**
     * Shows the id of the tapped message.
     */
    override fun onMessageClick(id: String) {
        showToast(id)
    }

    /**
     * Called by MessageAdapter to move the list to a given row, for example when new messages
     * arrive.
     */
    override fun changePosition(position: Int) {
        requireView().findViewById<RecyclerView>(R.id.recyler).scrollToPosition(position)
    }
}
