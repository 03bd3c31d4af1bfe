package com.dalvavel.giftovideo.ui.home

import androidx.compose.runtime.Composable

/**
 * Composable content of the [SearchFragment].
 */
fun searchContent(fragment: SearchFragment): @Composable () -> Unit = {
    com.dalvavel.giftovideo.ui.home.local.Content()
}
