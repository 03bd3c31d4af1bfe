package com.dalvavel.giftovideo

import com.zipoapps.premiumhelper.PremiumHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * The premium state as the home screen reads it, from the billing helper: ads show and the
 * purchase screen can be opened as long as the user owns no premium purchase.
 */
class PremiumRepository(private val premiumHelper: PremiumHelper) {

    fun getPremiumStatus(): Flow<Boolean> = flow { emit(premiumHelper.hasActivePurchase()) }

    fun getShowAds(): Flow<Boolean> = getPremiumStatus().map { !it }

    fun getCanNavigatePurchase(): Flow<Boolean> = getPremiumStatus().map { !it }
}
