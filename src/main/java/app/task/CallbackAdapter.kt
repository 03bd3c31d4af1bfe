/*
 * Bundles several single-method callback interfaces into one object holding a target and a kind.
 * Each interface method casts target to the type it needs and forwards to it. Kind is consulted
 * only by transform, which picks between a color space's own transfer function and a piecewise
 * power curve built from TransferParams.
 */
package app.task

import android.graphics.ColorSpace
import android.hardware.camera2.CameraCharacteristics
import android.view.View
import androidx.preference.Preference
import camera.CameraProperties
import color.DoubleTransform
import color.TransferParams
import com.google.android.gms.tasks.OnSuccessListener
import deferred.LazyHandler
import deferred.LazySource
import deferred.PendingSource
import holder.LazyHolder
import interop.CharacteristicsSource
import lists.ListSource
import premium.SettingsLauncher

class CallbackAdapter(val target: Any, val kind: Int) :
    CharacteristicsSource,
    DoubleTransform,
    com.applovin.exoplayer2.l.p_2.a_2<com.applovin.exoplayer2.a.b_2>,
    LazySource,
    com.vungle.ads.internal.h_2.b_2,
    ListSource.ItemsProvider,
    Preference.d_2,
    OnSuccessListener<Any?>
 {

    /**
     * The list is returned as it is, with only a cast to List.
     */
    override fun getItems(): List<*> = target as List<*>

    /**
     * The holder's monitor makes the pending check and the add one step with respect to other code
     * that locks the same holder. A pending holder records the handler in waiting, and every call
     * also subscribes it to the current source.
     */
    override fun subscribe(handler: LazyHandler) {
        val holder = target as LazyHolder
        synchronized(holder) {
            // handlers are kept while the source is still pending
            if (holder.source is PendingSource) holder.waiting.add(handler)
            holder.source.subscribe(handler)
        }
    }

    /**
     * The lookup is delegated unchanged to CameraProperties.query, including a null key.
     */
    override fun get(key: CameraCharacteristics.Key<*>?): Any? = (target as CameraProperties).query(key)

    override fun d(preference: Preference?): Boolean {
        val fragment = target as com.zipoapps.premiumhelper.ui.settings.b_2
        com.zipoapps.premiumhelper.ui.settings.b_2.m
        val settingsLauncher = com.zipoapps.premiumhelper.d_2.b()
        val requireContext = fragment.requireContext()
        SettingsLauncher.open(requireContext)
        // Opening the settings screen always reports true, whatever preference was passed.
        return true
    }

    override fun transform(d: Double): Double = when (kind) {
        // The cast to ColorSpace.Rgb throws if the color space is not RGB, because only RGB spaces
        // expose eotf.
        1 -> ((target as ColorSpace) as ColorSpace.Rgb).eotf.applyAsDouble(d)
        else -> {
            val params = target as TransferParams
            val threshold = params.threshold
            val linearSlope = params.linearSlope
            // The curve is split at threshold times linearSlope. For example, with linearSlope 10
            // and threshold 0.05 the split is at 0.5, so an input of 0.2 gives 0.2 / 10 = 0.02.
            // With gamma 2, offset 0 and scale 1, an input of 1.0 gives (1.0 - 0) / 1 = 1.0.
            if (d >= threshold * linearSlope) {
                (Math.pow(d, 1.0 / params.gamma) - params.offset) / params.scale
            } else {
                d / linearSlope
            }
        }
    }

    override fun invoke(listener: com.applovin.exoplayer2.a.b_2) {
        com.applovin.exoplayer2.a.a_2.M(target as com.applovin.exoplayer2.a.b_2.a_2, listener)
    }

    override fun onImpression(view: View?) {
        com.vungle.ads.h0_2.a(target as com.vungle.ads.h0_2, view)
    }

    /**
     * The success result, which may be null, is passed straight to the stored function.
     */
    override fun onSuccess(result: Any?) {
        (target as Function1<Any?, *>).invoke(result)
    }
}
