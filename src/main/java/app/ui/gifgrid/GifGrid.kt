/*
 * Shows a paged list of remote items as a grid of square tiles, choosing a spinner, the grid, or
 * an error panel with retry according to the source refresh state. GifGrid decides which of these
 * to compose and adds a message when the loaded result is empty. GridView lays out the loaded
 * items, passes taps to onItemClick and reports scroll starts through onScroll. Image data and
 * loading come from the caller's provider and ImageLoader, which are handed to RemoteItemImage.
 */
package app.ui.gifgrid

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemContentType
import androidx.paging.compose.itemKey
import coil.ImageLoader
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.ui.home.RemoteItemModel

@Composable
fun GifGrid(
    pagingItems: LazyPagingItems<RemoteItemModel>,
    imageDataProvider: (RemoteItemModel) -> Any?,
    imageLoader: ImageLoader,
    onItemClick: (RemoteItemModel) -> Unit,
    onScroll: () -> Unit,
) {
    // This reads the refresh state of the paging source itself, while the empty check below reads
    // the combined refresh state, so the two can disagree when a remote mediator is also loading.
    val loadState = pagingItems.loadState.source.refresh

    when (loadState) {
        is LoadState.Loading -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
        }

        is LoadState.NotLoading -> {
            GridView(pagingItems, imageDataProvider, imageLoader, onItemClick, onScroll)
        }

        is LoadState.Error -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.all_load_error),
                    fontSize = 16.sp,
                )
                // retry() asks Paging to run the failed load again. Once it restarts, the source
                // refresh becomes Loading and the spinner replaces this panel.
                Button(
                    onClick = { pagingItems.retry() },
                    modifier = Modifier.padding(top = 8.dp),
                    content = RetryButtonSingletons.RetryButtonLambda,
                )
            }
        }
    }

    // This check sits outside the when, so after refresh finishes with zero items the message is
    // composed alongside the empty grid, not instead of it.
    if (pagingItems.loadState.refresh is LoadState.NotLoading && pagingItems.itemCount == 0) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.home_gifs_load_error),
                fontSize = 16.sp,
            )
        }
    }
}

@Composable
fun GridView(
    pagingItems: LazyPagingItems<RemoteItemModel>,
    imageDataProvider: (RemoteItemModel) -> Any?,
    imageLoader: ImageLoader,
    onItemClick: (RemoteItemModel) -> Unit,
    onScroll: () -> Unit,
) {
    val gridState = rememberLazyGridState()

    // Adaptive fits as many columns as allow at least 112dp each and shares out the leftover
    // width, so a 360dp-wide grid gets 3 columns of 120dp.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(112.dp),
        state = gridState,
    ) {
        items(
            count = pagingItems.itemCount,
            key = pagingItems.itemKey(),
            contentType = pagingItems.itemContentType(),
        ) { index ->
            val remoteItem = pagingItems[index] ?: return@items
            // aspectRatio(1f) makes each tile as tall as its column is wide.
            Box(
                modifier = Modifier
                    .aspectRatio(1f)
                    .clickable { onItemClick(remoteItem) },
                contentAlignment = Alignment.TopStart,
            ) {
                RemoteItemImage(
                    item = remoteItem,
                    imageDataProvider = imageDataProvider,
                    imageLoader = imageLoader,
                    modifier = Modifier.fillMaxSize(),
                )
                // Null or empty titles get no overlay. With minLines and maxLines both set to 2,
                // every caption has the same height, and longer titles end in an ellipsis.
                remoteItem.title?.takeIf { it.isNotEmpty() }?.let { title ->
                    Text(
                        text = title,
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .fillMaxWidth()
                            .background(Color.Black.copy(alpha = 0.7f))
                            .padding(horizontal = 4.dp, vertical = 2.dp),
                        color = Color.White,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        minLines = 2,
                    )
                }
            }
        }
    }

    // rememberUpdatedState lets the effect call the latest onScroll without restarting when the
    // caller passes a new lambda.
    val currentOnScroll by rememberUpdatedState(onScroll)
    // Reports each change of scroll activity while the grid is scrolling
    LaunchedEffect(gridState.isScrollInProgress) {
        // The effect restarts on both the start and the end of scrolling, but only the start
        // passes this check, so onScroll runs once each time scrolling begins.
        if (gridState.isScrollInProgress) {
            currentOnScroll()
        }
    }
}
