/*
 * Adapter that selects behaviour by `kind` and `payload`, much like CallbackAdapter2. It supplies
 * a list source, completer attachment for capture or surface futures, an offset transfer curve and
 * listener events. Kind 6 events are deliberately empty; RunnableDispatcher uses them when sending
 * an event.
 */
package app.task

import bundles.ListenerRegistry
import colorspace.TransferFunction
import colorspace.TransferParameters
import futures.FutureAdapter
import imagecapture.CaptureRequestTracker
import modules.ModuleSet
import player.ListenerSet
import player.PlaybackInfo
import processing.SurfaceOutputImpl
import registry.Catalog
import registry.Registry

class MultiTaskAdapter(@JvmField val payload: Any?, @JvmField val kind: Int) :
    FutureAdapter.Resolver,
    TransferFunction,
    ListenerSet.Event,
    ListenerRegistry.Event,
    com.applovin.exoplayer2.l.p_2.a_2,
    Registry.Source,
    ModuleSet.Source,
    Catalog.Source {

    override fun entries(): List<*> {
        // The cast returns the payload list itself, not a copy.
        val l = payload as List<*>
        return l
    }

    /**
     * Kind 1 stores the completer as the tracker's request completer; every other kind stores it
     * as the surface output's close completer.
     */
    override fun attachCompleter(completer: FutureAdapter.Completer): Any {
        if (kind == 1){
            val k = payload as CaptureRequestTracker
            k.requestCompleter = completer
            return "RequestCompleteFuture"
        }else{
            val k = payload as SurfaceOutputImpl
            k.closeCompleter = completer
            return "SurfaceOutputImpl close future complete"
        }
    }

    override fun transform(d: Double): Double {
        val k = payload as TransferParameters
        // Same curve as CallbackAdapter2.transform, plus offset f above the threshold and g below
        // it. With a=2, b=1, c=0, d=0.1, e=0.5, f=0.1, g=0.05: an input of 0.8 gives 0.74, and an
        // input of 0.2 gives 0.25.
        return if (d >= k.e) {
            Math.pow(k.b * d + k.c, k.a) + k.f
        } else {
            k.d * d + k.g
        }
    }


    override fun invoke(o: Any?) {
       // Kind 5 passes the playback state to each listener's `D`. Any kind other than 5 and 6
       // forwards to `a_2.f0`.
       if (kind == 5) {
           val k = payload as PlaybackInfo
           val listener = o as androidx.media3.common.o_2.c_2; listener.D(k.state)
       }else if (kind == 6) {
           // the listener does nothing for this event
       }else {
           val k = payload as com.applovin.exoplayer2.a.b_2.a_2
           val listener = o as com.applovin.exoplayer2.a.b_2
           com.applovin.exoplayer2.a.a_2.f0(k,listener)
       }
    }
}
