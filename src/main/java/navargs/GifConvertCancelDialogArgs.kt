/*
 * Moves the cancel dialog's one argument into and out of a Bundle under the key "data".
 */
package navargs

import android.os.Bundle
import androidx.core.os.BundleCompat
import com.dalvavel.giftovideo.ui.GifConvertCancelData

/**
 * The convert-cancel dialog's argument: the conversion the user may cancel.
 */
data class GifConvertCancelDialogArgs(val data: GifConvertCancelData) {

    fun toBundle(): Bundle = Bundle().apply { putParcelable("data", data) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GifConvertCancelDialogArgs {
            // A missing key and a stored null both give null here and end in the exception.
            val data = BundleCompat.getParcelable(bundle, "data", GifConvertCancelData::class.java)
                ?: throw IllegalArgumentException("Required argument \"data\" is missing")
            return GifConvertCancelDialogArgs(data)
        }
    }
}
