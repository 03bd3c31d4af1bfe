/*
 * Groups many small callbacks in one class, where the integer kind fixed at construction picks the
 * branch each overridden method takes. The bundle readers rebuild objects from saved keys. The
 * extractor methods return extractor arrays, one of them loaded by reflection only when a native
 * library reports itself available. f and isValid check single values and argument lists. No state
 * beyond kind is kept, so the methods can be called in any order.
 */
package androidx.camera.core.impl

import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.applovin.exoplayer2.am
import fa.E0_2
import fa.G0_2
import fa.N0_2
import fa.V0_2
import fa.b1_2
import fa.c1_2
import fa.g1_2
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

/**
 * Every when block below reads kind, and any value it does not list falls to that method's else
 * branch, so a wrong kind gives the default behaviour rather than an error.
 */
class A0_2(@JvmField val kind: Int) : androidx.media3.common.d_2.a_2, k2.f_2, s2.s_2.f_2, B2.j_2.a_2.a_3, B2.r_2,
    com.applovin.exoplayer2.g_2.a_2, com.applovin.exoplayer2.e.l_2, d7.g_2.a_2, E9.m_2, E9.f_2 {
    override fun fromBundle(bundle: Bundle): com.applovin.exoplayer2.g_2 {
        return when (kind) {
            7 -> {
                am.b(bundle)
            }
            11 -> com.applovin.exoplayer2.h.a.a_2.a_3.b(bundle)
            12 -> com.applovin.exoplayer2.j.i_2.b(bundle)
            else -> com.applovin.exoplayer2.m.o_2.b(bundle)
        }
    }

    override fun accept(arg: Any?) {
        (arg as r2.e_2.a_2).a()
    }

    override fun a(uri: Uri?, map: MutableMap<String, MutableList<String>>?): Array<com.applovin.exoplayer2.e.h_2> {
        return com.applovin.exoplayer2.e.B_2.a(this, uri, map)
    }

    /**
     * Ignores uri and map and returns the same one-element array as createDefaultExtractors, with
     * a new a3.w_2 on each call.
     */
    override fun b(uri: Uri?, map: MutableMap<String, MutableList<String>>?): Array<B2.n_2> {
        return createDefaultExtractors()
    }

    /**
     * Kinds 8 and 9 have their own extractor sets, and every other kind falls back to B_2.b().
     */
    override fun createExtractors(): Array<com.applovin.exoplayer2.e.h_2> {
        return when (kind) {
            8 -> com.applovin.exoplayer2.e.a.a_2.e()
            9 -> {
                com.applovin.exoplayer2.e.g.g_2.g()
            }
            else -> com.applovin.exoplayer2.e.B_2.b()
        }
    }

    fun createDefaultExtractors(): Array<B2.n_2> {
        return arrayOf<B2.n_2>(a3.w_2())
    }

    /**
     * minSdkVersion exists on ApplicationInfo only from API 24 (N), so older devices and a missing
     * applicationInfo both give an empty string; for example, minSdkVersion 21 on API 30 gives
     * "21".
     */
    override fun e(context: Context): String {
        val applicationInfo: ApplicationInfo? = context.applicationInfo
        return if (applicationInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            applicationInfo.minSdkVersion.toString()
        } else {
            ""
        }
    }

    /**
     * Kind 15 accepts anything, 16 needs a non-empty String, 22 and the else branch need a Double
     * within [0.0, 1.0], and the remaining kinds need a non-negative Long; for example, kind 22
     * with 0.5 passes and 1.5 fails, and kind 17 with -1L fails. A null or wrongly typed value
     * throws from the cast instead of returning false.
     */
    override fun f(value: Any?): Boolean {
        return when (kind) {
            15 -> {
                E9.b_2.a
                true
            }
            16 -> (value as String).length > 0
            17 -> {
                val longValue = value as Long
                fa.v_2.f
                longValue >= 0L
            }
            18 -> {
                val longValue = value as Long
                fa.w_2.e_4
                longValue >= 0L
            }
            20 -> {
                val longValue = value as Long
                fa.p0_2.f_4
                longValue >= 0L
            }
            22 -> {
                val doubleValue = value as Double
                fa.B0_2.Q_3
                doubleValue >= 0.0 && doubleValue <= 1.0
            }
            23 -> {
                val longValue = value as Long
                E0_2.f
                longValue >= 0L
            }
            24 -> {
                val longValue = value as Long
                G0_2.e_4
                longValue >= 0L
            }
            25 -> {
                val longValue = value as Long
                N0_2.E_3
                longValue >= 0L
            }
            26 -> {
                val longValue = value as Long
                V0_2.k_3
                longValue >= 0L
            }
            27 -> {
                val longValue = value as Long
                b1_2.i
                longValue >= 0L
            }
            28 -> {
                val longValue = value as Long
                c1_2.h_4
                longValue >= 0L
            }
            else -> {
                val doubleValue = value as Double
                g1_2.e_4
                doubleValue >= 0.0 && doubleValue <= 1.0
            }
        }
    }

    /**
     * Ranks codecs whose name starts with "OMX.google" above all others by scoring them 1 against
     * 0.
     */
    override fun getScore(codec: Any?): Int {
        val codecInfo = codec as s2.n_2
        s2.s_2.a
        return if (codecInfo.a.startsWith("OMX.google")) {
            1
        } else {
            0
        }
    }

    override fun isValid(params: List<*>): Boolean {
        return when (kind) {
            19 -> {
                fa.c0_2.b
                params.size >= 1
            }
            else -> {
                fa.t0_2.b
                params.size >= 1
            }
        }
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Comparing true == result also treats a null return from isAvailable as unavailable. A
     * missing class or method is thrown to the caller as one of the declared exceptions rather
     * than turned into null.
     */
    override fun a(): Constructor<out B2.n_2>? {
        B2.j_2.d
        // The FLAC extractor is only offered when its native library is available.
        return if (true == Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable")
                .invoke(null)
        ) {
            Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(B2.n_2::class.java)
                .getConstructor(Int::class.javaPrimitiveType)
        } else {
            null
        }
    }

    override fun fromBundle_2(bundle: Bundle): androidx.media3.common.d_2 {
        return when (kind) {
            1 -> {
                val uri = bundle.getParcelable<Uri>(androidx.media3.common.j_2.a_2.d)!!
                val builder = androidx.media3.common.j_2.a_2.a_3()
                builder.a = uri
                androidx.media3.common.j_2.a_2(builder)
            }
            else -> {
                androidx.media3.common.r_2.g
                // A bundle without the rating-type key yields -1, so Kb.q_2.m receives false
                // there.
                Kb.q_2.m(bundle.getInt(androidx.media3.common.p_2.c, -1) == 3)
                // h is read only when g is set, so an h stored without g is ignored.
                if (bundle.getBoolean(androidx.media3.common.r_2.g, false)) {
                    androidx.media3.common.r_2(bundle.getBoolean(androidx.media3.common.r_2.h, false))
                } else {
                    androidx.media3.common.r_2()
                }
            }
        }
    }
}
