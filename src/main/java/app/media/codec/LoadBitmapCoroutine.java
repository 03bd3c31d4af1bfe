/*
 * Coroutine body that decodes an image file into a Bitmap and builds its drawing caches before
 * returning it.
 */
package app.media.codec;

import coroutines.CoroutineScope;

import android.graphics.Bitmap;
import android.os.Build;

import stdlib.ResultKt;
import stdlib.Unit;

import java.io.File;

import continuations.Continuation;

import intrinsics.CoroutineSingletons;

import suspending.DebugMetadata;
import suspending.SuspendLambda;

import functions.Function2;

import imaging.ImageDecoderLoader;
import imaging.LegacyBitmapLoader;

/** Loads the bitmap at the given path, using the ImageDecoder-based loader on API 28 and newer. */
@DebugMetadata(c = "com.dalvavel.giftovideo.codec.BitmapLoader$loadInternal$2", f = "BitmapLoader.kt", l = {}, m = "invokeSuspend")
public final class LoadBitmapCoroutine extends SuspendLambda implements Function2 {
	// Each create copies this path into a fresh instance, so every run decodes the same file.
	public final String $path;

	public LoadBitmapCoroutine(String str, Continuation<? super LoadBitmapCoroutine> continuation) {
		super(2, (Continuation) continuation);
		this.$path = str;
	}

	@Override
	public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
		return (Continuation<Unit>) (Continuation) new LoadBitmapCoroutine(this.$path, (Continuation) continuation);
	}

	// Runs the body at once on a fresh instance with Unit; the scope argument is otherwise unused.
	@Override
	public final Object invoke(Object obj, Object continuation) {
		return ((LoadBitmapCoroutine) (Object) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		// Rethrows the failure if the coroutine was resumed with one.
		ResultKt.throwOnFailure(obj);
		File file = new File(this.$path);
		// ImageDecoder first exists on API 28, so older devices take the legacy loader.
		Bitmap load = (Build.VERSION.SDK_INT >= 28 ? ImageDecoderLoader.INSTANCE : LegacyBitmapLoader.INSTANCE).load(file);
		// A null from the loader is returned as is; prepareToDraw only builds caches ahead of the
		// first draw.
		if (load != null) {
			load.prepareToDraw();
		}
		return load;
	}
}
