package app.dialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dalvavel.giftovideo.R

/**
 * Tells that the picked video could not be read. Dismissing it counts as refreshAction; the
 * button runs retryAction.
 */
@Composable
fun ShowVideoInfoErrorAlertDialog(
    refreshAction: () -> Unit,
    retryAction: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = refreshAction,
        title = { Text(stringResource(R.string.video_info_error_title)) },
        text = { Text(stringResource(R.string.video_info_error_message)) },
        confirmButton = {
            TextButton(onClick = retryAction) {
                Text(stringResource(R.string.video_info_error_button))
            }
        },
    )
}
