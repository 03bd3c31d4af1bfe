/*
 * Holds a speed slider bound to its own remembered state, plus an undescribed speed icon.
 */
package app.convert

import com.dalvavel.giftovideo.R
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.layout.fillMaxWidth

internal object SliderComposables {
    val SliderContentLambda: @Composable () -> Unit = {
            var valueState = remember { mutableStateOf(1.0F) }
            SpeedSlider(
                speed = valueState.value,
                minSpeed = 0.1F,
                maxSpeed = 5.0F,
                modifier = Modifier.fillMaxWidth(),
                onSpeedChange = remember { SliderValueSetter(valueState) }
            )
        }

    val SliderLambda: @Composable () -> Unit = {
            Icon(
                painter = painterResource(app.calverel.R.drawable.ic_speed),
                contentDescription = null
            )
        }
}
