package app.futures;

import Hb.N_2;

import z.h0_2;

/** Converts a deferred computation into a listenable future. */
public final class DeferredFutures {

    /** Returns a future that completes with the result of the deferred computation. */
    public static o1.b_2.d_2 toListenableFuture(N_2 $this_asListenableFuture) {
        // The receiver is passed on as given; no null check is made here.
        return o1.b_2.a(new h0_2(5, $this_asListenableFuture, "Deferred.asListenableFuture"));
    }
}
