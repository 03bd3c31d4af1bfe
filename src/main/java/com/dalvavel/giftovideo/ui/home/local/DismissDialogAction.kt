/*
 * A no-argument action that first hides the dialog through showDialog, then calls onDismiss.
 */
package com.dalvavel.giftovideo.ui.home.local

import androidx.compose.runtime.MutableState

class DismissDialogAction(
    private val onDismiss: () -> Unit,
    private val showDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDialog.value = false
        onDismiss()
    }
}
