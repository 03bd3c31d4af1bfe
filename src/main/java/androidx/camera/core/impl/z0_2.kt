/*
 * Groups another set of callbacks, where the integer kind picks the branch each overridden method
 * takes; a few methods, such as the player-error notifier, the JSON reader hook and the frame-id
 * predicate, ignore kind. fromBundle_2 rebuilds media objects from saved keys. f and isValid check
 * values and argument lists. apply either wraps its argument or encodes a report into UTF-8 bytes.
 * No state beyond kind is kept.
 */
package androidx.camera.core.impl

import android.net.Uri
import android.os.Bundle
import android.util.JsonReader
import com.applovin.exoplayer2.aj
import fa.E0_2
import fa.G0_2
import fa.N0_2
import fa.U0_2
import fa.b1_2
import fa.c1_2
import fa.f1_2
import fa.m1_2
import java.io.IOException
import java.io.StringWriter
import java.nio.charset.Charset

class z0_2(@JvmField val kind: Int) : o.a_2, androidx.media3.common.d_2.a_2, k2.n_2.a_2, L2.a_2.a_3,
    com.applovin.exoplayer2.g_2.a_2, com.applovin.exoplayer2.e.l_2, t5.h_2, D5.o_2.a_2, F6.a_2.a_3, t5.e_2, E9.m_2,
    E9.f_2 {
    /**
     * The argument must be an o_2.c_2, and each call builds a new error object for it rather than
     * reusing one.
     */
    override fun invoke(arg: Any?) {
        val listener = arg as androidx.media3.common.o_2.c_2
        ads.task.F_2.j0
        val cause = ads.task.J_2(1)
        listener.U(o2.l_2(2, cause, 1003))
    }

    /**
     * Kind 15 needs a non-empty String, and every other kind, including unlisted ones, needs a
     * non-negative Long; for example, kind 19 with 0L passes and with -5L fails. A null or wrongly
     * typed value throws from the cast.
     */
    override fun f(value: Any?): Boolean {
        return when (kind) {
            15 -> !(value as String).isEmpty()
            16 -> {
                val longValue = value as Long
                fa.v_2.f
                longValue >= 0L
            }
            17 -> {
                val longValue = value as Long
                fa.w_2.e_4
                longValue >= 0L
            }
            19 -> {
                val longValue = value as Long
                fa.o0_2.g
                longValue >= 0L
            }
            22 -> {
                val longValue = value as Long
                E0_2.f
                longValue >= 0L
            }
            23 -> {
                val longValue = value as Long
                G0_2.e_4
                longValue >= 0L
            }
            24 -> {
                val longValue = value as Long
                N0_2.E_3
                longValue >= 0L
            }
            25 -> {
                val longValue = value as Long
                U0_2.l
                longValue >= 0L
            }
            26 -> {
                val longValue = value as Long
                b1_2.i
                longValue >= 0L
            }
            27 -> {
                val longValue = value as Long
                c1_2.h_4
                longValue >= 0L
            }
            28 -> {
                val longValue = value as Long
                f1_2.f
                longValue >= 0L
            }
            else -> {
                val longValue = value as Long
                m1_2.b
                longValue >= 0L
            }
        }
    }

    /**
     * Every branch needs at least one element, so only an empty list fails.
     */
    override fun isValid(params: List<*>): Boolean {
        return when (kind) {
            18 -> params.size >= 1
            20 -> params.size >= 1
            else -> {
                fa.A0_2.S
                params.size >= 1
            }
        }
    }

    override fun fromBundle(bundle: Bundle): com.applovin.exoplayer2.g_2 {
        return when (kind) {
            7 -> aj.c(bundle)
            else -> com.applovin.exoplayer2.j.c_2.c_3.d(bundle)
        }
    }

    /**
     * Kind 1 wraps the argument, and any other kind encodes an E6.A_2 report as text and returns
     * its UTF-8 bytes.
     */
    override fun apply(arg: Any?): Any {
        return when (kind) {
            1 -> K.n_2(arg as z.z_2)
            else -> {
                val report = arg as E6.A_2
                I6.a_2.b!!
                val encoder = F6.a_2.a
                val writer = StringWriter()
                // An IOException is swallowed, so the result is whatever reached the writer before
                // the failure, possibly an empty array.
                try {
                    val config = encoder.a
                    val encoderContext = P6.f_2(writer, config.a, config.b, config.c, config.d)
                    encoderContext.a(report)
                    encoderContext.c()
                    encoderContext.b.flush()
                } catch (exception: IOException) {
                }
                writer.toString().toByteArray(Charset.forName("UTF-8"))
            }
        }
    }

    override fun createExtractors(): Array<com.applovin.exoplayer2.e.h_2> {
        return when (kind) {
            8 -> com.applovin.exoplayer2.e.g.e_2.e()
            else -> com.applovin.exoplayer2.e.i.w_2.b()
        }
    }

    override fun a(uri: Uri?, map: MutableMap<String, MutableList<String>>?): Array<com.applovin.exoplayer2.e.h_2> {
        return com.applovin.exoplayer2.e.B_2.a(this, uri, map)
    }

    /**
     * Passes the reader straight to F6.a_2.a without consulting kind.
     */
    override fun d(reader: JsonReader): Any? {
        return F6.a_2.a(reader)
    }

    override fun fromBundle_2(bundle: Bundle): androidx.media3.common.d_2 {
        return when (kind) {
            // Only the Uri is required, and the !! throws NullPointerException when it is missing;
            // absent strings stay null and absent ints default to 0.
            2 -> {
                val uri = bundle.getParcelable<Uri>(androidx.media3.common.j_2.j_3.j)!!
                val artworkData = bundle.getString(androidx.media3.common.j_2.j_3.k)
                val artworkUri = bundle.getString(androidx.media3.common.j_2.j_3.l)
                val trackNumber = bundle.getInt(androidx.media3.common.j_2.j_3.m, 0)
                val totalTrackCount = bundle.getInt(androidx.media3.common.j_2.j_3.n, 0)
                val folderType = bundle.getString(androidx.media3.common.j_2.j_3.o)
                val isBrowsable = bundle.getString(androidx.media3.common.j_2.j_3.p)
                val builder = androidx.media3.common.j_2.j_3.a_2()
                builder.a = uri
                builder.b = artworkData
                builder.c = artworkUri
                builder.d = trackNumber
                builder.e = totalTrackCount
                builder.f = folderType
                builder.g = isBrowsable
                androidx.media3.common.j_2.j_3(builder)
            }
            3 -> {
                // A bundle without the type key yields -1, which matches no branch and throws;
                // each known type passes the whole bundle to its own reader and casts the result
                // to p_2.
                val ratingType = bundle.getInt(androidx.media3.common.p_2.c, -1)
                when (ratingType) {
                    1 -> androidx.media3.common.l_2.g.fromBundle_2(bundle) as androidx.media3.common.p_2
                    2 -> androidx.media3.common.q_2.i.fromBundle_2(bundle) as androidx.media3.common.p_2
                    3 -> androidx.media3.common.r_2.i.fromBundle_2(bundle) as androidx.media3.common.p_2
                    0 -> androidx.media3.common.i_2.i.fromBundle_2(bundle) as androidx.media3.common.p_2
                    else -> throw IllegalArgumentException("Unknown RatingType: $ratingType")
                }
            }
            else -> {
                // A missing list gives m6.J_2.g instead of null; otherwise the stored bundles are
                // passed with the w_2.a_2.l reader to k2.a_2.a.
                val fileDataDuringState = bundle.getParcelableArrayList<Bundle>(androidx.media3.common.w_2.e)
                androidx.media3.common.w_2(
                    if (fileDataDuringState == null) m6.J_2.g
                    else k2.a_2.a(androidx.media3.common.w_2.a_2.l, fileDataDuringState)
                )
            }
        }
    }

    // Accepts the "COMM" and "MLLT" frame ids.
    override fun evaluate(majorVersion: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean {
        // When majorVersion is 2, only the first three ids are compared and id3 is ignored; for
        // any other version all four must match.
        return id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2) ||
            id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || majorVersion == 2)
    }

    // Failures are ignored.
    override fun a(exception: Exception) {
    }
}
