/*
 * Displays a remote image in a bottom sheet and lets the user share it as a JPEG file.
 * onViewCreated disables the share button and starts loadImage, where Glide fetches the url as a
 * bitmap with rounded corners on an IO thread and hands it to the main thread. On success the
 * bitmap is shown and passed to saveImage, which writes it to app-private storage and enables
 * sharing only when compression succeeded. shareImage later hands that same file to a send intent
 * through a FileProvider URI. The disposable kept from the load ties the running request to the
 * view's lifecycle.
 */
package com.draroria.devocionmatutina.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import com.draroria.devocionmatutina.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/**
 * Bottom Sheet to share image of the day verse
 */
class BottomSheetShareImage() : BottomSheetDialogFragment() {

    /** The url goes in the arguments, which the system hands back when it rebuilds the sheet. */
    constructor(url: String) : this() {
        arguments = bundleOf("url" to url)
    }

    /**
     * Read afresh on every access; requireArguments throws when no arguments were set, and !!
     * throws when the "url" key is missing.
     */
    private val url: String get() = requireArguments().getString("url")!!
    /**
     * Set in onSubscribe and disposed in onDestroyView; it holds only the most recent load.
     */
    private var disposable: Disposable? = null

    companion object {
        const val TAG = "BottomSheetShareImage"
        /**
         * saveImage writes this name through openFileOutput, which lands in filesDir, and
         * shareImage reads the same name from filesDir, so the two must stay equal.
         */
        const val FILE_NAME = "daily_verse.jpg"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_verse_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btn_share).setOnClickListener {
            shareImage()
        }
        // Share is enabled once this image is loaded and saved, so no missing or older file goes.
        requireView().findViewById<Button>(R.id.btn_share).isEnabled = false
        loadImage(url)
    }

    override fun onDestroyView() {
        // A load still running would reach a view that is gone.
        disposable?.dispose()
        super.onDestroyView()
    }

    private fun loadImage(url: String) {
        // RoundedCorners takes a radius in pixels, here 8.
        val requestOptions = RequestOptions().transform(RoundedCorners(8))
        // fromFuture blocks until Glide's request finishes; subscribeOn(Schedulers.io()) keeps
        // that blocking wait off the main thread.
        Single.fromFuture(
            Glide.with(requireActivity())
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .submit()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Bitmap> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onSuccess(t: Bitmap) {
                    // observeOn(mainThread) makes this run on the main thread, so views can be
                    // touched here.
                    requireView().findViewById<ImageView>(R.id.img_image).setImageBitmap(t)
                    saveImage(bitmap = t)
                }

                // A failed load only logs, and the share button stays disabled, so nothing can be
                // shared.
                override fun onError(e: Throwable) {
                    Log.d(TAG, "loadGIF error: ${e.message}")
                }

            })
    }

    private fun saveImage(fileName: String = FILE_NAME, bitmap: Bitmap) {
        try {
            // MODE_PRIVATE overwrites an earlier file of the same name, so each loaded image
            // replaces the last one.
            val stream: FileOutputStream = requireActivity().openFileOutput(fileName, Context.MODE_PRIVATE)
            // use closes the stream also when compress or write throws.
            val saved = stream.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            requireView().findViewById<Button>(R.id.btn_share).isEnabled = saved
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun shareImage() {
        val path = requireContext().filesDir
        val file = File(path, FILE_NAME)
        val intent = Intent(Intent.ACTION_SEND)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(
            Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                requireContext(), "com.draroria.devocionmatutina",
                file
            )
        )
        // The MIME type tells receiving apps the stream is an image; the value is used as written.
        intent.type = "image/jpg"
        startActivity(intent)
    }
}
