/*
 * Builds the composable content for one search tab. It is an Image painted from the tab's icon
 * resource, with no content description. Its vertical padding comes from subtitleRes in the system
 * dark theme and from labelRes otherwise.
 */
package com.dalvavel.giftovideo.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * Content of a [SearchFragment] tab: the tab's image with a vertical padding.
 */
fun tabContent(
    tab: SearchFragment.TabState
): @Composable ColumnScope.() -> Unit = {
    Image(
        painter = painterResource(tab.iconRes),
        contentDescription = null,
        modifier = Modifier.padding(
            vertical = if (isSystemInDarkTheme()) {
                tab.subtitleRes.dp
            } else {
                tab.labelRes.dp
            }
        )
    )
}
