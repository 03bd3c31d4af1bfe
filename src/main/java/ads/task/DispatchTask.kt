/*
 * Stores four untyped arguments and a kind code, and on run casts them to the types the selected
 * branch needs and forwards them in a single call; kind 0 splits a Pair across the first two
 * parameters.
 */
package ads.task

import android.util.Pair
import com.yandex.mobile.ads.impl.fl0
import com.yandex.mobile.ads.impl.hp0
import com.yandex.mobile.ads.impl.sp0
import com.yandex.mobile.ads.impl.xx

/**
 * Runs one of several posted actions, selected by [kind].
 */
class DispatchTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        // Any kind other than 0 and 1, such as 2 or -1, takes the else branch.
        when (kind) {
            0 -> {
                val listener = first as ads.task.X_2.a_2
                val eventParameters = second as Pair<*, *>
                listener.`this$0`.h.M(
                    eventParameters.first as Int,
                    eventParameters.second as u2.t_2.b_2?,
                    third as u2.o_2,
                    fourth as u2.r_2
                )
            }
            1 -> sp0.a_2.d(first as sp0.a_2, second as sp0, third as fl0, fourth as hp0)
            else -> xx.e(first as kotlin.jvm.internal.A_2, second as xx, third as String, fourth as S8.c_2)
        }
    }
}
