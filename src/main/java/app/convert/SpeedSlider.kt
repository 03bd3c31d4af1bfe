/*
 * Lets the user pick a speed between minSpeed and maxSpeed with a slider, beside a button that
 * reports exactly 1.0 and a text readout of the current value. It keeps no state: every drag step
 * goes straight to onSpeedChange, and the thumb and readout move only when the caller supplies a
 * new speed.
 */
package app.convert

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun SpeedSlider(
    speed: Float,
    minSpeed: Float,
    maxSpeed: Float,
    modifier: Modifier = Modifier,
    onSpeedChange: (Float) -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = modifier
    ) {
        // resets the speed to 1x
        IconButton(onClick = { onSpeedChange(1.0f) }, modifier = Modifier.padding(horizontal = 4.dp)) {
            Icon(Icons.Default.Refresh, contentDescription = null)
        }
        // weight(1f) makes the slider fill the space between the reset button and the readout. The
        // readout formats with the default locale, so 1.5 shows as 1.50x, or as 1,50x where a
        // comma is the decimal separator.
        Slider(
            value = speed,
            onValueChange = onSpeedChange,
            valueRange = minSpeed..maxSpeed,
            modifier = Modifier.weight(1f)
        )
        // only show two decimal places for the speed
        Text(
            text = "%.02fx".format(speed),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }
}
