/*
 * Implements many small factory, decoder and predicate interfaces in one class, and the
 * constructor's kind picks the branch in the three methods that read it: createExtractors,
 * fromBundle and fromBundle_2. Every other override behaves the same for every instance, including
 * the cursor check, the extractor arrays, the non-negative test, the JSON thread entry reader, the
 * list-size check and the view holder factory. fromBundle_2 is the largest path. It rebuilds media
 * objects from Bundle keys, substitutes defaults or empty arrays for absent values, and fails fast
 * where a value is required.
 */
package app.task

import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.JsonReader
import android.view.ViewGroup

import androidx.media3.common.DrmInitData
import androidx.media3.common.Metadata

import checks.Checks
import collect.ArrayBackedList
import com.applovin.exoplayer2.ba_2
import drm.SessionManager
import event.Event
import extractor.ExtractorFactory
import extractor.StreamExtractor
import formats.FormatExtractor
import holders.DefaultHolder
import holders.HolderFactory
import holders.HolderPool
import json.JsonDecoding
import math.DoubleTransform
import mediautil.BundleUtil
import observers.EventObserver
import persistence.SqlStore
import player.BundleCreators
import primitives.IntLists
import report.ItemList
import report.ThreadEntry
import selection.DefaultSelector
import source.TrackGroupList
import text.TextUtil
import validation.ListValidator
import validation.ValueValidator
import validation.Validators

import java.io.InputStream
import java.io.ObjectInputStream
import java.util.Collections
import java.util.Objects

