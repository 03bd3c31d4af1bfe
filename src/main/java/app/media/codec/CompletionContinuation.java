/*
 * Bridges a completion callback into a suspended coroutine. When the task completes, the stored
 * continuation resumes with that task as its result, so the awaiting code receives the finished
 * task.
 */
package app.media.codec;

import tasks.CompletionCallback;
import tasks.FFmpegTask;

import coroutines.CancellableContinuation;
import coroutines.CancellableContinuationImpl;

public final class CompletionContinuation implements CompletionCallback {
	public final CancellableContinuation<FFmpegTask> continuation;

	public CompletionContinuation(CancellableContinuationImpl cancellableContinuation) {
		this.continuation = cancellableContinuation;
	}

	@Override
	public final void onComplete(FFmpegTask fFmpegTask) {
		this.continuation.resumeWith(fFmpegTask);
	}
}
