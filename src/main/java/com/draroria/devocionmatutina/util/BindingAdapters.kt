/*
 * Lets layouts bind a URL string to an ImageView through the setImageUrl attribute, loading it
 * with Glide and cropping it to a circle.
 */
package com.draroria.devocionmatutina.util

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

@BindingAdapter("setImageUrl")
fun ImageView.bindImageUrl(url: String?) {
    Glide.with(context)
        .load(url)
        .apply(RequestOptions.circleCropTransform())
        .into(this)
}
