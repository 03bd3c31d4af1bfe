/*
 * Plays the raw loading Lottie animation once, full screen, and calls onAnimationEnd when its
 * progress reaches the end.
 */
package app.onboarding

import com.dalvavel.giftovideo.R
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

@Composable
fun OnboardingLoadingScreen(
    onAnimationEnd: () -> Unit,
) {
    val composition by rememberLottieComposition(
        spec = LottieCompositionSpec.RawRes(R.raw.loading)
    )

    val animationState = animateLottieCompositionAsState(
        composition = composition,
        iterations = 1,
        speed = 1f
    )

    // Derived state flips only once, from false to true at progress 1, so per-frame progress
    // changes do not restart the effect below.
    val isFinished by remember { derivedStateOf { animationState.progress >= 1f } }

    LottieAnimation(
        composition = composition,
        progress = { animationState.progress },
        modifier = Modifier.fillMaxSize()
    )

    // Holds the latest callback, so a new onAnimationEnd from recomposition is used without
    // relaunching the effect; the effect reruns only when isFinished changes and acts only on
    // true.
    val currentOnEnd by rememberUpdatedState(onAnimationEnd)
    LaunchedEffect(isFinished) {
        if (isFinished) currentOnEnd()
    }
}
