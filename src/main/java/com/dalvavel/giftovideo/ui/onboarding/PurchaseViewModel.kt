package com.dalvavel.giftovideo.ui.onboarding

import android.app.Activity
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.dalvavel.giftovideo.R
import com.zipoapps.premiumhelper.PremiumHelper
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import event.Event
import firebase.FirebaseScreenContent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import purchase.ScreenTypeFirebase

/**
 * The onboarding purchase screen: offers premium as its arguments ask, and buys or restores it
 * through PremiumHelper.
 */
class PurchaseViewModel @AssistedInject constructor(
    private val premiumHelper: PremiumHelper,
    @Assisted args: OnboardingPurchaseFragmentArgs,
    @Assisted private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val params = args.params

    private val mutableState = MutableStateFlow<ScreenState>(ScreenState.Loading)
    val state: StateFlow<ScreenState> = mutableState

    /**
     * How much less a month costs on the cheapest subscription than on the dearest, in percent;
     * null unless several subscriptions show.
     */
    val localizedPrice: StateFlow<Int?> = mutableState
        .map { (it as? ScreenState.Products)?.skus?.let(::discountPercentage) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val mutablePurchaseResult = MutableLiveData<Event<Boolean>>()

    /** Posts once a purchase has gone through. */
    val purchaseResult: LiveData<Event<Boolean>> = mutablePurchaseResult

    /** With the overlay turned off, the close button shows only after a while. */
    val showCloseButton: LiveData<Boolean> = liveData {
        if (params?.showCloseBtnOverlay == false) {
            delay(CLOSE_BUTTON_DELAY_MS)
        }
        emit(true)
    }

    init {
        val subscriptions = premiumHelper.getSubscriptions()
        mutableState.value =
            if (params?.screenType?.screenTypeFirebase == ScreenTypeFirebase.PRODUCTS && subscriptions.isNotEmpty()) {
                ScreenState.Products(
                    title = R.string.purchase_title,
                    subtitle = R.string.purchase_subtitle,
                    skus = subscriptions,
                    selectedSku = savedStateHandle[SELECTED_SKU] ?: subscriptions.first().sku
                )
            } else {
                ScreenState.Content(
                    title = R.string.purchase_title,
                    subtitle = R.string.purchase_subtitle,
                    buttonText = params?.btnTextFirebase?.textResId ?: R.string.purchase_button_continue,
                    screenContent = params?.screenContentFirebase ?: FirebaseScreenContent.DEFAULT
                )
            }
    }

    fun purchase() {
        val sku = (mutableState.value as? ScreenState.Products)?.selectedSku ?: PREMIUM_SKU
        if (premiumHelper.purchase(sku)) {
            mutablePurchaseResult.value = Event(true)
        }
    }

    fun restore(activity: Activity) {
        if (premiumHelper.restorePurchases(activity)) {
            mutableState.value = ScreenState.Success
        }
    }

    fun selectSku(sku: String) {
        val products = mutableState.value as? ScreenState.Products ?: return
        savedStateHandle[SELECTED_SKU] = sku
        mutableState.value = products.copy(selectedSku = sku)
    }

    @AssistedFactory
    fun interface Factory {
        fun create(args: OnboardingPurchaseFragmentArgs, savedStateHandle: SavedStateHandle): PurchaseViewModel
    }

    companion object {
        private const val SELECTED_SKU = "selected_sku"
        private const val PREMIUM_SKU = "premium"
        private const val CLOSE_BUTTON_DELAY_MS = 3000L

        /**
         * Builds the view model through [assistedFactory], with the fragment's arguments and a
         * saved state kept by [owner].
         */
        fun provideFactory(
            assistedFactory: Factory,
            owner: SavedStateRegistryOwner,
            args: OnboardingPurchaseFragmentArgs,
        ): ViewModelProvider.Factory = object : AbstractSavedStateViewModelFactory(owner, null) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
                assistedFactory.create(args, handle) as T
        }

        private fun discountPercentage(skus: List<PremiumHelper.Subscription>): Int? {
            if (skus.size < 2) return null
            val monthly = skus.map { it.priceMicros / it.periodMonths }
            val dearest = monthly.max()
            if (dearest == 0L) return null
            return (100 - monthly.min() * 100 / dearest).toInt()
        }
    }
}
