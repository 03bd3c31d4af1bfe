package dialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dalvavel.giftovideo.R

/**
 * Tells that the conversion failed. Both the button and a dismissal leave the screen.
 */
@Composable
fun ErrorDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(stringResource(R.string.convert_error_title)) },
        text = { Text(stringResource(R.string.convert_error_message)) },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(stringResource(R.string.convert_error_ok))
            }
        },
    )
}

/**
 * Asks whether to stop the running conversion. A dismissal keeps it running, like the stay button.
 */
@Composable
fun CancelConvertDialog(
    onDismissRequest: () -> Unit,
    onStay: () -> Unit,
    onLeave: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(stringResource(R.string.convert_cancel_title)) },
        text = { Text(stringResource(R.string.convert_cancel_message)) },
        confirmButton = {
            TextButton(onClick = onLeave) {
                Text(stringResource(R.string.interrupt))
            }
        },
        dismissButton = {
            TextButton(onClick = onStay) {
                Text(stringResource(R.string.convert_continue))
            }
        },
    )
}
