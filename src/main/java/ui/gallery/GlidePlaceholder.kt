/*
 * Supplies a Glide request transform that sets the app's placeholder drawable, which is shown
 * while an image loads, and returns the resulting builder.
 */
package ui.gallery

import com.dalvavel.giftovideo.R
import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import kotlin.jvm.internal.Lambda

object GlidePlaceholder : Lambda<RequestBuilder<Drawable>>(1),
    Function1<RequestBuilder<Drawable>, RequestBuilder<Drawable>> {
    override fun invoke(crop: RequestBuilder<Drawable>): RequestBuilder<Drawable> =
        crop.placeholder(R.drawable.placeholder)
}
