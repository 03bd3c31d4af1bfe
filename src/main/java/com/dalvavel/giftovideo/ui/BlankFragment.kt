/*
 * Fragment whose entire view is a ComposeView built in onCreateView with the fragment's context
 * and given ComposeScreens.blankContent as its content.
 */
package com.dalvavel.giftovideo.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import common.ComposeScreens

class BlankFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent(ComposeScreens.blankContent)
    }
}
