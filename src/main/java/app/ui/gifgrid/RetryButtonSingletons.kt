/*
 * Holds one shared RowScope lambda that draws the retry label from a string resource, used as the
 * error panel's Button content.
 */
package app.ui.gifgrid

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object RetryButtonSingletons {
    val RetryButtonLambda: @Composable RowScope.() -> Unit = @Composable {
        androidx.compose.material.Text(text = androidx.compose.ui.res.stringResource(2131951843))
    }
}
