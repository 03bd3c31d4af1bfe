/*
 * Stand-in for Glide's RequestBuilder (Glide is not served here): it holds what the app sets on a
 * request, the placeholder drawable, and GlideImage hands the request on to Coil.
 */
package com.bumptech.glide

import androidx.annotation.DrawableRes

class RequestBuilder<TranscodeType>(val model: Any?) {

    /** The drawable shown while the image loads (and when it fails), or 0 for none. */
    @DrawableRes
    var placeholderId: Int = 0
        private set

    fun placeholder(@DrawableRes resourceId: Int): RequestBuilder<TranscodeType> {
        placeholderId = resourceId
        return this
    }
}
