package common

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme.AppTheme

/**
 * Compose contents that fragments set as they are.
 */
object ComposeScreens {

    /** An empty screen in the app's theme. */
    val blankContent: @Composable () -> Unit = {
        AppTheme {
            Surface(modifier = Modifier.fillMaxSize()) {}
        }
    }
}
