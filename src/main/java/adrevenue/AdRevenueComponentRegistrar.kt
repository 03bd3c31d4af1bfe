/*
 * Groups unrelated helpers in one class: a component factory that builds an S6.f_2 from four
 * dependencies looked up in the container, and a MaxAdRevenueListener that forwards each paid ad
 * as a Bundle. Its static helpers apply predicates and folds to a single element, compute
 * durations and sizes, build property references, set style spans and log joined strings.
 */
package adrevenue

import Hb.J_2
import U.f_2
import U.t0_2
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import com.applovin.impl.sdk.y_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhx
import d7.h_2
import kotlin.jvm.internal.C_2
import x6.g_2
import x6.x_2

class AdRevenueComponentRegistrar : g_2, MaxAdRevenueListener {
    override fun a(container: x_2): Any {
        return S6.f_2(
            container.f(Context::class.java),
            container.f(r6.d_2::class.java).d(),
            container.o(S6.g_2::class.java),
            container.D(h_2::class.java)
        )
    }

    override fun onAdRevenuePaid(ad: MaxAd?) {
        // A null ad fails the non-null assertion with NullPointerException before anything is
        // forwarded.
        val bundle: Bundle = J_2.f(ad!!)
        com.zipoapps.premiumhelper.e_2.a_2.a().j.j(bundle)
    }

    companion object {
        @JvmStatic
        fun matches(
            element: androidx.compose.ui.e_2.b_2,
            predicate: (androidx.compose.ui.e_2.b_2) -> Boolean
        ): Boolean = predicate(element)

        @JvmStatic
        fun fold(
            element: androidx.compose.ui.e_2.b_2,
            initial: Any?,
            operation: (Any?, androidx.compose.ui.e_2.b_2) -> Any?
        ): Any? = operation(initial, element)

        // Sum of the spec's two millisecond parts, converted to nanoseconds
        @JvmStatic
        fun durationNanos(spec: t0_2, initialValue: U.p_2, targetValue: U.p_2, initialVelocity: U.p_2?): Long {
            // For example, b() = 100 and c() = 50 give 150 * 1000000 = 150000000.
            val first = spec.b()
            return (spec.c() + first) * 1000000L
        }

        /**
         * The check is inclusive, so playTimeNanos equal to d() counts as finished.
         */
        @JvmStatic
        fun isFinished(spec: f_2, playTimeNanos: Long): Boolean = playTimeNanos >= spec.d()

        @JvmStatic
        fun sizeWithExtras(value: Int, first: Int, second: Int, third: Int): Int =
            zzhx.zzA(value) + first + second + third

        @JvmStatic
        fun propertyReference(
            owner: Class<*>?,
            name: String?,
            signature: String?,
            flags: Int,
            factory: C_2
        ): kotlin.jvm.internal.p_2 = kotlin.jvm.internal.p_2(owner, name, signature, flags)

        @JvmStatic
        fun setStyleSpan(style: Int, builder: SpannableStringBuilder, start: Int, end: Int, flags: Int) {
            // start and end are character offsets into builder, and flags takes Spanned's SPAN_
            // constants.
            builder.setSpan(StyleSpan(style), start, end, flags)
        }

        @JvmStatic
        fun logConcatenated(prefix: String?, suffix: String?, logger: y_2, tag: String?) {
            // prefix and suffix are joined with no separator, so "a" and "b" are logged as "ab"
            // under tag.
            logger.b(tag, StringBuilder(prefix).append(suffix).toString())
        }
    }
}
