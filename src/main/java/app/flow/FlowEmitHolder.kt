package app.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

object FlowEmitHolder {
    // FlowCollector.emit seen as a plain function that takes its continuation explicitly.
    @JvmField
    @Suppress("UNCHECKED_CAST")
    val emitFunction: Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?> =
        FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
}
