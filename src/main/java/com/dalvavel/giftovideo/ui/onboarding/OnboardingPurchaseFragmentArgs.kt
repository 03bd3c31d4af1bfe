package com.dalvavel.giftovideo.ui.onboarding

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The purchase screen's navigation arguments: the screen's settings, or null for the default
 * screen.
 */
data class OnboardingPurchaseFragmentArgs(
    val params: OnboardingPurchaseScreenParams? = null
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putParcelable(PARAMS, params) }

    companion object {
        private const val PARAMS = "params"

        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): OnboardingPurchaseFragmentArgs {
            bundle.classLoader = OnboardingPurchaseFragmentArgs::class.java.classLoader
            return OnboardingPurchaseFragmentArgs(bundle.getParcelable(PARAMS))
        }
    }
}
