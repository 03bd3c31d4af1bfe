/*
 * Shows a Material alert dialog with one confirm button. Confirming and dismissing do only what
 * the caller passes in, since both callbacks go straight through to the dialog.
 */
package app.convert

import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dalvavel.giftovideo.R

@Composable
fun ShowConfirmDialog(
    onConfirmButtonClick: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // Tapping outside or pressing back calls onDismissRequest, never onConfirmButtonClick.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            Button(onClick = onConfirmButtonClick) {
                Text(stringResource(R.string.ok))
            }
        },
        text = {
            Text(stringResource(R.string.cancel))
        }
    )
}
