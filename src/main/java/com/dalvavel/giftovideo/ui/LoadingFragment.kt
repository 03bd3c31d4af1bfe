/*
 * Shows the fragment_loading layout and holds no state or logic; the view is inflated unattached
 * because the fragment manager attaches it itself.
 */
package com.dalvavel.giftovideo.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalvavel.giftovideo.R

class LoadingFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_loading, container, false)
    }
}
