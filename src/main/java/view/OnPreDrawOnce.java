/*
 * Pre-draw listener that waits until the target has a size. It then unregisters itself and resumes
 * the waiting continuation with that size, once only. onPreDraw always returns true, so drawing is
 * never blocked.
 */
package view;

import android.view.ViewTreeObserver;

import coroutines.CancellableContinuation;
import coroutines.CancellableContinuation2;

import sizing.ViewSizes;

public final class OnPreDrawOnce implements ViewTreeObserver.OnPreDrawListener {
    public final CancellableContinuation<Size> continuation;
    public final ViewTreeObserver observer;
    public boolean resumed;
    public final ViewTarget<?> viewTarget;

    public OnPreDrawOnce(ViewTarget<?> viewTarget, ViewTreeObserver viewTreeObserver, CancellableContinuation2 cancellableContinuation2) {
        this.viewTarget = viewTarget;
        this.observer = viewTreeObserver;
        this.continuation = cancellableContinuation2;
    }

    @Override
    public final boolean onPreDraw() {
        ViewTarget<?> viewTarget = this.viewTarget;
        Size size = ViewSizes.sizeOf(viewTarget);
        // A null size means the view cannot be measured yet, so the listener stays registered for
        // the next pass.
        if (size != null) {
            ViewTreeObserver viewTreeObserver = this.observer;
            // An observer that is no longer alive cannot remove listeners, so the view's current
            // observer is used instead.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnPreDrawListener(this);
            } else {
                viewTarget.getView().getViewTreeObserver().removeOnPreDrawListener(this);
            }
            // Guards against a second pre-draw arriving before removal takes effect resuming the
            // continuation twice.
            if (!this.resumed) {
                this.resumed = true;
                this.continuation.resumeWith(size);
            }
        }
        return true;
    }
}
