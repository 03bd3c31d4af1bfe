package com.dalvavel.giftovideo.ui.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dalvavel.giftovideo.R

/**
 * The navigation actions that leave the home screen, in the form Safe Args gives them.
 */
class HomeFragmentDirections private constructor() {
    companion object {
        fun actionGoToSelectVideoFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_go_to_select_video_fragment)
    }
}
