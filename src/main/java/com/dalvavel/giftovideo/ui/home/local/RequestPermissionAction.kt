/*
 * A no-argument action that calls b on the permission state it was built with.
 */
package com.dalvavel.giftovideo.ui.home.local

import com.google.accompanist.permissions.a_2
import com.google.accompanist.permissions.b_2

class RequestPermissionAction(permissionState: b_2) :
    () -> Unit {
    private val permissionState: a_2 = permissionState

    override fun invoke() {
        permissionState.b()
    }
}
