/*
 * Shows one chapter picked by the "id" intent extra, reading it from the view model's local store
 * and asking for a remote copy when the stored value is null. onCreate wires every observer and
 * click listener; each non-null chapter value starts lookups of the bookmark, notes and book and
 * fills the text views. Audio state lives in hasAudio and urlAudio, set from the stored chapter or
 * a fetched audio result, and used both by the inline ExoPlayer and by the download path, which
 * goes through a storage permission request and an interstitial ad before startDownload.
 * Highlights from the selection menu change the content view's spans, turn the text into HTML and
 * store it through the view model. Text size and night mode come from preferences on each resume,
 * and on each change while resumed.
 */
package com.draroria.devocionmatutina.view.activity

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.text.style.CharacterStyle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.adapter.ChapterNoteAdapter
import com.draroria.devocionmatutina.api.model.Status
import com.draroria.devocionmatutina.util.CustomTextMenu
import com.draroria.devocionmatutina.util.DateUtil
import com.draroria.devocionmatutina.util.getToSpanned
import com.draroria.devocionmatutina.view.player.PlayerActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics

class ChapterActivity : AppCompatActivity(), Player.Listener, CustomTextMenu.CustomTextMenuListener, ChapterNoteAdapter.ChapterNoteCallBack {

    /**
     * Set only when the "id" extra is present. Without it onCreate finishes and returns before any
     * listener that uses this field is attached.
     */
    private lateinit var chapterId: String

    /**
     * Tracks whether the bookmark observer last received a non-null bookmark; the bookmark button
     * reads it to choose between delete and add, and it stays false until that observer first
     * fires.
     */
    private var isAdded = false

    /**
     * Set when the read record is first looked up, on the chapter's first non-null value.
     */
    private var readChapterObserved = false

    /**
     * Built in onCreate before the id check, so onDestroy can stop and release it even when the
     * activity finishes early for a missing id.
     */
    private lateinit var exoPlayer: ExoPlayer

    /**
     * True once a chapter value or a fetched audio result carried a non-empty audio field. It
     * decides whether the show-player button plays at once or fetches first, and whether
     * startDownload proceeds or shows a retry message.
     */
    private var hasAudio = false

    /**
     * Null until the load callback succeeds, and null again after a failed load or after the ad is
     * dismissed or fails to show; showInterstitial goes straight to the download when it is null.
     */
    private var interstitial: InterstitialAd? = null

    private lateinit var preferences: SharedPreferences

    private lateinit var viewModel: ChapterViewModel

    /**
     * Assigned where the stored or fetched chapter has a non-empty audio field; empty until then.
     */
    private var urlAudio = ""

    private lateinit var adapterNote: ChapterNoteAdapter
    
    private lateinit var recyclerNote: RecyclerView

    private lateinit var analytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // applyStyle in onResume reads this, and onResume always follows onCreate, so it is ready
        // by then.
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        analytics = FirebaseAnalytics.getInstance(this)
        Log.i(TAG, "started ChapterActivity")

        setContentView(R.layout.activity_chapter)

