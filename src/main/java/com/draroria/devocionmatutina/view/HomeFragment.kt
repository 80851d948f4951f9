/*
 * Builds the home screen: it inflates the layout, wires the chapter, comment and verse lists, two
 * banner ads, the toolbar and the retry and date buttons, then asks HomeViewModel to load today's
 * chapters, older chapters and the daily verse. Results come back through LiveData observers. The
 * Room lists fill the chapter adapters, while the Firestore status streams only toggle progress
 * bars, retry labels and toasts, checking the Room lists to decide whether anything is already on
 * screen. The selected date lives in viewModel.date and drives the separator label, the retries
 * and the older-chapters screen. A chapter tap logs an analytics event, stores the id, and opens
 * ChapterActivity after an interstitial ad, or at once when no ad is loaded.
 */
package com.draroria.devocionmatutina.view

import android.app.DatePickerDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.adapter.DailyVerseAdapter
import com.draroria.devocionmatutina.adapter.HorizontalChapterAdapter
import com.draroria.devocionmatutina.adapter.NewCommentsAdapter
import com.draroria.devocionmatutina.adapter.VerticalChapterAdapter
import com.draroria.devocionmatutina.api.model.Status
import com.draroria.devocionmatutina.database.MyRoomDatabase
import com.draroria.devocionmatutina.interfaces.Toaster
import com.draroria.devocionmatutina.listener.GeneralCallBack
import com.draroria.devocionmatutina.model.DailyVerse
import com.draroria.devocionmatutina.util.DateUtil
import com.draroria.devocionmatutina.util.capitalized
import com.draroria.devocionmatutina.view.activity.ChapterActivity
import com.draroria.devocionmatutina.view.activity.OlderChaptersActivity
import com.draroria.devocionmatutina.view.user.ProfileActivity
import com.draroria.devocionmatutina.viewmodel.HomeViewModel
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.Source
import java.text.DecimalFormat
import java.util.Calendar
import java.util.UUID

/**
 * Acts as the callback target for its own adapters: GeneralCallBack for chapter taps,
 * NewCommentCallBack for comment fetch failures, OnDailyVerseCallBack for share and copy, with
 * Toaster supplying showToast.
 */
