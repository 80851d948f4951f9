/*
 * Plays one audio URL passed in the launching intent and can save it to the public Downloads
 * folder. onCreate reads the name and url extras and closes the screen if either is missing. It
 * then builds an ExoPlayer that starts once prepared and reports playback errors back to this
 * activity as toasts. On Android M and above, the download button checks storage write permission
 * before handing the URL to DownloadManager. onDestroy releases the player only if one was built.
 */
package com.draroria.devocionmatutina.view.player

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.draroria.devocionmatutina.R
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

class PlayerActivity : AppCompatActivity(), Player.Listener {

    private lateinit var player: ExoPlayer
    private lateinit var url: Uri
    private lateinit var songName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)

        intent.extras?.let {
            // Both extras are needed: the name is the label and download file name, and the url is
            // the stream and download source.
            if (it.containsKey("name") && it.containsKey("url")) {
                songName = it.getString("name")!!
                url = Uri.parse(it.getString("url")!!)
                findViewById<Button>(R.id.btn_download).visibility = View.VISIBLE
                findViewById<TextView>(R.id.lbl_song_name).text = songName
            } else {
                finish()
                return
            }
        } ?: return finish()

        findViewById<Button>(R.id.btn_download).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_DENIED
                ) {
                    // This branch only asks for the permission, and no download starts here.
                    requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1000
                    )
                } else {
                    startDownload()
                }
            } else {
                // Below M the permission is granted at install time, so the download starts
                // directly.
                startDownload()
            }
        }

        player = ExoPlayer.Builder(this).build().also {
            it.addListener(this)
            // Set before prepare, so playback begins as soon as enough media has buffered.
            it.playWhenReady = true
            findViewById<PlayerView>(R.id.player_view).player = it
            val mediaItem = MediaItem.fromUri(url)
            it.addMediaItem(mediaItem)
            it.prepare()
        }

    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        Toast.makeText(this, error.message!!, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // No player is built when onCreate returned early on a missing extra.
        if (!::player.isInitialized) return
        if (player.isPlaying) {
            player.stop()
        }
        player.release()
    }

    private fun startDownload() {
        val request = DownloadManager.Request(url)
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        request.setTitle(findViewById<TextView>(R.id.lbl_song_name).text)
        request.setDescription("Downloading...")
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The file is named from songName with an .mp3 suffix, so a name of Salmo 23 is saved as
        // Salmo 23.mp3 in Downloads.
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            "$songName.mp3"
        )

        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.enqueue(request)
    }

    companion object {
        const val TAG = "PlayerActivity"
    }

}
