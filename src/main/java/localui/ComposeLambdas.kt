/*
 * Holds two shared composable lambdas that each show one string resource as row Text.
 */
package localui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.dalvavel.giftovideo.R
import com.zipoapps.premiumhelper.util.n_2
import java.util.Locale

object ComposeLambdas {
    val dropdownItemContent : @Composable RowScope.() -> Unit = {
        Text(n_2.q0(R.string.local_dropdown_menu_item_delete))
    }

    /**
     * Locale.ROOT keeps the uppercased label the same whatever the device locale is.
     */
    val buttonContent : @Composable RowScope.() -> Unit = {
        Text(n_2.q0(R.string.local_empty_content_button_text).uppercase(
            Locale.ROOT
        ))
    }
}
