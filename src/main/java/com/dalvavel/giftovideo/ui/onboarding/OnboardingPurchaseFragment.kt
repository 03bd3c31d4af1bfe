/*
 * Shows the onboarding purchase screen in Compose and picks a layout from the view model's state:
 * a single offer, a product list, or nothing. User actions go to the view model, and close and
 * purchase-success events go to the host through Callback. The view model is built lazily from the
 * navigation args and an injected factory. The host's Callback is checked in onAttach, before any
 * view exists. Success can reach the host in two ways: a Success state, or an event on
 * purchaseResult.
 */
package com.dalvavel.giftovideo.ui.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import firebase.FirebaseScreenContent
import theme.AppTheme
import event.Event
import java.util.Locale
import javax.inject.Inject

class OnboardingPurchaseFragment : BaseFragment() {

    private val args: OnboardingPurchaseFragmentArgs by navArgs()

    @Inject
    lateinit var viewModelAssistedFactory: PurchaseViewModel.Factory

    /**
     * Built on first access, so viewModelAssistedFactory must already be injected by then; the
     * args are passed on to the view model.
     */
    private val purchaseViewModel: PurchaseViewModel by viewModels {
        PurchaseViewModel.provideFactory(viewModelAssistedFactory, this, args)
    }

    /**
     * Set in onAttach; a click that reaches this before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callback: Callback

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so delivery stops when the view is destroyed even though
        // the fragment stays alive.
        purchaseViewModel.purchaseResult.observe(viewLifecycleOwner, ::onPurchaseResult)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the attaching context does not implement Callback, rather than failing
        // later on the first click.
        callback = context as? Callback
            ?: throw ClassCastException("$context should implement OnboardingPurchaseFragment.Callback")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The UI is fully Compose; no layout is inflated, so inflater and container go unused.
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    renderScreen()
                }
            }
        }
    }

    @Composable
    private fun renderScreen() {
        // Restore needs the activity, and requireActivity throws if the fragment is detached when
        // the lambda runs.
        val onClickPurchase = { purchaseViewModel.purchase() }
        val onClickClose = { callback.onClose() }
        val onClickRestore = { purchaseViewModel.restore(requireActivity()) }
        val onClickSelectSku = { sku: String -> purchaseViewModel.selectSku(sku) }

        // Each new value emitted by these flows triggers a recomposition of this function.
        val state by purchaseViewModel.state.collectAsState()
        val localizedPrice by purchaseViewModel.localizedPrice.collectAsState()

        // Defaults to false, so the close button stays hidden until the LiveData emits a value.
        val showCloseButton by purchaseViewModel.showCloseButton.observeAsState(false)

        when (val s = state) {
            is ScreenState.Content -> {
                OnboardingPurchaseSingleScreen(
                    showCloseButton = showCloseButton,
                    title = s.title,
                    subtitle = s.subtitle,
                    buttonText = s.buttonText,
                    onPurchaseClick = onClickPurchase,
                    onCloseClick = onClickClose,
                    onRestoreClick = onClickRestore,
                    innerContentFactory = { item ->
                        when (s.screenContent) {
                            // Only DEFAULT uses DefaultSingleScreen; every other content value
                            // falls back to SingleScreen.
                            FirebaseScreenContent.DEFAULT -> DefaultSingleScreen(item)
                            else -> SingleScreen(item)
                        }
                    }
                )
            }
            is ScreenState.Products -> {
                OnboardingPurchaseProducts(
                    locale = Locale.getDefault(),
                    showCloseButton = showCloseButton,
                    discountPercentage = localizedPrice,
                    title = s.title,
                    subtitle = s.subtitle,
                    subscriptions = s.skus,
                    onSubscriptionSelected = onClickSelectSku,
                    selectedSubscription = s.selectedSku,
                    onPurchaseClick = onClickPurchase,
                    onCloseClick = onClickClose,
                    onRestoreClick = onClickRestore,
                )
            }
            is ScreenState.Success -> {
                // Keyed on s, so the host is told once per distinct Success value, not on every
                // recomposition.
                LaunchedEffect(s) { callback.onPurchaseSuccess() }
            }
            else -> Unit
        }
    }

    private fun onPurchaseResult(event: Event<*>) {
        // Calls back only while contentIfNotHandled is non-null; the payload itself is ignored.
        event.contentIfNotHandled?.let {
            callback.onPurchaseSuccess()
        }
    }

    interface Callback {
        fun onClose()
        fun onPurchaseSuccess()
    }
}
