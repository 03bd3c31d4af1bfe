/*
 * Static helpers that each wrap a single call: building a layout result, summing sizes, joining
 * strings, updating a composer, logging on an executor and logging through an ad adapter. The
 * class also serves as a component factory that delegates to the transport registrar.
 */
package app.util

import androidx.compose.runtime.Composer
import app.components.ComponentContainer
import app.components.ComponentFactory
import app.layout.LayoutResult
import app.layout.MeasureContext
import app.node.ComposeUiNodeSetter
import com.adapty.internal.utils.`Logger$log$1`
import com.adapty.utils.AdaptyLogLevel
import com.applovin.mediation.adapters.GoogleAdManagerMediationAdapter
import com.google.android.gms.internal.ads.zzgxd
import com.google.firebase.datatransport.TransportRegistrar
import java.util.concurrent.ExecutorService

class UtilityFunctions : ComponentFactory {
    override fun createComponent(container: ComponentContainer?): Any? {
        // Passes the container, possibly null, straight through and returns whatever the registrar
        // gives back.
        return TransportRegistrar.a(container)
    }

    companion object {
        @JvmStatic
        fun layoutResult(
            width: Int,
            height: Int,
            scope: MeasureContext,
            alignmentLines: Map<*, *>,
            placementBlock: Function1<*, *>,
        ): LayoutResult {
            return LayoutResult(width, height, scope, alignmentLines, placementBlock)
        }

        @JvmStatic
        fun sizeSum(value: Int, first: Int, second: Int): Int {
            // The first value goes through zzgxd.zzD before the other two are added. The sum is
            // plain Int arithmetic and can wrap on overflow.
            return zzgxd.zzD(value) + first + second
        }

        @JvmStatic
        fun concat(first: String, second: String, third: String): String {
            return StringBuilder(first).append(second).append(third).toString()
        }

        @JvmStatic
        fun builderWithLong(prefix: String, value: Long, suffix: String): StringBuilder {
            return StringBuilder(prefix).append(value).append(suffix)
        }

        @JvmStatic
        fun throwNull(first: Int, second: Int, type: Class<*>?) {
            // Ignores all its arguments and throws on every call.
            throw NullPointerException()
        }

        @JvmStatic
        fun rememberAndApply(value: Int, composer: Composer, key: Int, setter: ComposeUiNodeSetter) {
            // Stores the value as the current remembered value, then applies setter with key.
            composer.updateRememberedValue(value)
            composer.apply(key, setter)
        }

        @JvmStatic
        fun logAsync(level: AdaptyLogLevel, message: String, executor: ExecutorService) {
            // Logging runs on the executor, so the caller doesn't wait for it.
            executor.execute(`Logger$log$1`(level, message))
        }

        @JvmStatic
        fun appendAndLog(builder: StringBuilder, text: String, adapter: GoogleAdManagerMediationAdapter) {
            // The caller's builder is mutated, so it keeps the appended text after logging.
            builder.append(text)
            adapter.log(builder.toString())
        }
    }
}
