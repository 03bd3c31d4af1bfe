/*
 * Holds composable lambdas: one shows the convert dialog with fixed arguments and no-op open and
 * retry handlers, and the other renders the interrupt string as a row's text.
 */
package app.convert

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dalvavel.giftovideo.R

internal object ProgressComposables {
    val ProgressContentLambda: @Composable () -> Unit = {
            showConvertDialog(
                value = 200L,
                isEncoding = false,
                onOpen = ConvertDestinationLambda.Instance,
                onRetry = EmptyRetryLambda.Instance,
            )
        }

    val ProgressLambda: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.interrupt)) }
}