        /**
         * load ad
         */
        findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())
        findViewById<AdView>(R.id.ad_view_bottom).loadAd(AdRequest.Builder().build())
        // Loading is asynchronous; a download tap before the ad arrives skips the ad entirely.
        loadInterstitial()

        /**
         * Initialize exoplayer
         */
        exoPlayer = ExoPlayer.Builder(this).build()
        findViewById<PlayerView>(R.id.simpleExoPlayerView).player = exoPlayer
        // Registering the activity routes onIsPlayingChanged and onPlayerError here; they hide the
        // player progress bar and, on error, swap the player layout back for the retry card.
        exoPlayer.addListener(this)
        // With playWhenReady set, playAudio only sets the item and prepares it; playback starts by
        // itself once enough is buffered.
        exoPlayer.playWhenReady = true

        /**
         * Initialize viewmodel
         */
        viewModel = ViewModelProvider(this).get(ChapterViewModel::class.java)

        /**
         * setup toolbar
         */
        setSupportActionBar(findViewById(R.id.toolbar))
        // The toolbar shows no text; the chapter title goes into lbl_title instead.
        title = ""

        /**
         * Initialize recycler view note
         */
        recyclerNote = findViewById(R.id.recyler_note)
        adapterNote = ChapterNoteAdapter(this, this)
        recyclerNote.adapter = adapterNote
        // Notes scroll sideways, and the adapter gets this activity as its callback, so delete
        // taps reach onNoteDelete.
        recyclerNote.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        /**
         * Get Chapter Id from Intent
         */
        val id = intent.getStringExtra("id")

        if (id != null) {
            this.chapterId = id

            // The stored chapter arrives in the chapter observer below; its null branch asks
            // fetchChapter for a remote copy.
            viewModel.getChapter(chapterId)
            viewModel.getCommentsCount(chapterId)
        } else {
            finish()
            return
        }

        // Carries the result of downloading a whole book's chapters, started from the download
        // card. A non-empty list is stored and the book is then fetched by the first chapter's
        // book id, with its result arriving in fireBook; for a list of 30 chapters all 30 are
        // inserted and one book is fetched.
        viewModel.fireChapters.observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    findViewById<LottieAnimationView>(R.id.anim_loading_chapters).visibility = View.VISIBLE
                }

                Status.SUCCESS -> {
                    findViewById<LottieAnimationView>(R.id.anim_loading_chapters).visibility = View.INVISIBLE
                    if (it.data.isNullOrEmpty()) {
                        showToast("No chapters found")
                    } else {
                        viewModel.insertChapters(it.data)
                        viewModel.fetchBook(it.data.first().book.id)
                    }
                }

                Status.ERROR -> {
                    findViewById<LottieAnimationView>(R.id.anim_loading_chapters).visibility = View.INVISIBLE
                    // The download card disables itself on tap, so enabling it here lets the user
                    // retry after a failed download.
                    showToast(it.message!!)
                    findViewById<CardView>(R.id.card_download_book).isEnabled = true
                }
            }
        }

        // Before the bookmark observer has fired, isAdded is false and a tap adds the bookmark.
        findViewById<ImageButton>(R.id.btn_bookmark).setOnClickListener {
            if (isAdded)
                viewModel.deleteBookmark(chapterId)
            else
                viewModel.addToBookmark(chapterId)
        }

        /**
         * On button add note clicked
         */
        findViewById<Button>(R.id.btn_add_note).setOnClickListener {
            /**
             * Show alert dialog with input edit text
             * and add notes to the chapter
             */
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.add_note))
            val input = EditText(this)
            input.inputType = InputType.TYPE_CLASS_TEXT
            input.hint = getString(R.string.write_message)
            builder.setView(input)

            builder.setPositiveButton(getString(R.string.send)) { dialog, which ->
                Log.i("RadioFragment", input.text.toString())
                // Empty input is dropped without a message; text made only of spaces is not empty
                // and is saved.
                if (input.text.isNotEmpty()) {
                    viewModel.addNote(chapterId, input.text.toString())
                }
            }
            builder.setNegativeButton(
                getString(R.string.cancel)
            ) { dialog, which ->
                Log.i("RadioFragment", "canceled")
            }

            builder.show()
        }

        /**
         * On Fab Share clicked
         */
        findViewById<FloatingActionButton>(R.id.fab_share).setOnClickListener { view ->
            shareContent()
        }

        findViewById<Button>(R.id.btn_show_comments).setOnClickListener {
            openCommentActivity(chapterId)
        }

        // A count of zero or below shows the label with 0; a positive one is converted to Int for
        // the format, so 5 shows the label built with 5.
        viewModel.commentsCount.observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    Log.i(TAG, "loading")
                }

                Status.SUCCESS -> {
                    Log.i(TAG, it.data.toString())
                    val count = it.data!!
                    if (count > 0) {
                        findViewById<Button>(R.id.btn_show_comments).text = getString(R.string.add_comment, count.toInt())
                    } else {
                        findViewById<Button>(R.id.btn_show_comments).text = getString(R.string.add_comment, 0)
                    }
                }

                Status.ERROR -> {
                    Log.e(TAG, it.message ?: "No error found")
                }
            }
        }

        // The value pairs the chapter with its book data. Null means the chapter is not stored
        // locally; it starts a remote fetch whose outcome is reported through chapterFire.
        viewModel.chapter.observe(this) { chapterData ->
            findViewById<LottieAnimationView>(R.id.anim).visibility = View.GONE
            if (chapterData != null) {
                /**
                 * get bookmark and notes
                 */
                viewModel.getBookmark(chapterId)
                // These two run on every non-null value, not only the first, so the bookmark and
                // notes are read again whenever the chapter gives a new value.
                viewModel.getNotes(chapterId)
                /**
                 * check if the chapter content
                 * has already been read
                 * mark as read
                 */
                // The chapter gives a value again with each write while it is stored, so the read
                // record is looked up once. Only a null read record adds one, so a chapter is
                // marked read once.
                if (!readChapterObserved) {
                    readChapterObserved = true
                    viewModel.getReadChapter(chapterId)
                    viewModel.readChapter.observe(this) {
                        if (it == null)
                            viewModel.addReadChapter(chapterId)
                    }
                }
                // The adapter receives the list as given, null included; only the label switches
                // between the no-notes and notes strings.
                viewModel.notes.observe(this) {
                    if (it.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.lbl_notes).text = getString(R.string.no_notes)
                    } else {
                        findViewById<TextView>(R.id.lbl_notes).text = getString(R.string.notes)
                    }
                    adapterNote.setResults(it)
                }

                // This observer is the only place isAdded changes, so the bookmark icon and the
                // button's next action always agree.
                viewModel.bookmark.observe(this) {
                    if (it != null) {
                        findViewById<ImageButton>(R.id.btn_bookmark).setImageResource(R.drawable.ic_bookmark_black_24dp)
                        isAdded = true
                    } else {
                        findViewById<ImageButton>(R.id.btn_bookmark).setImageResource(R.drawable.ic_bookmark_border_black_24dp)
                        isAdded = false
                    }
                }

                val chapter = chapterData.chapter
                // The result arrives in the book observer below, which decides whether the
                // download card shows.
                viewModel.getBook(chapter.bookId)
                /**
                 * Display chapter title
                 */
                findViewById<TextView>(R.id.lbl_title).text = chapter.title.getToSpanned()

                /**
                 * Display chapter date
                 */
                findViewById<TextView>(R.id.lbl_date).text =
                    DateUtil().changeDateFormat(chapter.date, "yyyy-MM-dd", "EEEE, dd MMM yyyy")

                /**
                 * Display book name
                 */
                findViewById<TextView>(R.id.lbl_book_name).text = chapterData.bookData.book.name

                /**
                 * Display verse
                 */
                findViewById<TextView>(R.id.lbl_verse).text = chapter.verse.getToSpanned()

                /**
                 * Display chapter content
                 */
                findViewById<TextView>(R.id.lbl_content).text = chapter.content.getToSpanned()

                /**
                 * Display chapter content
                 */
                findViewById<TextView>(R.id.lbl_content).text = chapter.content.getToSpanned()

                // The custom selection menu is attached only above API 22; on older devices the
                // default menu appears and the highlight callbacks never fire.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    findViewById<TextView>(R.id.lbl_content).customSelectionActionModeCallback =
                        CustomTextMenu(findViewById(R.id.lbl_content), this)
                }
                /**
                 * Display chapter image
                 */
                Glide.with(this)
                    .load("https://source.unsplash.com/collection/8310351/1600x900")
                    .error(R.drawable.top_image)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(findViewById<ImageView>(R.id.img_chapter))

                // A chapter with audio sets both fields so the show-player button can play at
                // once; a chapter without audio leaves the earlier values as they were.
                if (!chapter.audio.isNullOrEmpty()) {
                    hasAudio = true
                    urlAudio = chapter.audio!!
                }

                // Disabling the card stops a second tap from starting a second download; the error
                // branches of fireChapters and fireBook enable it again.
                findViewById<CardView>(R.id.card_download_book).setOnClickListener {
                    viewModel.fetchChapters(chapter.bookId)
                    it.isEnabled = false
                    Log.i(TAG, "downloading chapters ${chapter.bookId}")
                }

                // Both fields count as 0 when the book or the field is null. The card shows only
                // when downloadable is 1 and downloaded is not 1: downloadable 1 with downloaded 0
                // shows it, while downloaded 1 hides it whatever downloadable holds.
                viewModel.book.observe(this) { book ->
                    val isDownloaded = book?.downloaded ?: 0
                    val isDownloadable = book?.downloadable ?: 0
                    if (isDownloaded != 1 && isDownloadable == 1) {
                        findViewById<LinearLayout>(R.id.ln_download_book).visibility = View.VISIBLE
                        Glide.with(this)
                            .load(book?.img)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(findViewById<ImageView>(R.id.img_book))
                    } else {
                        findViewById<LinearLayout>(R.id.ln_download_book).visibility = View.GONE
                    }
                }
            } else {
                Log.w(TAG, "chapter not found")
                // Reached when nothing is stored for this id; the fetch result goes to the
                // chapterFire observer.
                viewModel.fetchChapter(chapterId)
            }
        }

        /**
         * Download chapter's audio
         */
        findViewById<ImageButton>(R.id.btn_download).setOnClickListener {
            // The runtime request happens only from API 23; older versions grant storage at
            // install and go straight to the ad. When the request is made, the grant continues in
            // onRequestPermissionsResult, which calls startDownload without showing the
            // interstitial.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    //permission was not enabled
                    val permission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    //show popup to request permission
                    requestPermissions(permission, STORAGE_PERMISSION_CODE)
                } else {
                    //permission already granted
                    showInterstitial()
                }
            } else {
                showInterstitial()
            }
        }

        // Reports the remote fetch started from the chapter observer's null branch; a null result
        // or an error closes the activity, since there is then nothing to show.
        viewModel.chapterFire.observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    findViewById<LottieAnimationView>(R.id.anim_loading_chapters).visibility = View.VISIBLE
                }

                Status.SUCCESS -> {
                    if (it.data != null) {
                        Log.i(TAG, "success")
                    } else {
                        showToast(getString(R.string.chapter_not_found))
                        finish()
                    }
                    findViewById<LottieAnimationView>(R.id.anim_loading_chapters).visibility = View.GONE
                }

                Status.ERROR -> {
                    findViewById<LottieAnimationView>(R.id.anim_loading_chapters).visibility = View.GONE
                    showToast(it.message!!)
                    finish()
                }
            }
        }

        // On success with audio, the chapter is stored with its audio, the player layout is
        // revealed and the audio plays. A null result and a result without audio each get their
        // own message.
        viewModel.audioFire.observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    // The player progress bar also serves as the audio fetch indicator; playAudio
                    // shows it again and onIsPlayingChanged hides it once playback starts.
                    showLoading(true)
                }

                Status.SUCCESS -> {
                    showLoading(false)
                    if (it.data != null) {
                        if (!it.data.audio.isNullOrEmpty()) {
                            viewModel.insertChapter(it.data)
                            findViewById<RelativeLayout>(R.id.rl_player).visibility = View.VISIBLE
                            findViewById<CardView>(R.id.card_show_player).visibility = View.GONE
                            hasAudio = true
                            urlAudio = it.data.audio!!
                            playAudio(urlAudio)
                        } else {
                            showToast(getString(R.string.this_chapter_has_no_audio))
                        }
                    } else {
                        showToast(getString(R.string.chapter_not_found))
                    }
                }

                Status.ERROR -> {
                    showLoading(false)
                    showToast(it.message!!)
                }
            }
        }

        // Reports the book fetch that follows a stored chapter list. Success updates the stored
        // book, confirms and closes the activity, ending the download flow begun from the download
        // card; an error enables the card again.
        viewModel.fireBook.observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    findViewById<LottieAnimationView>(R.id.anim_loading_chapters).visibility = View.VISIBLE
                }

                Status.SUCCESS -> {
                    findViewById<LottieAnimationView>(R.id.anim_loading_chapters).visibility = View.INVISIBLE
                    if (it.data != null) {
                        viewModel.updateBook(it.data)
                        showToast(getString(R.string.downloaded))
                        finish()
                    } else {
                        showToast("Book not found")
                    }
                }

                Status.ERROR -> {
                    findViewById<LottieAnimationView>(R.id.anim_loading_chapters).visibility = View.INVISIBLE
                    findViewById<CardView>(R.id.card_download_book).isEnabled = true
                    showToast(it.message!!)
                }
            }
        }

        // The first tap without known audio fetches it, and the fetched audio plays. With known
        // audio the tap plays it.
        findViewById<Button>(R.id.btn_show_player).setOnClickListener {
            if (hasAudio) {
                findViewById<RelativeLayout>(R.id.rl_player).visibility = View.VISIBLE
                findViewById<CardView>(R.id.card_show_player).visibility = View.GONE
                playAudio(urlAudio)
            } else {
                // The fetch result arrives in the audioFire observer, which shows the player and
                // plays only when the result has audio.
                viewModel.fetchAudio(chapterId)
            }
        }
    }

    /**
     * Passes the chapter id under the same "id" key this activity reads from its own intent.
     */
    private fun openCommentActivity(id: String) {
        val intent = Intent(this, ChapterCommentsActivity::class.java)
        intent.putExtra("id", id)
        startActivity(intent)
    }

    /**
     * setMediaItem replaces the playlist, so a retry plays this item instead of queueing it behind
     * a failed one.
     */
    private fun playAudio(url: String) {
        // Uri.parse does not check the address, so a bad audio URL only shows up later through
        // onPlayerError.
        val media = MediaItem.fromUri(Uri.parse(url))
        /**
         * Set audio source
         */
        exoPlayer.setMediaItem(media)
        exoPlayer.prepare()
        // The bar stays until onIsPlayingChanged reports true or onPlayerError hides it.
        findViewById<ProgressBar>(R.id.progress_player).visibility = View.VISIBLE
    }

    private fun showToast(message: String) {
        Toast.makeText(this@ChapterActivity, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        /**
         * Stop audio if audio was being played, then free the player
         */
        exoPlayer.stop()
        // Release comes last because the player cannot be used again after it; it frees the
        // player's decoders and buffers.
        exoPlayer.release()
    }

    /**
     * Logs a share event with the chapter id, then builds plain text from what the views show
     * right now, so spans such as highlights are dropped. The order is book name, date, title,
     * verse and content, joined with single and double line breaks, followed by a download line.
     */
    private fun shareContent() {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "chapter")
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, chapterId)
        analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle)
        val message =
            findViewById<TextView>(R.id.lbl_book_name).text.toString() + " \n " + findViewById<TextView>(R.id.lbl_date).text.toString() + " \n " +
                    findViewById<TextView>(R.id.lbl_title).text.toString() + " \n\n " + findViewById<TextView>(R.id.lbl_verse).text.toString() + " \n\n " +
                    findViewById<TextView>(R.id.lbl_content).text.toString() + " \n\n Download application https://share.example/download"
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, message)
        sendIntent.type = "text/plain"
        // A null chooser title leaves the system's default title in place.
        startActivity(Intent.createChooser(sendIntent, null))
    }

    /**
     * Only the start of playback is handled; pausing or ending leaves the bar as it is.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying)
            findViewById<ProgressBar>(R.id.progress_player).visibility = View.GONE
    }

    /**
     * The player layout is swapped back for the show-player card, relabelled as a retry. hasAudio
     * stays true, so the next tap replays the same URL through playAudio, whose setMediaItem
     * replaces the failed item.
     */
    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        showToast(getString(R.string.exo_download_failed))
        /**
         * Hide player progress bar
         */
        findViewById<ProgressBar>(R.id.progress_player).visibility = View.GONE
        /**
         * Hide player layout
         */
        findViewById<RelativeLayout>(R.id.rl_player).visibility = View.GONE
        /**
         * Show download player button
         */
        findViewById<CardView>(R.id.card_show_player).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_show_player).text = getString(R.string.tap_to_try_again)
    }

    /**
     * Reached after a storage grant, after the interstitial closes or fails to show, or directly
     * when no ad is loaded. Without audio it only shows a retry message; with audio it either
     * opens PlayerActivity with the URL and title and logs an "app_media" event, when the
     * application's package name equals the fixed name, or queues a system download.
     */
    private fun startDownload(url: String) {
        if (hasAudio) {
            /**
             * Open player activity
             * if the package name is the same as the app
             * package name
             */
            if (application?.packageName == "com.draroria.devocionmatutina") {
                val intent = Intent(this, PlayerActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("name", findViewById<TextView>(R.id.lbl_title).text.toString())
                startActivity(intent)
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "audio")
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, findViewById<TextView>(R.id.lbl_book_name).text.toString())
                analytics.logEvent("app_media", bundle)
            } else {
                val request = DownloadManager.Request(Uri.parse(url))
                // Both Wi-Fi and mobile data are allowed.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                request.setTitle(findViewById<TextView>(R.id.lbl_title).text)
                request.setDescription(getString(R.string.downloading))
                // The notification stays visible while downloading and after it completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // The displayed title becomes the file name in the public Downloads folder, with
                // .mp3 appended.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, findViewById<TextView>(R.id.lbl_title).text.toString() + ".mp3")
                val downloadManager: DownloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                downloadManager.enqueue(request)
            }
        } else {
            showToast(getString(R.string.try_again))
        }
    }

    /**
     * Both keys lead to the same full restyle and other keys are ignored. The listener is held in
     * a field because SharedPreferences keeps its listeners only weakly, so an inline lambda could
     * be collected.
     */
    private val prefListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPref, key ->
        if (key == "pref_list_text_size") {
            applyStyle()
        } else if (key == "pref_switch_night_mode") {
            applyStyle()
        }
    }

    override fun onResume() {
        super.onResume()
        /**
         * Apply style from preferences
         */
        applyStyle()
        // Registered here and removed in onPause, so changes made while this screen is paused are
        // picked up by the applyStyle call above on the next resume instead.
        preferences.registerOnSharedPreferenceChangeListener(prefListener)
    }

    override fun onPause() {
        super.onPause()
        preferences.unregisterOnSharedPreferenceChangeListener(prefListener)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            STORAGE_PERMISSION_CODE -> {
                // An empty result array means the request was interrupted, and it is treated as a
                // denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //permission from popup granted
                    startDownload(urlAudio)
                } else {
                    //permission from popup denied
                    showToast(getString(R.string.permission_denied))
                }
            }
        }
    }

    /**
     * Also used by the audioFire observer, so the same bar covers both the audio fetch and
     * buffering.
     */
    private fun showLoading(status: Boolean) {
        if (status) {
            findViewById<ProgressBar>(R.id.progress_player).visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(R.id.progress_player).visibility = View.GONE
        }
    }

    /**
     * The size string defaults to "16" and is parsed to Int; a stored "18" sets content and verse
     * to 18sp, while title and date keep their layout sizes.
     */
    private fun applyStyle() {
        val sizeFromPref = preferences.getString("pref_list_text_size", "16")!!
        val size = sizeFromPref.toInt()
        findViewById<TextView>(R.id.lbl_content).textSize = size.toFloat()
        findViewById<TextView>(R.id.lbl_verse).textSize = size.toFloat()
        // Night mode gives black backgrounds and white text; day mode gives white backgrounds,
        // black title and notes, and dark gray date, verse and content.
        if (preferences.getBoolean("pref_switch_night_mode", false)) {
            findViewById<LinearLayout>(R.id.ln_content).setBackgroundColor(Color.BLACK)
            findViewById<RelativeLayout>(R.id.rl_player).setBackgroundColor(Color.BLACK)
            findViewById<TextView>(R.id.lbl_date).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.lbl_title).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.lbl_verse).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.lbl_content).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.lbl_notes).setTextColor(Color.WHITE)
        } else {
            findViewById<LinearLayout>(R.id.ln_content).setBackgroundColor(Color.WHITE)
            findViewById<RelativeLayout>(R.id.rl_player).setBackgroundColor(Color.WHITE)
            findViewById<TextView>(R.id.lbl_date).setTextColor(Color.DKGRAY)
            findViewById<TextView>(R.id.lbl_title).setTextColor(Color.BLACK)
            findViewById<TextView>(R.id.lbl_verse).setTextColor(Color.DKGRAY)
            findViewById<TextView>(R.id.lbl_content).setTextColor(Color.DKGRAY)
            findViewById<TextView>(R.id.lbl_notes).setTextColor(Color.BLACK)
        }
    }

    /**
     * Called by CustomTextMenu with selection bounds in the content view. The background span goes
     * straight onto the displayed text, which must be a Spannable; the whole content is then
     * turned into HTML and stored as the chapter's new content, and the selected characters are
     * saved as a separate highlight. A selection from 10 to 25 highlights and saves 15 characters.
     */
    override fun onTextHighlight(start: Int, end: Int) {
        val sb = SpannableStringBuilder(findViewById<TextView>(R.id.lbl_content).text)
        sb.setSpan(Color.BLUE, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        /**
         * Spannable content
         */
        val content = findViewById<TextView>(R.id.lbl_content).text
        (content as Spannable).setSpan(BackgroundColorSpan(Color.parseColor("#339CFF33")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Lines split by a single newline are wrapped together inside one paragraph element.
        val newContent = HtmlCompat.toHtml(content, HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)

        /**
         * update chapter's content
         */
        viewModel.updateChapterContent(chapterId, newContent)

        /**
         * get highlight content to save
         */
        val highLightContent = findViewById<TextView>(R.id.lbl_content).text.subSequence(start, end).toString()

        /**
         * save highlight content
         */
        viewModel.addHighLight(chapterId, highLightContent)
    }

    /**
     * Removes every CharacterStyle span that overlaps the range, not only highlight backgrounds,
     * and then stores the content as HTML. Overlapping spans go whole: with a highlight from 10 to
     * 25, unhighlighting 20 to 22 removes the entire highlight. The highlight saved by
     * addHighLight is not touched here.
     */
    override fun onTextUnHighlight(start: Int, end: Int) {
        val sb = SpannableStringBuilder(findViewById<TextView>(R.id.lbl_content).text)
        sb.setSpan(Color.BLUE, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        /**
         * Spannable content
         */
        val content = findViewById<TextView>(R.id.lbl_content).text

        /**
         * Remove all Span from selected text
         */
        val spans = (content as Spannable).getSpans(start, end, Any::class.java)
        for (span in spans) {
            if (span is CharacterStyle) {
                content.removeSpan(span)
            }
        }

        val newContent = HtmlCompat.toHtml(content, HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)

        /**
         * update chapter's content
         */
        viewModel.updateChapterContent(chapterId, newContent)
    }

    /**
     * Only the success callback stores the ad; this runs only from onCreate, so each visit loads
     * at most one interstitial.
     */
    private fun loadInterstitial() {
        val adRequest: AdRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this, "ca-app-pub-0000000000000000/0000000000", adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.e("HomeFragment", adError.message)
                    interstitial = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d("HomeFragment", "Ad was loaded")
                    interstitial = interstitialAd
                }
            }
        )
    }

    /**
     * A loaded ad is shown once. Dismissal and failure both go on to the download and clear the
     * field, and since nothing loads a new ad, later download taps in the same visit skip the ad.
     */
    private fun showInterstitial() {
        if (interstitial != null) {
            interstitial?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d("HomeFragment", "onAdDismissedFullScreenContent")
                    startDownload(urlAudio)
                    interstitial = null
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d("HomeFragment", "onAdFailedToShowFullScreenContent ${adError.message}")
                    // The download goes ahead without the ad.
                    startDownload(urlAudio)
                    interstitial = null
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d("HomeFragment", "onAdShowedFullScreenContent")
                }
            }
            interstitial?.show(this)
        } else {
            startDownload(urlAudio)
        }
    }

    /**
     * called by the note adapter
     * deletes the note
     */
    override fun onNoteDelete(id: Long) {
        // The adapter passes the note's id, and the view model deletes it; the notes observer then
        // refreshes the list if the notes value changes.
        viewModel.deleteNote(id)
    }

    companion object {
        /**
         * The request code matched in onRequestPermissionsResult to tell a storage request from
         * other results.
         */
        const val STORAGE_PERMISSION_CODE: Int = 1000
        const val TAG = "ChapterActivity"
    }
}
