/*
 * Lists audio items from an RSS feed and opens a player for the one picked, showing an
 * interstitial ad first when one is ready. onCreateView sets up the list and starts loading the
 * ad. onResume gets the view model and registers one observer per view that maps loading, success
 * and error states to the animation, the retry button and the adapter. A tap stores the item's url
 * and name, then showInterstitial opens PlayerActivity either directly or once the ad is dismissed
 * or fails to show. url and name are lateinit, so the player can only open after onClick has set
 * them.
 */
package com.draroria.devocionmatutina.view.multimedia

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.adapter.RssAdapter
import com.draroria.devocionmatutina.api.model.Status
import com.draroria.devocionmatutina.view.player.PlayerActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.button.MaterialButton

class AudioFragment : Fragment(), RssAdapter.RSSItemCallBack {

    private lateinit var recycler: RecyclerView
    private lateinit var adapter: RssAdapter
    private lateinit var viewModel: AudioViewModel
    private lateinit var rootView: View
    /**
     * Set in onClick and read later by openActivityDownloader, possibly after the ad is closed.
     */
    private lateinit var url: String
    private lateinit var name: String
    /**
     * Null until an ad loads, after a load fails, and after a loaded ad is shown once. Only
     * onCreateView starts a load, so a new ad is loaded only when the view is created again.
     */
    private var interstitial: InterstitialAd? = null

    companion object {
        const val TAG = "AudioFragment"

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_audio, container, false)

        recycler = rootView.findViewById(R.id.recyler)
        adapter = RssAdapter(requireContext(), this)

        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // Starts loading early so the ad may be ready by the time the user taps an item.
        loadInterstitial()

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // ViewModelProvider(this) hands back the same view model on every resume of this fragment,
        // so the cached rss survives.
        viewModel = ViewModelProvider(this).get(AudioViewModel::class.java)

        // The first resume of each view registers the observer (LiveData drops it with the view,
        // and hands a new one the cached value); only an empty rss is fetched. Later resumes only
        // push the cached data to the adapter.
        if (!viewModel.rss.hasObservers()) {
            if (viewModel.rss.value == null) viewModel.fetchRSS()
            viewModel.rss.observe(viewLifecycleOwner, { resource ->
                when (resource.status) {
                    Status.LOADING -> {
                        rootView.findViewById<MaterialButton>(R.id.btn_try_again).visibility =
                            View.GONE
                        view!!.findViewById<LottieAnimationView>(R.id.anim).visibility = View.VISIBLE

                    }
                    Status.SUCCESS -> {
                        rootView.findViewById<MaterialButton>(R.id.btn_try_again).visibility =
                            View.GONE
                        view!!.findViewById<LottieAnimationView>(R.id.anim).visibility = View.GONE
                        // A success with no data leaves the list as it was and only shows "No
                        // results".
                        if (resource.data != null) {
                            adapter.setResults(resource.data.items)
                        } else {
                            showToast("No results")
                        }

                    }
                    Status.ERROR -> {
                        // The retry button is shown only in the error state; loading and success
                        // hide it.
                        rootView.findViewById<MaterialButton>(R.id.btn_try_again).visibility =
                            View.VISIBLE
                        view!!.findViewById<LottieAnimationView>(R.id.anim).visibility = View.GONE
                        showToast(resource.message!!)
                    }
                }
            })
        } else {
            // A cached loading or error state carries no data
            viewModel.rss.value!!.data?.let { adapter.setResults(it.items) }
        }
        // Set on each resume, replacing the earlier listener on the same button.
        rootView.findViewById<MaterialButton>(R.id.btn_try_again).setOnClickListener {
            fetchAgain()
        }
    }

    private fun fetchAgain() {
        // New states reach the observer registered in onResume, which updates the animation,
        // button and list.
        viewModel.fetchRSS()
    }

    private fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Called by the adapter for a tapped item; the values are kept in fields because the player
     * may open later, from an ad callback.
     */
    override fun onClick(url: String, name: String) {
        this.url = url
        this.name = name

        showInterstitial()
    }

    private fun openActivityDownloader() {
        val i = Intent(requireContext(), PlayerActivity::class.java)
        i.putExtra("url", url)
        i.putExtra("name", name)
        startActivity(i)
    }

    private fun loadInterstitial() {
        // A default request with no extra targeting.
        var adRequest = AdRequest.Builder().build()

        // Loading is asynchronous; one of the two callbacks later sets interstitial to the loaded
        // ad or to null.
        InterstitialAd.load(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.e("HomeFragment", adError.message)
                interstitial = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d("HomeFragment", "Ad was loaded")
                interstitial = interstitialAd
            }
        })
    }

    private fun showInterstitial() {
        // With no ad ready (still loading, failed, or already used) the player opens at once.
        if (interstitial != null) {
            // The callback is set before show so that closing the ad opens the player.
            interstitial!!.fullScreenContentCallback = object: FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d("HomeFragment", "onAdDismissedFullScreenContent")
                    openActivityDownloader()
                    // Dropping the used ad makes the next tap skip straight to the player.
                    interstitial = null
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d("HomeFragment", "onAdFailedToShowFullScreenContent " + adError.message)
                    // The player opens without the ad.
                    openActivityDownloader()
                    interstitial = null
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d("HomeFragment", "onAdShowedFullScreenContent")
                }
            }
            // Showing a full-screen ad needs the hosting activity.
            interstitial?.show(activity)
        } else {
            openActivityDownloader()
        }
    }
}
