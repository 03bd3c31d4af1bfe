/*
 * Adapter selected only by `kind`, with no payload: each method works purely on its arguments. It
 * serves as a mapper, bundle deserializer, extractor factory, JSON element reader, task
 * continuation and list/value validator. Where a method branches, it checks a few fixed kinds and
 * sends every other kind to a default branch. Some methods ignore `kind` entirely.
 */
package app.task

import android.os.Bundle
import android.util.JsonReader

import bundles.BundleUtil
import collect.ImmutableItems
import com.applovin.exoplayer2.ab_2
import com.applovin.exoplayer2.aq
import com.applovin.exoplayer2.h.ad_2
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.yandex.mobile.ads.impl.xn
import functional.Mapper
import json.JsonParsing
import locking.LockTimeoutException
import playlist.MediaEntry
import playlist.MediaItemList
import sqlite.LockedStore
import validation.ListValidator
import validation.ValueValidator

import java.io.IOException

class FunctionAdapter(@JvmField val kind: Int) : Mapper, androidx.media3.common.d_2.a_2, com.applovin.exoplayer2.g_2.a_2, com.applovin.exoplayer2.d.h_2.a_2, com.applovin.exoplayer2.e.l_2, LockedStore.Operation, JsonParsing.ElementReader, SuccessContinuation<Any?, Any?>, xn,
    ListValidator, ValueValidator {

    /**
     * Ignores `kind`; the argument must be the DRM `f_2.a_2` type, whose `a()` is invoked.
     */
    override fun a(o1: Any?) {
        val k = o1 as com.monetization.ads.exo.drm.f_2.a_2
        k.a()
    }

    /**
     * Kind 0 returns false whatever the input. Any other kind treats the input as the cause and
     * throws LockTimeoutException, so it never returns normally.
     */
    override fun apply(o1: Any?): Any? {
        if (kind == 0) {
            // the capture result is not inspected
            return false
        }else {
            val k = o1 as Throwable
            throw LockTimeoutException("Timed out while trying to acquire the lock.",k)
        }
    }


    override fun createExtractors(): Array<com.applovin.exoplayer2.e.h_2>? {
        // Kind 9 picks one extractor set; every other kind gets the other.
        val extractors = when (kind) {
            9 -> com.applovin.exoplayer2.e.c.b_2.e()
            else -> com.applovin.exoplayer2.e.i.a_2.b()
        }
        return extractors
    }


    @Throws(IOException::class)
    override fun read(reader: JsonReader): Any? {
        return JsonParsing.parseElement(reader)
    }


    /**
     * Every branch except kind 19 requires a non-negative Long: 0 passes and -1 fails. Kind 19
     * requires a strictly positive Double, so 0.0 fails. A boxed value of another type, such as an
     * Int, throws ClassCastException. Kinds not listed use the Long check.
     */
    override fun isValueValid(o1: Any?): Boolean {
        when (kind) {
            17 -> {
                val k = o1 as Long
                return k >= 0
            }
            18 -> {
                val k = o1 as Long
                return k >= 0
            }
            19 -> {
                val k = o1 as Double
                return k > 0
            }
            20 -> {
                val k = o1 as Long
                return k >= 0
            }
            22 -> {
                val k = o1 as Long
                return k >= 0
            }
            23 -> {
                val k = o1 as Long
                return k >= 0
            }
            24 -> {
                val k = o1 as Long
                return k >= 0
            }
            26 -> {
                val k = o1 as Long
                return k >= 0
            }
            27 -> {
                val k = o1 as Long
                return k >= 0
            }
            28 -> {
                val k = o1 as Long
                return k >= 0
            }
            else -> {
                val k = o1 as Long
                return k >= 0
            }

        }
    }

    override fun fromBundle_2(bundle: Bundle): androidx.media3.common.d_2 {
        if (kind == 2) {
            // -9223372036854775807 is Long.MIN_VALUE + 1 and -3.4028235E38f is -Float.MAX_VALUE;
            // each is the default used when its key is absent from the bundle.
            val targetOffset = bundle.getLong(androidx.media3.common.j_2.f_2.i, -9223372036854775807L)
            val minOffset = bundle.getLong(androidx.media3.common.j_2.f_2.j, -9223372036854775807L)
            val maxOffset = bundle.getLong(androidx.media3.common.j_2.f_2.k, -9223372036854775807L)
            val minSpeed = bundle.getFloat(androidx.media3.common.j_2.f_2.l, -3.4028235E38f)
            return androidx.media3.common.j_2.f_2(targetOffset, minOffset, maxOffset, minSpeed,bundle.getFloat(androidx.media3.common.j_2.f_2.m, -3.4028235E38f))
        }else{
            if (kind == 4) {
                val bundle2 = bundle.getBundle(androidx.media3.common.s_2.c_2.w)
                // A missing nested media-item bundle falls back to the `j_2.i` instance, not null.
                val mediaItem = if (bundle2 != null) androidx.media3.common.j_2.p.fromBundle_2(bundle2) as androidx.media3.common.j_2 else androidx.media3.common.j_2.i
                val presentationStartMs = bundle.getLong(androidx.media3.common.s_2.c_2.x, -9223372036854775807L)
                val windowStartMs = bundle.getLong(androidx.media3.common.s_2.c_2.y, -9223372036854775807L)
                val epochOffsetMs = bundle.getLong(androidx.media3.common.s_2.c_2.z, -9223372036854775807L)
                val seekable = bundle.getBoolean(androidx.media3.common.s_2.c_2.A, false)
                val dynamic = bundle.getBoolean(androidx.media3.common.s_2.c_2.B, false)
                val bundle3 = bundle.getBundle(androidx.media3.common.s_2.c_2.C)
                // Unlike the media item, a missing live configuration stays null.
                val liveConfiguration = if (bundle3 != null) androidx.media3.common.j_2.f_2.n.fromBundle_2(bundle3) as androidx.media3.common.j_2.f_2 else null
                val placeholder = bundle.getBoolean(androidx.media3.common.s_2.c_2.D, false)
                val defaultPositionUs = bundle.getLong(androidx.media3.common.s_2.c_2.E, 0L)
                val durationUs = bundle.getLong(androidx.media3.common.s_2.c_2.F, -9223372036854775807L)
                val firstPeriod = bundle.getInt(androidx.media3.common.s_2.c_2.G, 0)
                val lastPeriod = bundle.getInt(androidx.media3.common.s_2.c_2.H, 0)
                val positionInFirstPeriodUs = bundle.getLong(androidx.media3.common.s_2.c_2.I, 0L)
                val window = androidx.media3.common.s_2.c_2()
                window.b(androidx.media3.common.s_2.c_2.u, mediaItem, null, presentationStartMs, windowStartMs, epochOffsetMs, seekable, dynamic,
                    liveConfiguration, defaultPositionUs, durationUs, firstPeriod, lastPeriod, positionInFirstPeriodUs)
                // The placeholder flag is not among `b`'s arguments, so it is set separately after
                // the window is filled.
                window.n = placeholder
                return window
            }else{
                // Reached for every kind other than 2 and 4. A missing item list becomes the empty
                // collection, and a missing duration reads as 0.
                val parcelableArrayList = bundle.getParcelableArrayList<Bundle>(MediaItemList.FIELD_ITEMS)
                val items = if (parcelableArrayList == null) ImmutableItems.EMPTY else BundleUtil.fromBundleList(MediaEntry.CREATOR, parcelableArrayList)
                return MediaItemList(bundle.getLong(MediaItemList.FIELD_DURATION_MS), items)
            }
        }
    }

    override fun isValid(list: List<*>): Boolean {

        // Both branches compute the same test, so every kind treats a list as valid exactly when
        // it has at least one element.
        val i = when (kind) {
            21 -> {
                 list.size < 1

            }
            else -> {
                list.size < 1
            }
        }
        return i.not()
    }

    override fun release() {
        com.applovin.exoplayer2.d.E_2.a()
    }

    override fun then(o1: Any?): Task<Any?> {
        // Ignores its input and returns a task that has already completed with a null result.
        return Tasks.forResult(null)
    }


    override fun fromBundle(bundle: Bundle): com.applovin.exoplayer2.g_2 {
        // Kinds 6, 7 and 11 use their own deserializers; every other kind falls to `v_2.b`.
        return when (kind) {
            6 -> ab_2.e_2.b(bundle)
            7 -> aq.b(bundle)
            11 -> ad_2.b(bundle)
            else -> com.applovin.exoplayer2.v_2.b(bundle)
        }
    }
}
