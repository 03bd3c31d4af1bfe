/*
 * Holds one shared callback that takes a ConvertDestination and ignores it.
 */
package app.convert

import com.dalvavel.giftovideo.codec.ConvertDestination

internal object ConvertDestinationLambda {
    val Instance: (ConvertDestination) -> Unit = { }
}