class HomeFragment : Fragment(),
    GeneralCallBack,
    NewCommentsAdapter.NewCommentCallBack,
    DailyVerseAdapter.OnDailyVerseCallBack,
    Toaster {

    companion object {
        const val TAG = "HomeFragment"
        /**
         * Ad unit id passed to every InterstitialAd.load call in loadInterstitial.
         */
        const val AD_ID_INTERSTITIAL = "ca-app-pub-0000000000000000/0000000000"
    }

    private lateinit var rootView: View
    private lateinit var viewModel: HomeViewModel

    private lateinit var adapterCurrentChapters: HorizontalChapterAdapter
    private lateinit var verticalAdapter: VerticalChapterAdapter
    private lateinit var commentsAdapter: NewCommentsAdapter
    private lateinit var verseAdapter: DailyVerseAdapter
    private lateinit var auth: FirebaseAuth
    private lateinit var verticalRecycler: RecyclerView
    /**
     * Written by onItemClicked before showInterstitial runs and read by openChapterActivity; being
     * lateinit, it must be set before that read.
     */
    private lateinit var idChapterSelected: String
    private lateinit var analytics: FirebaseAnalytics
    /**
     * Holds at most one loaded ad, and null means none is ready; it is cleared after each
     * dismissal or failed show, so one ad object is shown at most once.
     */
    private var interstitial: InterstitialAd? = null

    /**
     * Used by the date picker to key the request-count lookup by today's date.
     */
    private val dateUtil = DateUtil()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_home, container, false)
        // The view model is scoped to the fragment, so the observers registered below reattach to
        // the same LiveData when the view is recreated.
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        auth = FirebaseAuth.getInstance()
        analytics = FirebaseAnalytics.getInstance(requireContext())

        // Dashboard Section
        verticalRecycler = rootView.findViewById(R.id.vertical_recycler)
        verticalAdapter = VerticalChapterAdapter(requireContext(), this)
        verticalRecycler.adapter = verticalAdapter
        // Lays this list out horizontally; it receives the olderRoom results observed further
        // down.
        verticalRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // Receives the todayRoom results and is laid out vertically.
        adapterCurrentChapters = HorizontalChapterAdapter(requireContext(), this)
        rootView.findViewById<RecyclerView>(R.id.recycler_current_chapters).apply {
            adapter = adapterCurrentChapters
        }
        rootView.findViewById<RecyclerView>(R.id.recycler_current_chapters).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        //New Comments Section
        commentsAdapter = NewCommentsAdapter(requireContext(), this)
        rootView.findViewById<RecyclerView>(R.id.recycler_comments).apply {
            adapter = commentsAdapter
        }
        rootView.findViewById<RecyclerView>(R.id.recycler_comments).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        // Only menu_profile is handled; returning false for any other item leaves it to default
        // menu handling.
        rootView.findViewById<MaterialToolbar>(R.id.toolbar)
            .setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.menu_profile -> {
                        val intent = Intent(context, ProfileActivity::class.java)
                        startActivity(intent)
                        return@setOnMenuItemClickListener true
                    }
                    else -> return@setOnMenuItemClickListener false
                }
            }

        //AdBanner
        rootView.findViewById<AdView>(R.id.adview_top).apply {
            val adRequest = AdRequest.Builder().build()
            loadAd(adRequest)
        }

        //AdBanner
        rootView.findViewById<AdView>(R.id.adview_bottom).apply {
            val adRequest = AdRequest.Builder().build()
            loadAd(adRequest)
        }

        rootView.findViewById<TextView>(R.id.lbl_try_older)
            .setOnClickListener {
                rootView.rootView.findViewById<TextView>(R.id.lbl_try_older).visibility = View.GONE
                it.visibility = View.GONE
                // Retries the older-chapter fetch from the server for the date now shown;
                // date.value must already be set, or the !! throws.
                viewModel.getOlderFire(Source.SERVER, viewModel.date.value!!)
            }

        //Try again fetching current chapter.
        rootView.findViewById<TextView>(R.id.lbl_try_today)
            .setOnClickListener {
                it.visibility = View.GONE
                // Retries today's fetch from the server for the selected date, hiding the label
                // until an observer shows it again.
                viewModel.fetchChaptersByDateFire(
                    Source.SERVER,
                    viewModel.date.value!!
                )
            }

        rootView.findViewById<Button>(R.id.lbl_view_more)
            .setOnClickListener {
                val intent = Intent(context, OlderChaptersActivity::class.java)
                // Hands the selected yyyy-MM-dd string to the older-chapters screen under the key
                // DATE.
                intent.putExtra("DATE", viewModel.date.value)
                startActivity(intent)
            }

        rootView.findViewById<Button>(R.id.lbl_change_date)
            .setOnClickListener {
                // The picker opens on the device's current day, not on the date already selected.
                val calendar = Calendar.getInstance()
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val day = calendar.get(Calendar.DAY_OF_MONTH)

                val datePicker = DatePickerDialog(
                    this.requireContext(), { _, y, monthOfYear, dayOfMonth ->
                        val formatter = DecimalFormat("00")
                        // monthOfYear is zero-based, so March arrives as 2 and is written 03, and
                        // day 5 becomes 05; the result has the yyyy-MM-dd shape the date observer
                        // parses.
                        val pickedDate = String.format(
                            "%s-%s-%s",
                            y.toString(), formatter.format((monthOfYear + 1).toLong()),
                            formatter.format(dayOfMonth.toLong())
                        )
                        // postValue updates the date asynchronously, so the fetch below uses
                        // pickedDate directly instead of reading date back.
                        viewModel.date.postValue(pickedDate)
                        // The count row is looked up for "chapter" under today's date, whatever
                        // day was picked.
                        val roomCount =
                            MyRoomDatabase.getDB(requireContext()).requestCountDao()
                                .get("chapter", dateUtil.getCurrentDate("yyyy-MM-dd"))
                        // A server fetch happens when no row exists or its count is below 3; a
                        // count of 2 fetches, while 3 or more only changes the date without
                        // fetching.
                        if (roomCount.isNotEmpty()) {
                            if (roomCount[0].count < 3) {
                                viewModel.fetchChaptersByDateFire(Source.SERVER, pickedDate)
                            }
                        } else {
                            viewModel.fetchChaptersByDateFire(Source.SERVER, pickedDate)
                        }
                    }, year, month, day
                )
                datePicker.show()
            }

        //Fetch current chapters
        viewModel.fetchChaptersByDateFire()

        //Fetch latest chapters from SERVER
        viewModel.getOlderFire(Source.SERVER)

        // Each non-null verse replaces the adapter with a new DailyVerseAdapter built around it; a
        // null value asks the view model to fetch the verse.
        viewModel.dailyVerse.observe(
            viewLifecycleOwner,
            {
                if (it != null) {
                    verseAdapter = DailyVerseAdapter(this, it)
                    rootView.findViewById<RecyclerView>(R.id.recycler_daily_verse).apply {
                        adapter = verseAdapter
                    }
                    rootView.findViewById<RecyclerView>(R.id.recycler_daily_verse).apply {
                        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    }
                } else {
                    viewModel.fetchDailyVerse()
                    Log.w(TAG, "no daily verse found")
                }
            }
        )

        // Only reports the verse fetch with logs and toasts; the verse itself reaches the list
        // through dailyVerse.
        viewModel.verseResponse.observe(viewLifecycleOwner, {
            when (it.status) {
                Status.LOADING -> {
                    Log.i(TAG, "loading verse")
                }
                Status.SUCCESS -> {
                    if (it.data != null) {
                        showToast(requireContext(), getString(R.string.verse_downloaded))
                    } else {
                        showToast(requireContext(), getString(R.string.verse_not_found))
                    }
                }
                Status.ERROR -> showToast(
                    requireContext(),
                    "${getString(R.string.verse_of_the_day)}: ${getString(R.string.connection_failed)}"
                )
            }
        })

        // Reformats the yyyy-MM-dd value into a long form that begins with the weekday name, then
        // capitalizes it for the separator label.
        viewModel.date.observe(viewLifecycleOwner, {
            val newDate = DateUtil()
            val currentDate =
                newDate.changeDateFormat(it, "yyyy-MM-dd", "EEEE, dd MMM yyyy").capitalized()
            rootView.findViewById<TextView>(R.id.lbl_separator).text = currentDate
        })

        // Drives only the older-list progress bar and retry label; the list content comes from
        // olderRoom.
        viewModel.olderFire.observe(viewLifecycleOwner, {
            when (it.status) {
                Status.LOADING -> {
                    rootView.findViewById<ProgressBar>(R.id.vertical_progress).visibility =
                        View.VISIBLE
                }
                Status.SUCCESS -> {
                    rootView.findViewById<ProgressBar>(R.id.vertical_progress).visibility =
                        View.GONE
                    // The retry label appears only when the server returned nothing and the Room
                    // cache is also empty, so cached chapters suppress it.
                    if (it.data == null || it.data.isEmpty()) {
                        if (viewModel.olderRoom.value == null || viewModel.olderRoom.value!!.isEmpty()) {
                            view!!.findViewById<TextView>(R.id.lbl_try_older).visibility =
                                View.VISIBLE
                        }
                    }
                }
                Status.ERROR -> {
                    view!!.findViewById<ProgressBar>(R.id.vertical_progress).visibility =
                        View.GONE
                    // Errors are surfaced only when there is no cached data to fall back on;
                    // otherwise the progress bar is simply hidden.
                    if (viewModel.olderRoom.value == null || viewModel.olderRoom.value!!.isEmpty()) {
                        Log.e(TAG, it.message!!)
                        showToast(requireContext(), getString(R.string.try_again))
                        rootView.findViewById<TextView>(R.id.lbl_try_older).visibility =
                            View.VISIBLE
                    }
                }
            }
        })

        // Mirrors the older-chapter handling, but an empty server result with cached chapters
        // shows a no_results toast, and a non-empty result hides the retry label.
        viewModel.todayFire.observe(viewLifecycleOwner, {
            when (it.status) {
                Status.LOADING -> {
                    rootView.findViewById<ProgressBar>(R.id.horizontal_progress).visibility =
                        View.VISIBLE
                }
                Status.SUCCESS -> {
                    rootView.findViewById<ProgressBar>(R.id.horizontal_progress).visibility =
                        View.GONE
                    if (it.data == null || it.data.isEmpty()) {
                        if (viewModel.todayRoom.value == null || viewModel.todayRoom.value!!.isEmpty()) {
                            rootView.findViewById<TextView>(R.id.lbl_try_today).visibility =
                                View.VISIBLE
                        } else {
                            showToast(requireContext(), getString(R.string.no_results))
                        }
                    } else {
                        rootView.findViewById<TextView>(R.id.lbl_try_today).visibility = View.GONE
                    }
                }
                Status.ERROR -> {
                    rootView.findViewById<ProgressBar>(R.id.horizontal_progress).visibility =
                        View.GONE
                    if (viewModel.todayRoom.value == null || viewModel.todayRoom.value!!.isEmpty()) {
                        Log.e(TAG, it.message!!)
                        showToast(requireContext(), getString(R.string.try_again))
                        rootView.findViewById<TextView>(R.id.lbl_try_today).visibility =
                            View.VISIBLE
                    }
                }
            }
        })

        // These two Room observers are the only place that fills the chapter lists; each emission
        // is passed straight to its adapter.
        viewModel.todayRoom.observe(viewLifecycleOwner, {
            adapterCurrentChapters.setResults(it)
        })

        viewModel.olderRoom.observe(viewLifecycleOwner, {
            verticalAdapter.setResults(it)
        })

        // First ad load; onResume tries again if this load fails.
        loadInterstitial()

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when no ad is held, so a loaded but unshown ad is kept; this also recovers
        // after a failed load or a failed show.
        if (interstitial == null) loadInterstitial()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each view builds a comments adapter that attaches its own listener.
        commentsAdapter.cleanupListener()
    }

    /**
     * Logs a VIEW_ITEM event with the id and content type "chapter", then stores the id, since
     * every path out of showInterstitial opens the chapter through openChapterActivity.
     */
    override fun onItemClicked(id: String) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, id)
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, "chapter")
        }
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
        idChapterSelected = id
        showInterstitial()
    }

    private fun openChapterActivity() {
        val intent = Intent(context, ChapterActivity::class.java)
        // Passes the stored chapter id under the key "id".
        intent.putExtra("id", idChapterSelected)
        startActivity(intent)
    }

    override fun failedCommentsFetch(message: String) {
        showToast(requireContext(), message)
    }

    override fun onShareVerse(verse: DailyVerse) {
        // Opens a bottom sheet built from the verse's url, using the parent fragment manager.
        val shareImageDialog = BottomSheetShareImage(verse.url)
        shareImageDialog.show(parentFragmentManager, shareImageDialog.tag)
    }

    override fun onCopyVerse(verse: DailyVerse) {
        // Copied text is the verse text, a space, its reference, then " - " and the app name, for
        // example text X and reference Y give "X Y - " followed by the app name.
        val clip =
            "${verse.text} ${verse.reference} - ${getString(R.string.app_name)}"
        val clipboard: ClipboardManager =
            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is a random UUID, so each copy gets a distinct label; only the text is
        // used when pasting.
        val clipData = ClipData.newPlainText(UUID.randomUUID().toString(), clip)
        clipboard.setPrimaryClip(clipData)

        showToast(requireContext(), getString(R.string.content_copied))
    }

    /**
     * Loading is asynchronous: the field is set only inside the callbacks, and a failure leaves it
     * null for onResume or the next dismissal to retry.
     */
    private fun loadInterstitial() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            requireContext(),
            AD_ID_INTERSTITIAL,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.e(TAG, adError.message)
                    interstitial = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded")
                    interstitial = ad
                }
            }
        )
    }

    private fun showInterstitial() {
        if (interstitial != null) {
            // The callback is attached just before show, so the chapter opens on dismissal or on a
            // failed show, not when the ad first appears.
            interstitial!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "onAdDismissedFullScreenContent")
                    openChapterActivity()
                    // Clearing the used ad and loading a new one means the next chapter tap can
                    // show a fresh ad.
                    interstitial = null
                    loadInterstitial()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(TAG, "onAdFailedToShowFullScreenContent ${adError.message}")
                    // The chapter opens without the ad. No new ad is loaded until onResume or the
                    // next dismissal.
                    openChapterActivity()
                    interstitial = null
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "onAdShowedFullScreenContent")
                }
            }
            interstitial!!.show(requireActivity())
        } else {
            // No ad is loaded, so the chapter opens immediately.
            openChapterActivity()
        }
    }
}
