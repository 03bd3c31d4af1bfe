/*
 * Glide request transform that sets a fixed drawable as the placeholder, shown while a thumbnail
 * loads. ReorderableItemContent passes it to GlideImage.
 */
package ui.gallery

import com.dalvavel.giftovideo.R
import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder

object PlaceholderRequestModifier : (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> {
    override fun invoke(requestBuilder: RequestBuilder<Drawable>): RequestBuilder<Drawable> =
        requestBuilder.placeholder(R.drawable.ic_twotone_edit_24)

}
