package app.onboarding

import com.dalvavel.giftovideo.R
import androidx.compose.foundation.Image
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

/**
 * The second onboarding page as a single screen: its content above the continue button.
 */
@Composable
fun OnboardingSecondPage(onContinueClick: () -> Unit) {
    OnboardingBaseScreen(
        continueBtnText = stringResource(R.string.continue_label),
        onContinueClick = onContinueClick,
        content = onboardingSecondPageContent
    )
}

/**
 * The third and last onboarding page as a single screen: its content above the continue button.
 */
@Composable
fun OnboardingThirdPage(onContinueClick: () -> Unit) {
    OnboardingBaseScreen(
        continueBtnText = stringResource(R.string.continue_label),
        onContinueClick = onContinueClick,
        content = onboardingThirdPageContent
    )
}

/**
 * The second page: converting GIFs to videos. Runs inside a ConstraintLayout, like the first page.
 */
@Composable
fun ConstraintLayoutScope.OnboardingSecondScreen() {
    OnboardingFeaturePage(
        imageRes = R.drawable.onboarding_convert,
        titleRes = R.string.onboarding_second_title,
        messageRes = R.string.onboarding_second_message
    )
}

/**
 * The third page: editing and sharing the results. Runs inside a ConstraintLayout, like the first
 * page.
 */
@Composable
fun ConstraintLayoutScope.OnboardingThirdScreen() {
    OnboardingFeaturePage(
        imageRes = R.drawable.onboarding_share,
        titleRes = R.string.onboarding_third_title,
        messageRes = R.string.onboarding_third_message
    )
}

/**
 * A picture centred in the upper part, with a title and a message below it kept inside the
 * horizontal margins.
 */
@Composable
private fun ConstraintLayoutScope.OnboardingFeaturePage(imageRes: Int, titleRes: Int, messageRes: Int) {
    val (image, title, message) = createRefs()
    val horizontalMargin = dimensionResource(R.dimen.onboarding_horizontal_margin)
    val startGl = createGuidelineFromStart(horizontalMargin)
    val endGl = createGuidelineFromEnd(horizontalMargin)

    Image(
        painter = painterResource(id = imageRes),
        contentDescription = null,
        modifier = Modifier.constrainAs(image) {
            linkTo(parent.top, title.top, bottomMargin = 32.dp)
            linkTo(parent.start, parent.end)
            width = Dimension.wrapContent
            height = Dimension.wrapContent
        }
    )

    Text(
        text = stringResource(titleRes),
        modifier = Modifier.constrainAs(title) {
            bottom.linkTo(message.top, margin = 12.dp)
            linkTo(startGl, endGl)
            width = Dimension.fillToConstraints
        },
        color = MaterialTheme.colors.onBackground,
        fontSize = 26.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )

    Text(
        text = stringResource(messageRes),
        modifier = Modifier.constrainAs(message) {
            bottom.linkTo(parent.bottom, margin = 20.dp)
            linkTo(startGl, endGl)
            width = Dimension.fillToConstraints
        },
        color = MaterialTheme.colors.onBackground,
        fontSize = 16.sp,
        textAlign = TextAlign.Center
    )
}
