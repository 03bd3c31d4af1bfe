/*
 * Lays out an onboarding page as a full-screen column. Content from the caller fills a
 * ConstraintLayout that takes all leftover height, and a ContinueButton sits below it, sized and
 * padded from dimension resources.
 */
package app.onboarding

import com.dalvavel.giftovideo.R
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope

@Composable
fun OnboardingBaseScreen(
    continueBtnText: String,
    onContinueClick: () -> Unit,
    content: @Composable ConstraintLayoutScope.() -> Unit,
){
    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f) gives this layout whatever height is left after the button, so the button
        // stays at the bottom of the column.
        ConstraintLayout(Modifier.weight(1f).fillMaxWidth()) {
            content()
        }

        val defaultPadding = dimensionResource(R.dimen.default_padding)
        val diff = dimensionResource(R.dimen.diff_padding)
        val scaledPeek = dimensionResource(R.dimen.scaledPeekViewPagerMargin)

        // The button takes its height from default_padding, its side insets from
        // scaledPeekViewPagerMargin and its bottom gap from diff_padding.
        ContinueButton(
            continueBtnText,
            Modifier
                .padding(
                    start = scaledPeek,
                    end = scaledPeek,
                    bottom = diff
                )
                .fillMaxWidth()
                .height(defaultPadding),
            onClick = onContinueClick
        )
    }
}
