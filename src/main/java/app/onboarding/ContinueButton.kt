/*
 * Renders a Material button with bold 16sp text and corners rounded by 12 percent, optionally
 * followed by an arrow icon that turns with the layout direction. The caller supplies the click
 * handler, the enabled state and the modifier.
 */
package app.onboarding

import com.dalvavel.giftovideo.R
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight

@Composable
fun ContinueButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean = true,
    allCaps: Boolean = false
) {
    // `enabled` goes straight to Button, so while it is false, taps do not invoke onClick.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(12),
    ) {
        Text(
            text = text,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        // The arrow icon is drawn only when allCaps is true; the label text is shown either way.
        if (allCaps) {
            // This is read from the composition, so the rotation follows the layout direction in
            // effect where the button is placed.
            val rtlEnabled = LocalLayoutDirection.current == LayoutDirection.Rtl
            Icon(
                painter = painterResource(id = R.drawable.ic_next_arrow),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 4.dp)
                    // The drawable is flipped for left-to-right layouts
                    .rotate(if (rtlEnabled) {
                        // A right-to-left layout keeps the drawable unrotated; any other direction
                        // falls to the 180-degree branch.
                        0f
                    } else {
                        180f
                    })
            )
        }
    }
}