class SwitchAdapter(val kind: Int) : DoubleTransform,
    androidx.media3.common.d_2.a_2, SessionManager.Reference, ExtractorFactory,
    com.applovin.exoplayer2.g_2.a_2, com.applovin.exoplayer2.e.l_2,
    SqlStore.CursorFunction, JsonDecoding.ObjectReader,
    com.vungle.ads.internal.util.e_2.a_2, HolderFactory,
    EventObserver, Validators.Flag,
    ListValidator,
    ValueValidator {

    /**
     * Delegates to a static helper, passing this adapter itself along with the uri and map.
     */
    override fun a(uri: Uri, map: Map<*, *>): Array<com.applovin.exoplayer2.e.h_2> =
        com.applovin.exoplayer2.e.B_2.a(this, uri, map)

    /**
     * True when the cursor holds at least one row, so an empty result gives false.
     */
    override fun apply(o: Any?): Any? = (o as Cursor).count > 0

    /**
     * The uri and map are ignored, and every call builds a fresh one-element array.
     */
    override fun getMediaExtractors(uri: Uri, map: Map<*, *>): Array<StreamExtractor> = createDefaultExtractors()

    fun createDefaultExtractors(): Array<StreamExtractor> = arrayOf<StreamExtractor>(FormatExtractor())

    /**
     * kind 13 uses one static factory; every other kind, including the bundle kinds such as 12,
     * uses the other.
     */
    override fun createExtractors(): Array<com.applovin.exoplayer2.e.h_2> = when (kind) {
        13 -> com.applovin.exoplayer2.e.f.d_2.e()
        else -> com.applovin.exoplayer2.e.i.c_2.b()
    }

    override fun isSkippable() = false

    /**
     * Zero counts as valid and any negative Long fails; a non-Long argument throws at the cast,
     * and so does null, since the cast is to a non-null Long.
     */
    override fun isNonNegative(o: Any?): Boolean {
        val value = o as Long
        return value >= 0L
    }

    /**
     * Reads one JSON object into a ThreadEntry. The three keys may come in any order and unknown
     * keys are skipped; a repeated key keeps its last value.
     */
    override fun readChannel(reader: JsonReader): Any? {
        reader.beginObject()
        var name: String? = null
        var importance: Int? = null
        var frames: ItemList? = null
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "frames" -> frames = JsonDecoding.readArray(reader, androidx.camera.core.impl.z0_2(13))
                "name" -> name = reader.nextString() ?: throw NullPointerException("Null name")
                "importance" -> importance = reader.nextInt()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // All absent properties are gathered into one message. For example, an object holding only
        // frames yields "Missing required properties: name importance".
        var missing = if (name == null) " name" else ""
        if (importance == null) {
            missing += " importance"
        }
        if (frames == null) {
            missing = TextUtil.join(missing, " frames")
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return ThreadEntry(name!!, importance!!, frames!!)
    }

    override fun identity(d: Double) = d

    override fun onEvent(p0: Event) {

    }

    /**
     * kind 12 uses one static bundle reader, and any other kind uses the second.
     */
    override fun fromBundle(bundle: Bundle): com.applovin.exoplayer2.g_2 = when (kind) {
        12 -> ba_2.a_2.b(bundle)
        else -> com.applovin.exoplayer2.m.b_2.b(bundle)
    }

    /**
     * kind chooses which media object to rebuild, and each branch reads its fields under key
     * constants held by the class it builds.
     */
    override fun fromBundle_2(bundle: Bundle): androidx.media3.common.d_2 = when (kind) {
        2 -> {
            // Absent primitives come back as the Bundle defaults (0 and false), and absent arrays
            // are replaced by empty ones, so the constructor never receives a null array.
            val longValue = bundle.getLong(androidx.media3.common.a_2.a_3.k)
            val firstInt = bundle.getInt(androidx.media3.common.a_2.a_3.l)
            val secondInt = bundle.getInt(androidx.media3.common.a_2.a_3.r)
            val uriList = bundle.getParcelableArrayList<Uri>(androidx.media3.common.a_2.a_3.m)
            val intArray = bundle.getIntArray(androidx.media3.common.a_2.a_3.n)
            val longArray = bundle.getLongArray(androidx.media3.common.a_2.a_3.o)
            val secondLong = bundle.getLong(androidx.media3.common.a_2.a_3.p)
            val flag = bundle.getBoolean(androidx.media3.common.a_2.a_3.q)
            androidx.media3.common.a_2.a_3(longValue, firstInt, secondInt, intArray ?: IntArray(0),
                uriList?.toTypedArray() ?: arrayOf<Uri>(),
                longArray ?: LongArray(0), secondLong, flag)
        }
        3 -> {
            val builder = androidx.media3.common.h_2.a_2()
            // The class loader is set before any parcelable is read, so that Metadata and
            // DrmInitData can be unparceled with this app's classes.
            bundle.classLoader = BundleUtil::class.java.classLoader
            val defaults = androidx.media3.common.h_2.K
            // Each field falls back to the matching field of the defaults object, so a bundle with
            // none of these keys yields the default values.
            builder.a = bundle.getString(androidx.media3.common.h_2.L) ?: defaults.c
            builder.b = bundle.getString(androidx.media3.common.h_2.M) ?: defaults.d
            builder.c = bundle.getString(androidx.media3.common.h_2.N) ?: defaults.e
            builder.d = bundle.getInt(androidx.media3.common.h_2.O, defaults.f)
            builder.e = bundle.getInt(androidx.media3.common.h_2.P, defaults.g)
            builder.f = bundle.getInt(androidx.media3.common.h_2.Q, defaults.h)
            builder.g = bundle.getInt(androidx.media3.common.h_2.R, defaults.i)
            builder.h = bundle.getString(androidx.media3.common.h_2.S) ?: defaults.k
            builder.i = bundle.getParcelable<Metadata>(androidx.media3.common.h_2.T) ?: defaults.l
            builder.j = bundle.getString(androidx.media3.common.h_2.U) ?: defaults.m
            builder.k = bundle.getString(androidx.media3.common.h_2.V) ?: defaults.n
            builder.l = bundle.getInt(androidx.media3.common.h_2.W, defaults.o)
            val list = ArrayList<ByteArray>()
            var index = 0
            // Indexed byte arrays are read until the first missing key.
            while (true) {
                // Each key is the base key, an underscore and the index in base 36; for example,
                // index 10 gives the suffix "_a" and index 36 gives "_10". A gap stops the loop,
                // so entries after it are not read.
                val byteArray = bundle.getByteArray(androidx.media3.common.h_2.X + "_"
                        + Integer.toString(index, 36)) ?: break
                list.add(byteArray)
                index++
            }
            builder.m = list
            // Left null when the key is absent; the same holds for the byte array read a few steps
            // below, while most other fields get a default.
            builder.n = bundle.getParcelable<DrmInitData>(androidx.media3.common.h_2.Y)
            builder.o = bundle.getLong(androidx.media3.common.h_2.Z, defaults.r)
            builder.p = bundle.getInt(androidx.media3.common.h_2.a0, defaults.s)
            builder.q = bundle.getInt(androidx.media3.common.h_2.b0, defaults.t)
            builder.r = bundle.getFloat(androidx.media3.common.h_2.c0, defaults.u)
            builder.s = bundle.getInt(androidx.media3.common.h_2.d0, defaults.v)
            builder.t = bundle.getFloat(androidx.media3.common.h_2.e0, defaults.w)
            builder.u = bundle.getByteArray(androidx.media3.common.h_2.f0)
            builder.v = bundle.getInt(androidx.media3.common.h_2.g0, defaults.y)
            val nestedBundle = bundle.getBundle(androidx.media3.common.h_2.h0)
            // builder.w is assigned only when the nested bundle exists; otherwise the builder
            // keeps its own initial value.
            if (nestedBundle != null) {
                builder.w = androidx.media3.common.e_2.m.fromBundle_2(nestedBundle) as androidx.media3.common.e_2
            }
            builder.x = bundle.getInt(androidx.media3.common.h_2.i0, defaults.A)
            builder.y = bundle.getInt(androidx.media3.common.h_2.j0, defaults.B)
            builder.z = bundle.getInt(androidx.media3.common.h_2.k0, defaults.C)
            builder.A = bundle.getInt(androidx.media3.common.h_2.l0, defaults.D)
            builder.B = bundle.getInt(androidx.media3.common.h_2.m0, defaults.E)
            builder.C = bundle.getInt(androidx.media3.common.h_2.n0, defaults.F)
            builder.D = bundle.getInt(androidx.media3.common.h_2.p0, defaults.G)
            builder.E = bundle.getInt(androidx.media3.common.h_2.q0, defaults.H)
            builder.F = bundle.getInt(androidx.media3.common.h_2.o0, defaults.I)
            androidx.media3.common.h_2(builder)
        }
        4 -> {
            // Each nested config becomes null when its bundle is absent, and each list falls back
            // to the shared empty list.
            val firstBundle = bundle.getBundle(androidx.media3.common.j_2.g_2.m)
            val firstConfig = if (firstBundle == null) null
                else androidx.media3.common.j_2.e_2.s.fromBundle_2(firstBundle) as androidx.media3.common.j_2.e_2
            val secondBundle = bundle.getBundle(androidx.media3.common.j_2.g_2.n)
            val secondConfig = if (secondBundle != null)
                androidx.media3.common.j_2.a_2.e.fromBundle_2(secondBundle) as androidx.media3.common.j_2.a_2
                else null
            val firstList = bundle.getParcelableArrayList<Bundle>(androidx.media3.common.j_2.g_2.o)
            val firstItems = if (firstList == null) ArrayBackedList.EMPTY
                else BundleUtil.fromBundleList(BundleCreators(2), firstList)
            val secondList = bundle.getParcelableArrayList<Bundle>(androidx.media3.common.j_2.g_2.q)
            val secondItems = if (secondList == null) ArrayBackedList.EMPTY
                else BundleUtil.fromBundleList(androidx.media3.common.j_2.j_3.q, secondList)
            // The Uri is the only required value, and requireNonNull throws NullPointerException
            // when it is missing, while the two strings may stay null.
            androidx.media3.common.j_2.g_2(Objects.requireNonNull(bundle.getParcelable<Uri>(androidx.media3.common.j_2.g_2.k)),
                bundle.getString(androidx.media3.common.j_2.g_2.l), firstConfig, secondConfig, firstItems,
                bundle.getString(androidx.media3.common.j_2.g_2.p), secondItems, null)
        }
        5 -> {
            // The group bundle and the int array are both required, and each !! throws
            // NullPointerException when its key is absent.
            val groupBundle = bundle.getBundle(androidx.media3.common.u_2.e)!!
            val group = androidx.media3.common.t_2.j.fromBundle_2(groupBundle) as androidx.media3.common.t_2
            val intArray = bundle.getIntArray(androidx.media3.common.u_2.f)!!
            // An empty array maps to the shared immutable empty list; otherwise a view over the
            // whole array is used.
            androidx.media3.common.u_2(group,
                if (intArray.isEmpty()) Collections.emptyList<Int>()
                else IntLists.ArrayView(intArray, 0, intArray.size))
        }
        7 -> {
            // With no list stored, an empty TrackGroupList is built; otherwise each bundle is
            // converted and spread into the vararg constructor.
            val list = bundle.getParcelableArrayList<Bundle>(TrackGroupList.LIST_KEY)
            if (list == null) TrackGroupList()
            else TrackGroupList(*BundleUtil.fromBundleList(androidx.media3.common.t_2.j, list)
                .toArray(arrayOfNulls<androidx.media3.common.t_2>(0)))
        }
        else -> {
            // Both indices default to -1, so a missing key makes the argument check's condition
            // false. For example, a bundle holding only FIRST_KEY=2 leaves second at -1.
            val first = bundle.getInt(DefaultSelector.Choice.FIRST_KEY, -1)
            val intArray = bundle.getIntArray(DefaultSelector.Choice.ARRAY_KEY)
            val second = bundle.getInt(DefaultSelector.Choice.SECOND_KEY, -1)
            Checks.checkArgument(first >= 0 && second >= 0)
            // The array is asserted non-null only after the index check, so a missing array key
            // throws NullPointerException here.
            DefaultSelector.Choice(first, intArray!!, second)
        }
    }

    /**
     * Accepts any list with at least one element, so an empty list is invalid.
     */
    override fun isValid(p0: List<*>) = p0.size >= 1

    override fun createViewHolder(group: ViewGroup, options: HolderOptions, host: HolderHost): HolderPool.Holder =
        DefaultHolder(group, options, host)

    override fun release() {

    }

    override fun provideObjectInputStream(p0: InputStream): ObjectInputStream = com.vungle.ads.internal.util.e_2.a(p0)
}
