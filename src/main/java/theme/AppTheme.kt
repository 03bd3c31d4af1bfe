/*
 * Wraps content in a MaterialTheme built from the app's colour resources, choosing the dark or
 * light Material palette by the system's dark theme setting.
 */
package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.dalvavel.giftovideo.R

/**
 * The app's Compose theme: its colours, light or dark as the night mode chooses.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val primary = colorResource(R.color.colorPrimary)
    val secondary = colorResource(R.color.colorAccent)
    MaterialTheme(
        colors = if (isSystemInDarkTheme()) {
            // Both branches pass the same three colours; only the unset ones, such as background
            // and surface, differ.
            darkColors(primary = primary, primaryVariant = colorResource(R.color.colorPrimaryDark), secondary = secondary)
        } else {
            lightColors(primary = primary, primaryVariant = colorResource(R.color.colorPrimaryDark), secondary = secondary)
        },
        content = content
    )
}
