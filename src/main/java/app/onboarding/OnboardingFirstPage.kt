/*
 * Builds the onboarding landing layout inside a ConstraintLayoutScope: a cropped background image
 * with a bottom fade, a centred logo, and a bold message, stacked upward from the parent's bottom
 * edge. OnboardingFirstPage wraps the first-page content in OnboardingBaseScreen with a continue
 * button whose click goes to the caller.
 */
package app.onboarding

import com.dalvavel.giftovideo.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

@Composable
fun ConstraintLayoutScope.LoadingScreen() {
    val (bg, logo, message) = createRefs()
    // Both guidelines sit this margin in from their sides, so the message is as wide as the parent
    // minus twice the margin, e.g. 360dp minus 2×16dp gives 328dp.
    val horizontalMargin = dimensionResource(R.dimen.onboarding_horizontal_margin)
    val startGl = createGuidelineFromStart(horizontalMargin)
    val endGl = createGuidelineFromEnd(horizontalMargin)

    Box(modifier = Modifier.constrainAs(bg, ConstraintLambda)) {
        // Cropped to fill the width and held at the top, so on screens of other proportions the
        // image loses its bottom or sides rather than its top.
        Image(
            painter = painterResource(id = R.drawable.landing),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Crop
        )
        // Fades the background image into black towards the bottom
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.4f)
                .align(Alignment.BottomCenter)
                .background(Brush.verticalGradient(listOf(Color(0), Color(0xFF000000))))
        )
    }

    Image(
        painter = painterResource(id = R.drawable.logo),
        contentDescription = null,
        modifier = Modifier.constrainAs(logo) {
            // Chained off the message's top, so the logo always sits 20dp above the message and
            // moves up with it when the text wraps onto more lines.
            bottom.linkTo(message.top, margin = 20.dp)
            linkTo(parent.start, parent.end)
            width = Dimension.wrapContent
            height = Dimension.wrapContent
        }
    )

    Text(
        text = stringResource(R.string.nowDownload),
        modifier = Modifier.constrainAs(message) {
            bottom.linkTo(parent.bottom, margin = 20.dp)
            linkTo(startGl, endGl)
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        },
        color = Color.White,
        fontSize = 30.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}

@Composable
fun OnboardingFirstPage(onContinueClick: () -> Unit) {
    // Passes the caller's click straight through; this page holds no state of its own.
    OnboardingBaseScreen(
        continueBtnText = stringResource(R.string.continueStart),
        onContinueClick = onContinueClick,
        content = onboardingFirstPageContent
    )
}
