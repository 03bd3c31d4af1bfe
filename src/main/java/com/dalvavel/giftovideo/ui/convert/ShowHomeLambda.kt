package com.dalvavel.giftovideo.ui.convert

import kotlin.jvm.functions.Function0

/**
 * Same call as OpenHomeLambda: opens home through homeViewModel.
 */
internal class ShowHomeLambda(private val fragment: GifConvertFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.homeViewModel.openHome()
    }
}
