/*
 * Holds ready-made composable lambdas: one shows the confirm dialog with do-nothing callbacks, and
 * the others render the ok and cancel strings as text.
 */
package app.convert

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource
import com.dalvavel.giftovideo.R

internal object EditComposables {
    /**
     * Both callbacks are shared no-op instances, so using this dialog changes no state.
     */
    val PreviewContentLambda: @Composable () -> Unit = {
            ShowConfirmDialog(
                onConfirmButtonClick = EmptyActionLambda.Instance,
                onDismissRequest = EmptyDismissLambda.Instance,
            )
        }

    val PreviewLambda: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.ok)) }

    val DismissLambda: @Composable () -> Unit = { Text(stringResource(R.string.cancel)) }
}
