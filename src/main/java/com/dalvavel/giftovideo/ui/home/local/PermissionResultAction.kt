/*
 * Handles a permission request result and does nothing when every permission is granted. If any is
 * denied and at least one denied permission can no longer show a rationale, it opens the app
 * settings. Otherwise it shows a short toast, for example when the user refuses camera access but
 * may still be asked again.
 */
package com.dalvavel.giftovideo.ui.home.local

import android.widget.Toast
import com.dalvavel.giftovideo.R
import common.openAppSettings

class PermissionResultAction(private val fragment: LocalFragment) :
    (Map<String, Boolean>) -> Unit {
    override fun invoke(permissions: Map<String, Boolean>) {
        if (permissions.values.any { !it }) {
            // Only denied keys count; one that may show no rationale is declined for good.
            val permanentlyDeclinedPermissions = permissions.filterValues { !it }.keys.filter {
                !fragment.shouldShowRequestPermissionRationale(it)
            }
            if (permanentlyDeclinedPermissions.isNotEmpty()) {
                openAppSettings(fragment.requireContext())
            } else {
                Toast.makeText(
                    fragment.requireContext(),
                    R.string.settings_clear_cache_fail, Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
