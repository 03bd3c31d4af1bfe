/*
 * Shows a three-page swipeable onboarding pager with a page indicator, a full-width continue
 * button and arrow buttons for stepping one page back or forward. A single pager state drives the
 * visible page, hides the arrows at either end and supplies the page index passed to the continue
 * callback. The arrow clicks run their page animations in a coroutine scope tied to this
 * composable. Shortly after the pager appears, an effect nudges the first page partly aside and
 * back to hint that it can be swiped.
 */
package app.onboarding

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.dalvavel.giftovideo.R
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * onContinueClick receives the current page index, from 0 to 2, so the caller can tell which page
 * the user continued from.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun OnboardingPagerScreen(onContinueClick: (Int) -> Unit) {
    val pagerState = rememberPagerState()
    val coroutineScope = rememberCoroutineScope()
    val standardActionsHeight = dimensionResource(id = R.dimen.home_onboarding_actions_height)
    val standardPadding = dimensionResource(id = R.dimen.standard_padding)
    val isRTL = LocalLayoutDirection.current == LayoutDirection.Rtl
    // The second copy overrides the alpha set by the first, so the arrows always use the content
    // color at ContentAlpha.disabled.
    val buttonTint = LocalContentColor.current.copy(alpha = LocalContentAlpha.current).copy(alpha = ContentAlpha.disabled)

    Box(contentAlignment = Alignment.TopStart) {

        // pager

        HorizontalPager(
            count = 3,
            modifier = Modifier.fillMaxSize(),
            state = pagerState
        ) {

            // The bottom padding keeps page content clear of the continue button, its padding and
            // an extra 28dp for the indicator row.
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = standardActionsHeight + standardPadding + 28.dp)
            ) {
                // The lambda argument is the page index, and the three branches cover exactly the
                // pager's count of 3.
                if (it == 0) {
                    LoadingScreen()
                } else if (it == 1) {
                    OnboardingSecondScreen()
                } else if (it == 2) {
                    OnboardingThirdScreen()
                }
            }

        }

        // The back arrow is hidden on page 0, so currentPage - 1 never goes below zero.
        if (pagerState.currentPage > 0) {
            IconButton(onClick = {
                coroutineScope.launch {
                    pagerState.animateScrollToPage(pagerState.currentPage - 1)
                }
            },
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(bottom = standardActionsHeight + standardPadding)
            ) {
                // The back and forward icons always get opposite rotations, and RTL swaps both, so
                // the arrows mirror along with the layout direction.
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_mini_40dp),
                    contentDescription = null,
                    tint = buttonTint,
                    modifier = Modifier.rotate(if (isRTL) 0f else 180f)
                )
            }
        }
        // The forward arrow is hidden on page 2, the last index, so the scroll target never goes
        // past the final page.
        if (pagerState.currentPage < 2) {
            IconButton(onClick = {
                coroutineScope.launch {
                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                }
            },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(bottom = standardActionsHeight + standardPadding)
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_mini_40dp),
                    contentDescription = null,
                    tint = buttonTint,
                    modifier = Modifier.rotate(if (isRTL) 180f else 0f)
                )
            }
        }

        Column(
            modifier = Modifier.align(Alignment.BottomCenter)
        ) {

            // pages indicator

            HorizontalPagerIndicator(
                pagerState = pagerState,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = 20.dp),
                indicatorWidth = 8.dp
            )

            // buttons

            val buttonSidePadding = dimensionResource(id = R.dimen.standard_left_padding)
            val buttonLabel = stringResource(id = R.string.continue_label)

            ContinueButton(
                modifier = Modifier
                    .padding(
                        start = buttonSidePadding,
                        end = buttonSidePadding,
                        bottom = standardPadding,
                    )
                    .fillMaxWidth()
                    .height(standardActionsHeight),
                text = buttonLabel,
                // The page shown when continue is pressed is the one the user goes on from.
                onClick = { onContinueClick(pagerState.currentPage) }
            )
        }

        // hint animation: nudges the first page to show that the pager can be swiped

        LaunchedEffect(pagerState.pageCount) {
            // The effect is keyed on pageCount, so it restarts if the count changes, and it does
            // nothing while the count is still zero.
            if (pagerState.pageCount != 0) {
                // Waiting 500ms lets the first page settle before the hint begins.
                delay(500)
                // The hint runs only if the user is not already swiping and is still on page 0.
                // For example, a swipe to page 1 during the delay cancels the hint.
                if (!pagerState.isScrollInProgress && pagerState.currentPage == 0) {
                    // The 0.4f page offset slides page 0 partly aside, revealing a share of the
                    // next page.
                    pagerState.animateScrollToPage(0, 0.4f)
                    delay(300)
                    // The same check is repeated after 300ms, so the return to offset 0 never
                    // overrides a swipe the user started mid-hint.
                    if (!pagerState.isScrollInProgress && pagerState.currentPage == 0) {
                        pagerState.animateScrollToPage(0)
                    }
                }
            }
        }
    }

}
