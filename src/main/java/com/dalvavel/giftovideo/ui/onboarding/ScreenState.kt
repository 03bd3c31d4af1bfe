package com.dalvavel.giftovideo.ui.onboarding

import androidx.annotation.StringRes
import com.zipoapps.premiumhelper.PremiumHelper
import firebase.FirebaseScreenContent

/**
 * What the onboarding purchase screen shows.
 */
sealed class ScreenState {

    /** The offer is being prepared; nothing shows yet. */
    object Loading : ScreenState()

    /** One offer: what premium gives and a single buy button. */
    data class Content(
        @StringRes val title: Int,
        @StringRes val subtitle: Int,
        @StringRes val buttonText: Int,
        val screenContent: FirebaseScreenContent
    ) : ScreenState()

    /** The subscriptions on sale, with the one chosen to buy. */
    data class Products(
        @StringRes val title: Int,
        @StringRes val subtitle: Int,
        val skus: List<PremiumHelper.Subscription>,
        val selectedSku: String
    ) : ScreenState()

    /** The user owns premium now. */
    object Success : ScreenState()
}
