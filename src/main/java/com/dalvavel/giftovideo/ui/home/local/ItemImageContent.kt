package com.dalvavel.giftovideo.ui.home.local

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transition.Transition
import com.dalvavel.giftovideo.ui.home.ItemModel
import com.dalvavel.giftovideo.ui.home.LocalItemModel

/**
 * Content of an item's image container: the item's image, clickable and long-clickable.
 */
@OptIn(ExperimentalFoundationApi::class)
fun itemImageContent(
    model: LocalItemModel,
    fragment: LocalFragment,
    onItemClick: (ItemModel) -> Unit
): @Composable BoxScope.(() -> Unit) -> Unit = {
    val context = LocalContext.current
    val imageRequest = ImageRequest.Builder(context)
        .data(model.uri)
        .transitionFactory(Transition.Factory.NONE)
        .placeholder(2131231199)
        .error(2131231199)
        .build()
    val imageLoader = fragment.imageLoader
    Image(
        painter = rememberAsyncImagePainter(imageRequest, imageLoader),
        contentDescription = null,
        modifier = Modifier
            .aspectRatio(1f)
            .combinedClickable(
                onLongClick = it,
                onClick = ItemClickAction(onItemClick, model)
            ),
        contentScale = ContentScale.Crop,
    )
}
