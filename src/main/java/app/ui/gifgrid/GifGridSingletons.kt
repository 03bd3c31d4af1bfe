/*
 * Holds shared composable lambdas: one text label and two icons, each drawn from a resource looked
 * up by numeric id. The icons pass a null contentDescription, so accessibility services treat them
 * as decorative. The same instances are reused across recompositions.
 */
package app.ui.gifgrid

import androidx.compose.runtime.Composable

internal object GifGridSingletons {
    val EmptyTextLambda: @Composable () -> Unit = @Composable {
        androidx.compose.material.Text(text = androidx.compose.ui.res.stringResource(2131952247))
    }

    val DrawableIconLambda: @Composable () -> Unit = @Composable {
        androidx.compose.material.Icon(
            painter = androidx.compose.ui.res.painterResource(2131231192),
            contentDescription = null,
        )
    }

    val DrawableIconAltLambda: @Composable () -> Unit = @Composable {
        androidx.compose.material.Icon(
            painter = androidx.compose.ui.res.painterResource(2131231149),
            contentDescription = null,
        )
    }
}
