/*
 * Shows the main screen: a toolbar whose settings and premium actions go to the host activity
 * through Callback, and one tab per Source value. Selecting a tab runs selectMode, which records
 * the mode and swaps the matching child fragment into fragment_container. The mode's ordinal is
 * saved and restored across recreation. An activity-scoped HomeViewModel decides whether the
 * premium item shows.
 */
package com.dalvavel.giftovideo.ui.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.dalvavel.giftovideo.PremiumHelper
import com.dalvavel.giftovideo.R
import app.reddit.net.RemoteRepository as GifsRepository
import com.dalvavel.giftovideo.ui.source.Source
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import java.util.Locale
import javax.inject.Inject

class HomeFragment : Fragment(), HasAndroidInjector {

    interface Callback {
        fun openSettings() {}
        fun openPremium() {}
    }

    @Inject
    lateinit var premiumHelper: PremiumHelper

    @Inject
    lateinit var gifsRepository: GifsRepository

    @Inject
    lateinit var locale: Locale

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    private lateinit var toolbar: Toolbar
    private lateinit var tabLayout: TabLayout

    private var mode: Source = Source.LOCAL
    private var callback: Callback = emptyCallback

    /**
     * Tab positions match Source ordinals because the tabs are added in Source.values() order.
     * Reselecting a tab does nothing, so only a change of tab replaces the child.
     */
    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                // A tab that is not in a TabLayout reports INVALID_POSITION, which would fail as
                // an array index.
                if (it.position != TabLayout.Tab.INVALID_POSITION) {
                    selectMode(Source.values()[it.position])
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    /**
     * Lets Dagger inject child fragments through this fragment, which AndroidSupportInjection
     * finds as a parent implementing HasAndroidInjector.
     */
    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // A host that does not implement Callback fails at attach time with ClassCastException,
        // rather than later at a toolbar click.
        if (context is Callback) {
            callback = context
        } else {
            throw ClassCastException("$context should implement HomeFragment.Callback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener lives as long as the fragment, not its view, so it comes off the destroyed
        // TabLayout here and goes onto the new one in onViewCreated.
        tabLayout.removeOnTabSelectedListener(tabListener)
    }

    override fun onDetach() {
        super.onDetach()
        callback = emptyCallback
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ARG_MODE, mode.ordinal)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.app_name)
        toolbar.setNavigationIcon(R.drawable.ic_ab_logo)
        toolbar.inflateMenu(R.menu.gif_grid_v2)

        // Clicks on a custom action view go to that view, not to the toolbar's menu item listener,
        // so the premium item needs its own handler.
        toolbar.menu.findItem(R.id.menu_premium).actionView.setOnClickListener { callback.openPremium() }

        toolbar.setOnMenuItemClickListener {
            if (R.id.menu_settings == it.itemId) {
                callback.openSettings()
                true
            } else {
                false
            }
        }

        // Only a restored instance overrides the LOCAL default, and a missing key also falls back
        // to LOCAL.
        savedInstanceState?.let {
            mode = Source.values()[it.getInt(ARG_MODE, Source.LOCAL.ordinal)]
        }

        tabLayout = view.findViewById(R.id.tab_layout)
        // The listener is added before the tabs so that adding the selected tab below fires
        // onTabSelected and loads the matching child fragment.
        tabLayout.addOnTabSelectedListener(tabListener)

        for (value in Source.values()) {
            // Only the tab equal to mode is added as selected. For example, a restored mode of
            // GIPHY selects only the GIPHY tab and runs selectMode(Source.GIPHY).
            tabLayout.addTab(tabLayout.newTab().setText(value.textResId), mode == value)
        }

        val viewModel = ViewModelProvider(requireActivity()).get(com.dalvavel.giftovideo.ui.HomeViewModel::class.java)
        // Because the ViewModel is scoped to the activity, this value is shared with the host, and
        // a null value hides the premium item.
        viewModel.canNavigatePurchase.observe(viewLifecycleOwner) { setPremiumVisible(it == true) }
    }

    /**
     * Reuses a child already registered under the mode's tag, or else creates a new one, then
     * replaces the container in a back-stack transaction. The Int is the back-stack entry id that
     * commit returns after addToBackStack.
     */
    private fun selectMode(mode: Source): Int {
        this.mode = mode

        val fragment = childFragmentManager.findFragmentByTag(mode.tag)
            ?: when (mode) {
                Source.LOCAL -> LocalFragment()
                Source.GIPHY -> GiphyFragment()
                Source.TENOR -> TenorFragment()
                Source.REDDIT -> RedditFragment()
            }

        return childFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment, mode.tag)
            .addToBackStack(null)
            .setReorderingAllowed(true)
            .commit()
    }

    private fun setPremiumVisible(visible: Boolean) {
        toolbar.menu.findItem(R.id.menu_premium).isVisible = visible
    }

    private companion object {
        const val ARG_MODE = "mode"

        // no-op callback used while the fragment is not attached
        val emptyCallback = object : Callback {}
    }
}
